package ga.westpoint.gridwatchface;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.wearable.p;
import com.google.android.gms.wearable.q;
import com.google.android.gms.wearable.r;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

/*
 * This SettingsFragment shows the settings for the phone app and sends them to the watch as the /gauge_watch_face_config_wear data item
 */
public class SettingsFragment extends Fragment {

    /**
     * Kept as a field so that D1 can refresh the adapter and attach it to the list again each time
     * the fragment becomes visible.
     */
    RecyclerView recyclerView;
    SettingsAdapter adapter;
    private FloatingActionButton fab;
    private com.google.android.gms.common.api.f apiClient;
    /**
     * One shared request for the config path. Every setter adds its key to the same map and then
     * sends the whole request, so each send also carries every key set before it.
     */
    private p configRequest = p.b("/gauge_watch_face_config_wear");
    private boolean premiumRedeemed;
    Context context;
    private AdView adView;

    private static String LOG_TAG = "SettingFragment()";

    @Override
    public void D1(boolean isVisibleToUser) {
        // Calls adapter.j() and resets the adapter only when the fragment becomes visible, so
        // values changed on another page show up here.
        super.D1(isVisibleToUser);
        if (isVisibleToUser) {
            adapter.j();
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void x1(boolean isVisibleToUser) {
        super.x1(isVisibleToUser);
    }

    @Override
    public View q0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);

        // Init apiClient
        com.google.android.gms.common.api.f.a builder = new com.google.android.gms.common.api.f.a(i().getApplicationContext());
        builder.a(r.d);
        apiClient = builder.d();
        apiClient.d();

        context = q();
        // Read once, when the view is created. Redeeming premium later has no effect on ads until
        // the view is built again.
        premiumRedeemed = Prefs.getBoolean(context, "PREMIUM_REDEEMED", false);
        // Resets the once-per-view ad flag. The first send after this can show the interstitial,
        // and showAdRunnable clears the flag after that.
        Prefs.putBoolean(context, "SHOW_AD", true);
        // Starts loading the interstitial early. It is only shown if loading has finished by the
        // time of a send, and otherwise that send shows no ad.
        loadInterstitialAd();
        adapter = new SettingsAdapter(i(), q());

        adView = (AdView) view.findViewById(R.id.adView);
        if (!premiumRedeemed) {
            com.google.android.gms.ads.f adRequest = new com.google.android.gms.ads.f.a().c();
            adView.b(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        recyclerView = view.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(i());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Setup FloatingActionButton
        fabAnimator = ValueAnimator.ofInt(0, fabFrames.length - 1).setDuration(350);
        fabAnimator.setInterpolator(new LinearInterpolator());
        fabAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Keeps the last frame drawn, so the drawable is set only when the frame index changes
            // and not on every animation tick.
            int lastFrame = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int frame = (int) animator.getAnimatedValue();
                if (lastFrame != frame) {
                    try {
                        // J() can throw once the fragment is detached. The catch skips that frame
                        // and does not crash.
                        fab.setImageDrawable(J().getDrawable(fabFrames[frame]));
                    } catch (Exception e) {
                    }

                    lastFrame = frame;
                }
            }
        });

        // fab is assigned after the update listener is created. This works because the listener
        // runs only after a click starts the animator.
        fab = view.findViewById(R.id.fab);
        fab.setBackgroundResource(R.drawable.fab_animation);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabAnimator.start();
                // The ad is shown only when an ad has loaded, the user is not premium, and no ad
                // has been shown yet during this view.
                if (interstitialAd != null && !premiumRedeemed) {
                    if (Prefs.getBoolean(context, "SHOW_AD", true)) {
                        Snackbar.W(view, "Settings sent to watch! Showing quick Ad ...", Snackbar.LENGTH_SHORT)
                                .Y("Action", null).M();
                        // The 2000 ms delay gives the snackbar time to be seen before the ad
                        // covers the screen.
                        adHandler.postDelayed(showAdRunnable, 2000);
                    } else {
                        Snackbar.W(view, "Settings sent to watch!", Snackbar.LENGTH_SHORT)
                                .Y("Action", null).M();
                    }
                } else {
                    Snackbar.W(view, "Settings sent to watch!", Snackbar.LENGTH_SHORT)
                            .Y("Action", null).M();
                }
                // Clears the keys already in the shared request, so this send holds only the
                // groups the user has edited.
                configRequest.d();

