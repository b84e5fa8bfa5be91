/*
 * Shows a settings list and, when the floating button is tapped, copies saved preferences into one
 * Wearable data item for the watch. onCreateView connects a GoogleApiClient, builds the list and
 * the banner and interstitial ads, and wires the button. The click handler clears the shared
 * configRequest map, then calls the setters for each settings group whose *_UI_TOUCHED preference
 * is true. Each setter adds its keys to that same map and calls putDataItem, so the map grows
 * during one click and the last put carries every group sent. Two Handlers run delayed work, and
 * onDestroyView cancels both and disconnects the client.
 */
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

/*
 * This SettingsFragment shows the settings for the phone app and sends them to the watch as the /gauge_watch_face_config_wear data item
 */
public class SettingsFragment extends Fragment {

    /**
     * Kept as a field so that setUserVisibleHint can refresh the adapter and attach it to the list again each time
     * the fragment becomes visible.
     */
    RecyclerView recyclerView;
    /**
     * Built in onCreateView from the hosting activity and context, then given to recyclerView
     * there and again on each visible hint.
     */
    SettingsAdapter adapter;
    private FloatingActionButton fab;
    /**
     * Connected in onCreateView and disconnected in onDestroyView; every setter passes it to
     * putDataItem, so its lifetime follows the fragment's view.
     */
    private GoogleApiClient apiClient;
    /**
     * One request reused for all sends: the click handler clears its DataMap, and each setter adds
     * keys and builds a fresh PutDataRequest from the whole map so far.
     */
    private PutDataMapRequest configRequest = PutDataMapRequest.create("/gauge_watch_face_config_wear");
    /**
     * Read once per onCreateView from PREMIUM_REDEEMED; when true the banner is hidden and the
     * click path never schedules the interstitial.
     */
    private boolean premiumRedeemed;
    /**
     * Set in onCreateView and used by the Prefs calls, the ad load and showAdRunnable, which casts
     * it to MainActivity.
     */
    Context context;
    private AdView adView;

    /**
     * Used only by setWeatherLocation when it logs a parse error.
     */
    private static String LOG_TAG = "SettingFragment()";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Calls adapter.notifyDataSetChanged() and resets the adapter only when the fragment becomes visible, so
        // values changed on another page show up here.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);

