/*
 * Watch screen with three background modes as radio buttons, backed by the integer preference
 * BACKGROUND_MODE (solid 0, gradient 1, texture 2). Each tap writes its mode at once. Opening the
 * screen marks the wear settings as changed, and leaving it starts WearToMobileSync with Settings
 * extra 1 to push the values to the phone.
 */
package ga.westpoint.gridwatchface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

public class BackgroundSettingsActivity extends Activity {

    Intent backgroundSettingsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_settings);

        RadioButton solidBg, gradientBg, textureBg;

        solidBg = (RadioButton) findViewById(R.id.solid_bg);
        gradientBg = (RadioButton) findViewById(R.id.gradient_bg);
        textureBg = (RadioButton) findViewById(R.id.texture_bg);

        // The intent is built once here, so each pause reuses the same Settings extra.
        backgroundSettingsService = new Intent(getBaseContext(), WearToMobileSync.class);
        backgroundSettingsService.putExtra("Settings", 1);

        // A missing value shows gradient through the default of 1. Any stored value other than 0
        // or 1 checks the texture button.
        if(PrefUtils.getIntFromPrefs(getApplicationContext(), "BACKGROUND_MODE", 1) == 0){
            solidBg.setChecked(true);
        } else if(PrefUtils.getIntFromPrefs(getApplicationContext(), "BACKGROUND_MODE", 1) == 1){
            gradientBg.setChecked(true);
        } else {
            textureBg.setChecked(true);
        }

        // Taps only write the preference; the radio group in the layout handles unchecking the
        // other buttons.
        solidBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefUtils.saveIntToPrefs(BackgroundSettingsActivity.this.getApplicationContext(), "BACKGROUND_MODE", 0);
            }
        });

        gradientBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefUtils.saveIntToPrefs(BackgroundSettingsActivity.this.getApplicationContext(), "BACKGROUND_MODE", 1);
            }
        });

        textureBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefUtils.saveIntToPrefs(BackgroundSettingsActivity.this.getApplicationContext(), "BACKGROUND_MODE", 2);
            }
        });

        // The changed flag is set on every opening of the screen, even if no button is tapped.
        PrefUtils.saveBooleanToPrefs(getApplicationContext(), "WEAR_SETTINGS_CHANGED", true);

    }

    /**
     * onPause runs every time the screen loses the foreground, so the sync starts whether or not a
     * value changed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //Start the widget setting service for syncing values to mobile
        startService(backgroundSettingsService);
    }

}
