/*
 * Phone-side settings screen: it hosts a tabbed ViewPager of fragments, talks to a paired watch
 * through the Wearable API, manages premium flags in Prefs through dialogs, and repaints color
 * swatches when ColorSelector returns. onCreate settles the premium flags and may show a dialog,
 * then builds and connects the API client. onConnected registers a capability listener and runs
 * checkForWearApp, which picks a node and sends two messages; each send's callback invalidates the
 * pager. onDestroy removes the listener and disconnects, so the client built in onCreate is shared
 * by all of these calls.
 */
package ga.westpoint.gridwatchface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class MainActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        CapabilityApi.CapabilityListener  {

    /**
     * Null until a capability lookup succeeds with at least one node; sendPathToWear sends nothing
     * while it is null.
     */
    String wearNodeId;
    private Context appContext;
    GoogleApiClient apiClient;
    private ViewPager viewPager;
    private SectionsPagerAdapter sectionsPagerAdapter;

    /**
     * The redeem dialog compares entered text against these entries exactly, including case.
     */
    List<String> validCodes = Arrays.asList(
            "3KUPKWMZ",
            "GHJZD27A",
            "AC4VRGHL",
            "UBTQXCBL",
            "FDJ6SPLZ",
            "RC3TMQDB",
            "BNSWX4QP",
            "WNLQFAHT",
            "RFRCJ459",
            "LK8X8BFG",
            "XE8CWEZQ",
            "KVVWJ24N",
            "7CQSZNHE",
            "XPJLX5RZ",
            "6VJDMDLB",
            "GTSN4WGL",
            "9TX7HK96",
            "TW57KWBP",
            "X9PXW68T",
            "FSXE3DVN");

    /**
     * Read once in onCreate from the IS_PREMIUM preference.
     */
    private boolean isPremium;
    /**
     * Static, so the value set by the last onCreate is shared by every instance; the adapter's
     * getCount returns it.
     */
    private static int pageCount = 4;

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {

    }
    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("MainActivity():", "" + result);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("MainActivity():", "Connected!");
        // Wearable calls need the connected client, so registration waits for onConnected;
        // onDestroy removes it with the same capability name.
        Wearable.CapabilityApi.addCapabilityListener(
                apiClient,
                this,
                "/verify_remote_grid_wear_app"
        );
        // The listener only reports later changes, so nodes that already advertise the capability
        // are looked up here.
        checkForWearApp();
    }

    private void checkForWearApp() {
        Log.d("MainActivity():", "checkIfWearHasApp()");
        // FILTER_ALL returns every node with the capability, reachable or not.
        Wearable.CapabilityApi.getCapability(
                apiClient,
                "/verify_remote_grid_wear_app",
                CapabilityApi.FILTER_ALL

        ).setResultCallback(new ResultCallback<CapabilityApi.GetCapabilityResult>() {
            @Override
            public void onResult(@NonNull CapabilityApi.GetCapabilityResult capabilityResult) {
                String message;
                Log.d("MainActivity():", "onResult(): " + capabilityResult);
                if (capabilityResult.getStatus().isSuccess()) {
                    CapabilityInfo capabilityInfo = capabilityResult.getCapability();
                    // An empty node set yields null, which turns both sends below into no-ops.
                    wearNodeId = pickBestNodeId(capabilityInfo.getNodes());
                    // Both messages carry no payload; they go out in this order, init first, then
                    // sync.
                    sendPathToWear("/send_to_mobile_grid_init");
                    sendPathToWear("/sync_apps_path_mobile");
                    Log.d("MainActivity():", "Watch found!");
                    message = "Node:!" + wearNodeId;
                } else {
                    //Failed CapabilityApi
                    message = "Failed CapabilityApi: " + capabilityResult.getStatus();
                }
                Log.d("MainActivity():", message);
            }
        });
    }

    private String pickBestNodeId(Set<Node> nodes) {
        Log.d("MainActivity():", "pickBestNodeId(): " + nodes);
        String bestNodeId = null;
        for (Node node : nodes) {
            // Each pass overwrites the id, so the result is the last node in the set's iteration
            // order, or null when the set is empty.
            bestNodeId = node.getId();
        }
        Log.d("MainActivity():", "BestNodeID: " + bestNodeId);
        return bestNodeId;
    }

    private void sendPathToWear(String path) {
        if (wearNodeId != null) {
            Wearable.MessageApi.sendMessage(
                    apiClient,
                    wearNodeId,
                    path,
                    null).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(@NonNull Result result) {
                    viewPager.invalidate();
                }
            });
        }
    }

    private void showPreviouslyOwnedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme).create();
        dialog.setTitle(getString(R.string.previously_owned_app));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                "YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // YES clears the previous-owner flag so this dialog does not return,
                        // grants premium, then offers a code.
                        Prefs.putBoolean(appContext, "IS_PREVIOUS_OWNER", false);
                        Prefs.putBoolean(appContext, "IS_PREMIUM", true);
                        showRedeemDialog();
                    }
                }
        );
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                "NO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // NO also clears the flag, so the question is asked only once, without
                        // granting premium.
                        Prefs.putBoolean(appContext, "IS_PREVIOUS_OWNER", false);
                        dialog.cancel();
                    }
                }
        );
        dialog.show();
    }

    private void showRedeemDialog() {
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme).create();
        dialog.setTitle(getString(R.string.previously_owned_title));
        dialog.setMessage(getString(R.string.previously_owned_text));
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                "REDEEM",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInner, int which) {
                        final AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme);

                        LayoutInflater li = LayoutInflater.from(MainActivity.this);
                        // The content root is passed only for layout params; attachToRoot is false
                        // because the dialog holds the view.
                        final View promptsView = li.inflate(R.layout.text_inpu_password, (ViewGroup) findViewById(android.R.id.content), false);
                        final EditText codeInput = promptsView.findViewById(R.id.input);
                        alert.setView(promptsView);

                        alert.setTitle("Enter code");
                        // An empty listener still makes the dialog create a positive button, whose
                        // click is replaced after show.
                        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });

                        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Canceled.
                            }
                        });

                        final AlertDialog dialog = alert.create();
                        dialog.show();

                        // Opens the keyboard right away so the code can be typed.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                        // Replaces the default handler so a wrong code keeps the dialog open
                        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        // getButton returns null until the dialog is shown, so this must follow
                        // dialog.show().
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String enteredCode = codeInput.getText().toString();

                                Boolean isMatchFound = false;

                                // The scan goes on after a match; a repeated code would only
                                // rewrite the same flags.
                                for (int i = 0; i < validCodes.size(); i++) {
                                    if (enteredCode.equals(validCodes.get(i))) {
                                        isMatchFound = true;
                                        Prefs.putBoolean(getApplicationContext(), "IS_PREMIUM", true);
                                        Prefs.putBoolean(appContext, "PREMIUM_REDEEMED", true);
                                        dialog.dismiss();
                                    }
                                }

                                // A failed match leaves the dialog open for another try.
                                if (isMatchFound) {
                                    Toast.makeText(getApplicationContext(), "Premium unlocked!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Invalid Code", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
        );

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                "DON'T SHOW",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Stops the redeem prompt in onCreate and also sets IS_PREMIUM to false.
                        Prefs.putBoolean(appContext, "DONT SHOW", true);
                        Prefs.putBoolean(getApplicationContext(), "IS_PREMIUM", false);
                        dialog.cancel();
                    }
                }
        );
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // Each request code repaints a group of swatches from Prefs, not from the intent: 1 covers
        // keys from ColorSelector modes 0 to 4, 2 covers modes 5 and 6, and 3 covers mode 7.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {

                    // SRC mode paints the filter color in place of the background's own colors;
                    // the literal is the default for a key never saved.
                    viewPager.findViewById(R.id.solid_button).getBackground().setColorFilter(
                            Prefs.getInt(getApplicationContext(), "SOLID_BACKGROUND_COLOR", -11513776),
                            PorterDuff.Mode.SRC);
                    viewPager.findViewById(R.id.gradient_button1).getBackground().setColorFilter(
                            Prefs.getInt(getApplicationContext(), "GRADIENT_1_BACKGROUND_COLOR", -15511970),
                            PorterDuff.Mode.SRC);
                    viewPager.findViewById(R.id.gradient_button2).getBackground().setColorFilter(
                            Prefs.getInt(getApplicationContext(), "GRADIENT_2_BACKGROUND_COLOR", -9325952),
                            PorterDuff.Mode.SRC);
                    viewPager.findViewById(R.id.bezel_color).getBackground().setColorFilter(
                            Prefs.getInt(getApplicationContext(), "BORDER_COLOR", -12434878),
                            PorterDuff.Mode.SRC);
                    viewPager.findViewById(R.id.seconds_button).getBackground().setColorFilter(
                            Prefs.getInt(getApplicationContext(), "SECONDS_BEZEL_COLOR", -16080342),
                            PorterDuff.Mode.SRC);

                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {

                    viewPager.findViewById(R.id.widget_color).getBackground().setColorFilter(
                            Prefs.getInt(getApplicationContext(), "WIDGETS_BACKGROUND_COLOR", -12434878),
                            PorterDuff.Mode.SRC);
                    viewPager.findViewById(R.id.text_color).getBackground().setColorFilter(
                            Prefs.getInt(getApplicationContext(), "WIDGET_TEXT_COLOR", -1),
                            PorterDuff.Mode.SRC);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {

                    viewPager.findViewById(R.id.ambient_color).getBackground().setColorFilter(
                            Prefs.getInt(getApplicationContext(), "AMBIENT_COLOR", -8882056),
                            PorterDuff.Mode.SRC);

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate so views are created with it.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);

        overridePendingTransition(
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_left
        );

        // A window feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        appContext = getApplicationContext();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        // The version code stored at the end of the previous launch is read here; on a first
        // launch the -1 default grants nothing, and only a stored value equal to 224 sets all
        // three flags.
        if (Prefs.getInt(appContext, "PHONE_APP_VERSION", -1) == 224) {
            Prefs.putBoolean(appContext, "IS_PREMIUM", true);
            Prefs.putBoolean(appContext, "PREMIUM_REDEEMED", true);
            Prefs.putBoolean(appContext, "IS_PREVIOUS_OWNER", false);
        }

        // Premium users never see the previous-owner dialog.
        if (Prefs.getBoolean(appContext, "IS_PREMIUM", false)) {
            Prefs.putBoolean(appContext, "IS_PREVIOUS_OWNER", false);
        }

        // The default of true means the previous-owner dialog appears while the flag has never
        // been saved. Otherwise the redeem dialog appears only for premium users who have not
        // redeemed and have not chosen DON'T SHOW.
        if (Prefs.getBoolean(appContext, "IS_PREVIOUS_OWNER", true)) {
            showPreviouslyOwnedDialog();
        } else if (Prefs.getBoolean(appContext, "IS_PREMIUM", false) &&
                !Prefs.getBoolean(appContext, "PREMIUM_REDEEMED", false) &&
                !Prefs.getBoolean(appContext, "DONT SHOW", false)) {
            showRedeemDialog();
        }

        // Passing this as callbacks routes connection events to onConnected and
        // onConnectionFailed.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(Wearable.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        apiClient = builder.build();
        apiClient.connect();

        isPremium = Prefs.getBoolean(appContext, "IS_PREMIUM", false);
        Log.d("MainActivity():", " Premium at launch: " + isPremium);

        if (isPremium) {
            pageCount = 3;
        } else {
            pageCount = 4;
        }
        pageCount = 3;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar becomes the action bar and is hidden at once.
        actionBar.hide();

        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.container);
        // With at most four pages, a limit of 3 keeps every page attached, so
        // viewPager.findViewById in onActivityResult can reach swatches on pages that are not
        // visible.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(sectionsPagerAdapter);

        Context context = getApplication().getBaseContext();

        // Opens on the saved start page, or the first page when none is saved.
        int startPage = Prefs.getInt(context, "START_APP_SETTINGS", 0);
        viewPager.setCurrentItem(startPage);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        try {
            PackageInfo versionNumber = appContext.getPackageManager().getPackageInfo(getPackageName(), 0);
            // This overwrites the value after the check near the top of onCreate has read it, so
            // that check always sees the previous launch's version.
            Prefs.putInt(appContext, "PHONE_APP_VERSION", versionNumber.versionCode);
            Log.d("MainActivity():", "Version code: " + versionNumber.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed while the client still exists, before it disconnects.
        Wearable.CapabilityApi.removeCapabilityListener(apiClient, this, "/verify_remote_grid_wear_app");
        apiClient.disconnect();
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions beyond 3 return null; getCount bounds which positions are asked for.
            switch (position) {
                case 0:
                    return new GridFragment();
                case 1:
                    return new SettingsFragment();
                case 2:
                    return new AboutFragment();
                case 3:
                    return new PremiumFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Returns the static pageCount last set in onCreate.
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Grid Watch";
                case 1:
                    return "Settings";
                case 2:
                    return "About";
                case 3:
                    return "Premium";
            }
            return null;
        }

    }

}