        // Init apiClient
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity().getApplicationContext());
        builder.addApi(Wearable.API);
        apiClient = builder.build();
        // Paired with apiClient.disconnect() in onDestroyView, so each created view opens one
        // connection and closes it.
        apiClient.connect();

        context = getContext();
        premiumRedeemed = Prefs.getBoolean(context, "PREMIUM_REDEEMED", false);
        // Reset to true on every view creation, so the first send after the view is built may show
        // the interstitial; showAdRunnable sets it to false so later sends skip the ad.
        Prefs.putBoolean(context, "SHOW_AD", true);
        // Must follow the assignment of context, because the load call passes that field.
        loadInterstitialAd();
        adapter = new SettingsAdapter(getActivity(), getContext());

        adView = (AdView) view.findViewById(R.id.adView);
        // The banner loads only for users without premium; premium users get the view collapsed
        // with GONE so it takes no space.
        if (!premiumRedeemed) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        recyclerView = view.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Setup FloatingActionButton
        fabAnimator = ValueAnimator.ofInt(0, fabFrames.length - 1).setDuration(350);
        fabAnimator.setInterpolator(new LinearInterpolator());
        fabAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Starts at -1 so the first update always sets an image, since no real frame index is
            // negative.
            int lastFrame = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int frame = (int) animator.getAnimatedValue();
                // Several update callbacks can return the same integer frame; this check loads a
                // drawable only when the index changes.
                if (lastFrame != frame) {
                    try {
                        // getResources() can throw once the fragment is detached. The catch skips that frame
                        // and does not crash.
                        fab.setImageDrawable(getResources().getDrawable(fabFrames[frame]));
                    } catch (Exception e) {
                    }

                    lastFrame = frame;
                }
            }
        });

        // fab is assigned after the listener is built; the listener reads it only once a click
        // starts the animator, by which point this line has run.
        fab = view.findViewById(R.id.fab);
        fab.setBackgroundResource(R.drawable.fab_animation);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabAnimator.start();
                // The interstitial is scheduled only when an ad has finished loading, the user has
                // no premium and SHOW_AD is still true; every other case shows the plain snackbar.
                if (interstitialAd != null && !premiumRedeemed) {
                    if (Prefs.getBoolean(context, "SHOW_AD", true)) {
                        Snackbar.make(view, "Settings sent to watch! Showing quick Ad ...", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                        // The 2 s delay lets the snackbar and button animation play before the
                        // full-screen ad covers the screen.
                        adHandler.postDelayed(showAdRunnable, 2000);
                    } else {
                        Snackbar.make(view, "Settings sent to watch!", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                } else {
                    Snackbar.make(view, "Settings sent to watch!", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }
                // Clearing here means the data item built during this click holds only the groups
                // sent below, not keys left from an earlier click.
                configRequest.getDataMap().clear();

                // After 1.7 s the animation plays backwards to frame 0, returning the button to
                // its first image.
                hideHandler.postDelayed(hideRunnable, 1700);

                // BACKGROUND_MODE picks the background keys: 0 sends the solid colour, 1 sends the
                // two gradient colours, offset and type, and any other value such as 2 sends the
                // texture index. The default of 1 means an unset mode sends the gradient.
                if(Prefs.getBoolean(context, "BACKGROUND_UI_TOUCHED", false)){
                    if (Prefs.getInt(context, "BACKGROUND_MODE", 1) == 0) {
                        setSolidBackgroundColor(Prefs.getInt(context, "SOLID_BACKGROUND_COLOR", -11513776));
                    } else if (Prefs.getInt(context, "BACKGROUND_MODE", 1) == 1) {
                        setGradientBackground(Prefs.getInt(context, "GRADIENT_1_BACKGROUND_COLOR", -15511970), Prefs.getInt(context, "GRADIENT_2_BACKGROUND_COLOR", -9325952), Prefs.getInt(context, "GRADIENT_OFSET", 25), Prefs.getInt(context, "GRADIENT_TYPE", 0));
                    }else{
                        setTextureBackground(Prefs.getInt(context, "TEXTURE_BACKGROUND", 0));
                    }
                    // Sent in all three branches so the watch gets the mode that matches the
                    // background values just put.
                    setBackgroundMode(Prefs.getInt(context, "BACKGROUND_MODE", 1));
                    setBorderColor(Prefs.getInt(context, "BORDER_COLOR", -12434878));
                    setSecondsBezelColor(Prefs.getInt(context, "SECONDS_BEZEL_COLOR", -16080342));
                    setSecondsType(Prefs.getInt(context, "SECONDS_TYPE", 0));
                    setSecondsMovement(Prefs.getInt(context, "SECONDS_MOVEMENT", 0));
                    setShowSeconds(Prefs.getBoolean(context, "SHOW_SECONDS", true));
                    setShowBorder(Prefs.getBoolean(context, "SHOW_BORDER", true));
                }
                // Each TOUCHED flag gates a whole group, so a group the user never opened adds no
                // keys to the map.
                if(Prefs.getBoolean(context, "WIDGET_UI_TOUCHED", false)){
                    setWidgetsVisible(Prefs.getBoolean(context, "CENTER_WIDGET", true), Prefs.getBoolean(context, "MAIN_TOP_WIDGET", true), Prefs.getBoolean(context, "MAIN_BOTTOM_WIDGET", true), Prefs.getBoolean(context, "BATTS_WIDGET", true));
                    setWidgetTypes(Prefs.getInt(context, "CENTER_WIDGET_TYPE", 1), Prefs.getInt(context, "TOP_WIDGET", 1), Prefs.getInt(context, "BOTTOM_WIDGET", 3));
                    setWidgetsBackgroundColor(Prefs.getInt(context, "WIDGETS_BACKGROUND_COLOR", 1962934272));
                    setWidgetTextColor(Prefs.getInt(context, "WIDGET_TEXT_COLOR", -1));
                    setLeftWatchApp(Prefs.getInt(getContext(), "LEFT_WATCH_APP", 0));
                    setMiddleWatchApp(Prefs.getInt(getContext(), "MIDDLE_WATCH_APP", 1));
                    setRightWatchApp(Prefs.getInt(getContext(), "RIGHT_WATCH_APP", 2));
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing both pending runnables stops the reverse animation and the ad from running
        // after the view is gone.
        hideHandler.removeCallbacks(hideRunnable);
        adHandler.removeCallbacks(showAdRunnable);
        apiClient.disconnect();
    }

    private Handler hideHandler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // reverse() runs the animator from its current value back to 0, through the same
            // listener that swaps the images.
            fabAnimator.reverse();
            hideHandler.removeMessages(0);
        }
    };

    /**
     * Each single-key setter follows this pattern: put one value into the shared map, then send
     * the whole map, so later setters in one click resend earlier keys as well.
     */
    private void setScreenTimeout(int value) {
        configRequest.getDataMap().putInt("SCREEN_TIMEOUT",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setSecondsBezelColor(int value) {
        configRequest.getDataMap().putInt("SECONDS_BEZEL_COLOR",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setSecondsMovement(int value) {
        configRequest.getDataMap().putInt("SECONDS_MOVEMENT",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setShowSeconds(boolean bool) {
        configRequest.getDataMap().putBoolean("SHOW_SECONDS",bool);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setSecondsType(int value) {
        configRequest.getDataMap().putInt("SECONDS_TYPE",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setSolidBackgroundColor(int value) {
        configRequest.getDataMap().putInt("SOLID_BACKGROUND_COLOR",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setTextureBackground(int value) {
        configRequest.getDataMap().putInt("TEXTURE_BACKGROUND",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setTimeFormat24h(boolean bool) {
        configRequest.getDataMap().putBoolean("TIME_FORMAT_24H",bool);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setWeatherMethod(int value) {
        configRequest.getDataMap().putInt("WEATHER_METHOD",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setWeatherUnit(String value){
        configRequest.getDataMap().putString("WEATHER_UNIT", value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setWidgetsBackgroundColor(int value) {
        configRequest.getDataMap().putInt("WIDGETS_BACKGROUND_COLOR",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setWidgetTextColor(int value) {
        configRequest.getDataMap().putInt("WIDGET_TEXT_COLOR",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    /**
     * The four visibility flags go in together and are sent with one putDataItem call.
     */
    private void setWidgetsVisible(boolean center, boolean top, boolean bottom, boolean batts) {
        configRequest.getDataMap().putBoolean("CENTER_WIDGET",center);
        configRequest.getDataMap().putBoolean("MAIN_TOP_WIDGET",top);
        configRequest.getDataMap().putBoolean("MAIN_BOTTOM_WIDGET",bottom);
        configRequest.getDataMap().putBoolean("BATTS_WIDGET",batts);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setWidgetTypes(int center, int top, int bottom) {
        configRequest.getDataMap().putInt("CENTER_WIDGET_TYPE",center);
        configRequest.getDataMap().putInt("TOP_WIDGET",top);
        configRequest.getDataMap().putInt("BOTTOM_WIDGET",bottom);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private InterstitialAd interstitialAd;
    /**
     * The load runs asynchronously; interstitialAd stays null until onAdLoaded stores the ad, and
     * stays null if loading fails.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest =
                new AdRequest.Builder().build();
        InterstitialAd.load(
                context, "ca-app-pub-0000000000000000/0000000000",
                adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        // The callback is attached before the ad is stored, so it is in place
                        // whenever showAdRunnable shows this ad.
                        loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the field once shown means the same ad is not shown
                                // twice; no new load is started here, so another interstitial
                                // comes only from the next onCreateView.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                        // Save the ad.
                        interstitialAd = loadedAd;
                    }
                });
    }

    private void setAmbientColor(int value) {
        configRequest.getDataMap().putInt("AMBIENT_COLOR",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setAmbientMode(int value) {
        configRequest.getDataMap().putInt("AMBIENT_MODE",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setBackgroundMode(int value) {
        configRequest.getDataMap().putInt("BACKGROUND_MODE",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setBorderColor(int value) {
        configRequest.getDataMap().putInt("BORDER_COLOR",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setShowBorder(boolean bool) {
        configRequest.getDataMap().putBoolean("SHOW_BORDER",bool);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    /**
     * All four gradient values are put before a single send.
     */
    private void setGradientBackground(int color1, int color2, int offset, int type) {
        configRequest.getDataMap().putInt("GRADIENT_1_BACKGROUND_COLOR",color1);
        configRequest.getDataMap().putInt("GRADIENT_2_BACKGROUND_COLOR",color2);
        configRequest.getDataMap().putInt("GRADIENT_OFSET",offset);
        configRequest.getDataMap().putInt("GRADIENT_TYPE",type);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setLeftWatchApp(int value) {
        configRequest.getDataMap().putInt("LEFT_WATCH_APP",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    /**
     * Keeps the text before the first comma and encodes spaces as %20; for example "New York, US"
     * becomes "New%20York".
     */
    private void setWeatherLocation(String value){
        String location = null;
        try {
            location = value.substring(0, value.indexOf(","));
            location = location.replaceAll(" ", "%20");
        }catch (Exception e){
            Log.d(LOG_TAG, "Error: " + e);
        }
        configRequest.getDataMap().putString("WEATHER_LOCATION", location);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setMiddleWatchApp(int value) {
        configRequest.getDataMap().putInt("MIDDLE_WATCH_APP",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private void setRightWatchApp(int value) {
        configRequest.getDataMap().putInt("RIGHT_WATCH_APP",value);
        Wearable.DataApi.putDataItem(apiClient, configRequest.asPutDataRequest());
    }

    private ValueAnimator fabAnimator;

    /**
     * The animator's value is used directly as an index here, so the order of these drawables is
     * the playback order.
     */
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

    /**
     * Runs showAdRunnable 2 s after a send; onDestroyView removes it if it is still pending.
     */
    private Handler adHandler = new Handler();
    private Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Requires the host context to be a MainActivity. A second send within the delay finds
            // the ad already shown, and the callback has cleared interstitialAd.
            if (interstitialAd != null) {
                interstitialAd.show((MainActivity) context);
            }
            // SHOW_AD is cleared even when no ad was shown, so the ad path is taken at most once
            // per view creation.
            Prefs.putBoolean(context, "SHOW_AD", false);
        }
    };
}