                // Plays the animation backwards 1700 ms after the click, when the 350 ms forward
                // run has long finished.
                hideHandler.postDelayed(hideRunnable, 1700);

                // Each *_UI_TOUCHED flag lets through only the groups the user edited. Groups that
                // were not touched are not sent, and the watch keeps its own values for them.
                if(Prefs.getBoolean(context, "BACKGROUND_UI_TOUCHED", false)){
                    // Only the keys for the chosen mode are sent: 0 is a solid color, 1 is a
                    // gradient, and any other value is a texture. BACKGROUND_MODE itself is always
                    // sent.
                    if (Prefs.getInt(context, "BACKGROUND_MODE", 1) == 0) {
                        setSolidBackgroundColor(Prefs.getInt(context, "SOLID_BACKGROUND_COLOR", -11513776));
                    } else if (Prefs.getInt(context, "BACKGROUND_MODE", 1) == 1) {
                        setGradientBackground(Prefs.getInt(context, "GRADIENT_1_BACKGROUND_COLOR", -15511970), Prefs.getInt(context, "GRADIENT_2_BACKGROUND_COLOR", -9325952), Prefs.getInt(context, "GRADIENT_OFSET", 25), Prefs.getInt(context, "GRADIENT_TYPE", 0));
                    }else{
                        setTextureBackground(Prefs.getInt(context, "TEXTURE_BACKGROUND", 0));
                    }
                    setBackgroundMode(Prefs.getInt(context, "BACKGROUND_MODE", 1));
                    setBorderColor(Prefs.getInt(context, "BORDER_COLOR", -12434878));
                    setSecondsBezelColor(Prefs.getInt(context, "SECONDS_BEZEL_COLOR", -16080342));
                    setSecondsType(Prefs.getInt(context, "SECONDS_TYPE", 0));
                    setSecondsMovement((Prefs.getInt(context, "SECONDS_MOVEMENT", 0)));
                    setShowSeconds(Prefs.getBoolean(context, "SHOW_SECONDS", true));
                    setShowBorder(Prefs.getBoolean(context, "SHOW_BORDER", true));
                }
                if(Prefs.getBoolean(context, "WIDGET_UI_TOUCHED", false)){
                    setWidgetsVisible(Prefs.getBoolean(context, "CENTER_WIDGET", true), Prefs.getBoolean(context, "MAIN_TOP_WIDGET", true), Prefs.getBoolean(context, "MAIN_BOTTOM_WIDGET", true), Prefs.getBoolean(context, "BATTS_WIDGET", true));
                    setWidgetTypes(Prefs.getInt(context, "CENTER_WIDGET_TYPE", 1), Prefs.getInt(context, "TOP_WIDGET", 1), Prefs.getInt(context, "BOTTOM_WIDGET", 3));
                    setWidgetsBackgroundColor(Prefs.getInt(context, "WIDGETS_BACKGROUND_COLOR", 1962934272));
                    setWidgetTextColor(Prefs.getInt(context, "WIDGET_TEXT_COLOR", -1));
                    setLeftWatchApp(Prefs.getInt(q(), "LEFT_WATCH_APP", 0));
                    setMiddleWatchApp(Prefs.getInt(q(), "MIDDLE_WATCH_APP", 1));
                    setRightWatchApp(Prefs.getInt(q(), "RIGHT_WATCH_APP", 2));
                }
                if(Prefs.getBoolean(context, "AMBIENT_UI_TOUCHED", false)){
                    setAmbientMode(Prefs.getInt(context, "AMBIENT_MODE", 0));
                    setAmbientColor(Prefs.getInt(context, "AMBIENT_COLOR", -8882056));
                }
                if(Prefs.getBoolean(context, "GENERAL_UI_TOUCHED", false)){
                    setWeatherUnit(Prefs.getString(context, "WEATHER_UNIT", "C"));
                    setWeatherLocation(Prefs.getString(context, "WEATHER_LOCATION", ""));
                    setScreenTimeout(Prefs.getInt(context, "SCREEN_TIMEOUT", 5));
                    setTimeFormat24h(Prefs.getBoolean(context, "TIME_FORMAT_24H", true));
                    setWeatherMethod(Prefs.getInt(context, "WEATHER_METHOD", 1));
                }
            }
        });

        return view;
    }

    private Handler hideHandler = new Handler();
    /**
     * Returns the button to its first frame once the snackbar has had time to show.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // reverse() runs the same 350 ms animation from the current frame back to frame 0.
            fabAnimator.reverse();
            hideHandler.removeMessages(0);
        }
    };

    private void setScreenTimeout(int value) {
        configRequest.c().s("SCREEN_TIMEOUT",value);
        // Each setter sends right away, so a single click can send the data item many times. Every
        // send holds all the keys gathered since the clear.
        r.a.a(apiClient, configRequest.a());
    }

    private void setSecondsBezelColor(int value) {
        configRequest.c().s("SECONDS_BEZEL_COLOR",value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setSecondsMovement(int value) {
        configRequest.c().s("SECONDS_MOVEMENT",value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setShowSeconds(boolean bool) {
        configRequest.c().k("SHOW_SECONDS",bool);
        r.a.a(apiClient, configRequest.a());
    }

    private void setSecondsType(int value) {
        configRequest.c().s("SECONDS_TYPE",value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setSolidBackgroundColor(int value) {
        configRequest.c().s("SOLID_BACKGROUND_COLOR",value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setTextureBackground(int value) {
        configRequest.c().s("TEXTURE_BACKGROUND",value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setTimeFormat24h(boolean bool) {
        configRequest.c().k("TIME_FORMAT_24H",bool);
        r.a.a(apiClient, configRequest.a());
    }

    private void setWeatherMethod(int value) {
        configRequest.c().s("WEATHER_METHOD",value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setWeatherUnit(String value){
        configRequest.c().w("WEATHER_UNIT", value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setWidgetsBackgroundColor(int value) {
        configRequest.c().s("WIDGETS_BACKGROUND_COLOR",value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setWidgetTextColor(int value) {
        configRequest.c().s("WIDGET_TEXT_COLOR",value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setWidgetsVisible(boolean center, boolean top, boolean bottom, boolean batts) {
        configRequest.c().k("CENTER_WIDGET",center);
        configRequest.c().k("MAIN_TOP_WIDGET",top);
        configRequest.c().k("MAIN_BOTTOM_WIDGET",bottom);
        configRequest.c().k("BATTS_WIDGET",batts);
        r.a.a(apiClient, configRequest.a());
    }

    private void setWidgetTypes(int center, int top, int bottom) {
        configRequest.c().s("CENTER_WIDGET_TYPE",center);
        configRequest.c().s("TOP_WIDGET",top);
        configRequest.c().s("BOTTOM_WIDGET",bottom);
        r.a.a(apiClient, configRequest.a());
    }

    private com.google.android.gms.ads.z.a interstitialAd;
    private void loadInterstitialAd() {
        com.google.android.gms.ads.f adRequest =
                new com.google.android.gms.ads.f.a().c();
        com.google.android.gms.ads.z.a.a(
                context, "ca-app-pub-0000000000000000/0000000000",
                adRequest, new com.google.android.gms.ads.z.b() {

                    @Override
                    public void a(com.google.android.gms.ads.l loadAdError) {
                        // Handle the error
                        interstitialAd = null;
                    }

                    @Override
                    public void b(com.google.android.gms.ads.z.a an_interstitialAd) {
                        an_interstitialAd.b(new com.google.android.gms.ads.k() {
                            @Override
                            public void a() {
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void b(com.google.android.gms.ads.a adError) {
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void d() {
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                        // Save the ad.
                        interstitialAd = an_interstitialAd;
                    }
                });
    }

    private void setAmbientColor(int value) {
        configRequest.c().s("AMBIENT_COLOR",value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setAmbientMode(int value) {
        configRequest.c().s("AMBIENT_MODE",value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setBackgroundMode(int value) {
        configRequest.c().s("BACKGROUND_MODE",value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setBorderColor(int value) {
        configRequest.c().s("BORDER_COLOR",value);
        r.a.a(apiClient, configRequest.a());
    }

    private void setShowBorder(boolean bool) {
        configRequest.c().k("SHOW_BORDER",bool);
        r.a.a(apiClient, configRequest.a());
    }

    private void setGradientBackground(int color1, int color2, int offset, int type) {
        configRequest.c().s("GRADIENT_1_BACKGROUND_COLOR",color1);
        configRequest.c().s("GRADIENT_2_BACKGROUND_COLOR",color2);
        configRequest.c().s("GRADIENT_OFSET",offset);
        configRequest.c().s("GRADIENT_TYPE",type);
        r.a.a(apiClient, configRequest.a());
    }

    private void setLeftWatchApp(int value) {
        configRequest.c().s("LEFT_WATCH_APP",value);
        q configRequestToSend = configRequest.a();
        r.a.a(apiClient, configRequestToSend);
    }

    private void setWeatherLocation(String value){
        // Keeps only the part before the first comma and encodes spaces as %20. For example, "New
        // York, US" becomes "New%20York". When the value has no comma, indexOf returns -1 and
        // substring throws, so location stays null and null is what gets sent.
        String location = null;
        try {
            location = value.substring(0, value.indexOf(","));
            location = location.replaceAll(" ", "%20");
        }catch (Exception e){
            Log.d(LOG_TAG, "Error: " + e);
        }
        configRequest.c().w("WEATHER_LOCATION", location);
        r.a.a(apiClient, configRequest.a());
    }

    private void setMiddleWatchApp(int value) {
        configRequest.c().s("MIDDLE_WATCH_APP",value);
        q configRequestToSend = configRequest.a();
        r.a.a(apiClient, configRequestToSend);
    }

    private void setRightWatchApp(int value) {
        configRequest.c().s("RIGHT_WATCH_APP",value);
        q configRequestToSend = configRequest.a();
        r.a.a(apiClient, configRequestToSend);
    }

    private ValueAnimator fabAnimator;

    private int[] fabFrames = new int[]{
            R.drawable.fab_animation_save_00000,
            R.drawable.fab_animation_save_00001,
            R.drawable.fab_animation_save_00002,
            R.drawable.fab_animation_save_00003,
            R.drawable.fab_animation_save_00004,
            R.drawable.fab_animation_save_00005,
            R.drawable.fab_animation_save_00006,
            R.drawable.fab_animation_save_00007,
            R.drawable.fab_animation_save_00008,
            R.drawable.fab_animation_save_00009,
            R.drawable.fab_animation_save_00010,
            R.drawable.fab_animation_save_00011,
            R.drawable.fab_animation_save_00012,
            R.drawable.fab_animation_save_00013,
            R.drawable.fab_animation_save_00014,
            R.drawable.fab_animation_save_00015,
            R.drawable.fab_animation_save_00016,
            R.drawable.fab_animation_save_00017,
            R.drawable.fab_animation_save_00018,
            R.drawable.fab_animation_save_00019,
            R.drawable.fab_animation_save_00020,
    };

    private Handler adHandler = new Handler();
    private Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Requires the host context to be a MainActivity. Runs only after the click handler
            // has checked that interstitialAd was not null.
            interstitialAd.d((MainActivity) context);
            Prefs.putBoolean(context, "SHOW_AD", false);
        }
    };
}
