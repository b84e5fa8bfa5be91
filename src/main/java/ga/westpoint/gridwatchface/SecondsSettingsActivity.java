/*
 * Lets the user pick how the watch face shows its seconds: a sweep or tick movement, and one of
 * three bezel styles. onCreate checks the radio buttons that match the stored SECONDS_MOVEMENT and
 * SECONDS_TYPE values. Each button's click writes its value straight to preferences. When the
 * screen pauses, WearToMobileSync is started with Settings set to 0, so it reads those two stored
 * values and sends them to the phone.
 */
package ga.westpoint.gridwatchface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

public class SecondsSettingsActivity extends Activity {

    Intent secondsSettingsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seconds_settings);
        TextView txt = findViewById(R.id.appText);
        txt.setText("Clock");
        RadioButton sweepButton = findViewById(R.id.sweep);
        RadioButton tickButton = findViewById(R.id.tick);
        RadioButton fullBezelButton = findViewById(R.id.fullBezel);
        RadioButton arrowBezelButton = findViewById(R.id.arrowBezel);
        RadioButton singleArrowButton = findViewById(R.id.singleArrow);

        // Built once here and reused on every pause; Settings 0 selects the seconds group in
        // WearToMobileSync.onConnected.
        secondsSettingsService = new Intent(getBaseContext(), WearToMobileSync.class);
        secondsSettingsService.putExtra("Settings", 0);

        int secondsMovement = PrefUtils.getIntFromPrefs(getApplicationContext(), "SECONDS_MOVEMENT", 0);
        // Any stored value other than 0 checks tick, and 1 is the value the tick button saves.
        if (secondsMovement == 0) {
            sweepButton.setChecked(true);
        } else {
            tickButton.setChecked(true);
        }

        int secondsBezelType = PrefUtils.getIntFromPrefs(getApplicationContext(), "SECONDS_TYPE", 0);
        // 0 checks the full bezel and 1 the arrow bezel; any other value, such as the 2 that the
        // single-arrow button saves, checks the single arrow.
        if (secondsBezelType == 0) {
            fullBezelButton.setChecked(true);
        } else if (secondsBezelType == 1) {
            arrowBezelButton.setChecked(true);
        } else {
            singleArrowButton.setChecked(true);
        }

        sweepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.saveIntToPrefs(getApplicationContext(), "SECONDS_MOVEMENT", 0);
            }
        });

        tickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.saveIntToPrefs(getApplicationContext(), "SECONDS_MOVEMENT", 1);
            }
        });

        fullBezelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.saveIntToPrefs(getApplicationContext(), "SECONDS_TYPE", 0);

            }
        });

        arrowBezelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.saveIntToPrefs(getApplicationContext(), "SECONDS_TYPE", 1);

            }
        });

        singleArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.saveIntToPrefs(getApplicationContext(), "SECONDS_TYPE", 2);

            }
        });

        // Set each time the screen is created, whether or not a button is then pressed.
        PrefUtils.saveBooleanToPrefs(getApplicationContext(), "WEAR_SETTINGS_CHANGED", true);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Runs each time the screen leaves the foreground, so a sync is sent even when nothing
        // changed; the choices were already saved on click, so the service reads the latest ones.
        startService(secondsSettingsService);
    }
}
