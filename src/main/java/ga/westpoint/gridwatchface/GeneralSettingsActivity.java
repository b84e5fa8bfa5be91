/*
 * Weather settings screen on the watch. Three rows toggle the boolean prefs SHOW_BORDER,
 * TIME_FORMAT_24H and SHOW_NO_DATA_COMPLICATION; each row reads the pref, writes its opposite and
 * sets the switch image to match. A steps row cycles STEPS_GOAL in 1000-step increments, radio
 * buttons save WEATHER_UNIT, and a button zeroes two weather timer prefs. The unit buttons also
 * convert the temperatures held in this activity's own Weather object through convertToSavedUnit,
 * which reads the unit just saved. onCreate sets WEAR_SETTINGS_CHANGED, and every onPause starts
 * WearToMobileSync.
 */
package ga.westpoint.gridwatchface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class GeneralSettingsActivity extends Activity {

    /**
     * Application context used for every pref read and write on this screen.
     */
    Context mContext;
    LinearLayout outerBezel;
    LinearLayout timeFormat;
    LinearLayout complicationData;
    LinearLayout goalSettings;
    Button weatherRefresh;
    ImageView bezelSwitch;
    ImageView timeSwitch;
    ImageView complDataSwitch;
    ImageView stepsGoal;
    TextView goalText;
    /**
     * In-memory copy of STEPS_GOAL, loaded with a default of 5000 and saved after each tap.
     */
    int goal;
    /**
     * Built once in onCreate and started again on every onPause.
     */
    Intent syncToMobile;
    /**
     * Weather object created by this activity; the unit buttons convert its temperatures in place.
     */
    Weather multiWeather = new Weather();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_settings);
        mContext=getApplicationContext();

        TextView textApp = (TextView)findViewById(R.id.appText);
        textApp.setText("General");

        outerBezel = (LinearLayout)findViewById(R.id.outer_bezel);
        timeFormat = (LinearLayout)findViewById(R.id.time_format);
        complicationData = (LinearLayout)findViewById(R.id.compl_data);
        goalSettings = (LinearLayout)findViewById(R.id.goalSettings);
        weatherRefresh = (Button)findViewById(R.id.weather_refresh);

        syncToMobile = new Intent(getBaseContext(), WearToMobileSync.class);
        // The "Settings" extra is 4 here, while InitListener starts the same service with -1.
        syncToMobile.putExtra("Settings", 4);

        bezelSwitch = (ImageView) findViewById(R.id.icon);
        // Each switch image starts from the stored pref, with a default of true, so a pref that
        // was never set shows as on.
        if(PrefUtils.getBooleanFromPrefs(mContext,"SHOW_BORDER", true))
            bezelSwitch.setBackground(getResources().getDrawable(R.drawable.switch_on));
        else
            bezelSwitch.setBackground(getResources().getDrawable(R.drawable.switch_off));

        timeSwitch = (ImageView) findViewById(R.id.icon_time);
        if(PrefUtils.getBooleanFromPrefs(mContext,"TIME_FORMAT_24H", true))
            timeSwitch.setBackground(getResources().getDrawable(R.drawable.switch_on));
        else
            timeSwitch.setBackground(getResources().getDrawable(R.drawable.switch_off));

        complDataSwitch = (ImageView) findViewById(R.id.icon_compl);
        if(PrefUtils.getBooleanFromPrefs(mContext,"SHOW_NO_DATA_COMPLICATION", true))
            complDataSwitch.setBackground(getResources().getDrawable(R.drawable.switch_on));
        else
            complDataSwitch.setBackground(getResources().getDrawable(R.drawable.switch_off));

        stepsGoal = (ImageView)findViewById(R.id.iconSteps);
        stepsGoal.setImageResource(R.drawable.goals);
        goal=PrefUtils.getIntFromPrefs(mContext,"STEPS_GOAL",5000);
        goalText=(TextView)findViewById(R.id.stepsGoal);
        goalText.setText("Steps Goal: "+goal);
        // Values above 14000 wrap to 0 before 1000 is added, so 14000 becomes 15000 and 15000
        // becomes 1000; the default 5000 becomes 6000.
        goalSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(goal>14000)goal=0;
                goal=goal+1000;
                goalText.setText("Steps Goal: "+goal);
                PrefUtils.saveIntToPrefs(mContext, "STEPS_GOAL",goal);
            }
        });

        final RadioButton celsius_button = (RadioButton) findViewById(R.id.celsius_button);
        final RadioButton fahrenheit_button = (RadioButton) findViewById(R.id.fahrenheit_button);

        // Any stored value other than "C" checks the Fahrenheit button.
        if (PrefUtils.getStringFromPrefs(mContext,"WEATHER_UNIT", "C").equals("C")) {
            celsius_button.setChecked(true);
        } else {
            fahrenheit_button.setChecked(true);
        }

        celsius_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){


                // The unit is saved first, so convertToSavedUnit applies the Fahrenheit-to-Celsius
                // formula to the values below.
                PrefUtils.saveStringToPrefs(mContext, "WEATHER_UNIT", "C");
                ArrayList<Integer> multiMinTemps = new ArrayList<Integer>();
                ArrayList<Integer> multiMaxTemps = new ArrayList<Integer>();
                // The loop is bounded by the max list, so the min list must hold at least as many
                // entries.
                ArrayList<Integer> minWeatherTemps = multiWeather.multiMinWeatherTemps.getMinMultiTemps();
                ArrayList<Integer> maxWeatherTemps = multiWeather.multiMaxWeatherTemps.getMaxMultiTemps();
                // The cast drops any fractional part before conversion.
                int temp = (int) multiWeather.weatherTemp.getTemp();
                for (int i = 0; i < maxWeatherTemps.size(); i++) {
                    multiMinTemps.add(convertToSavedUnit(minWeatherTemps.get(i)));
                    multiMaxTemps.add(convertToSavedUnit(maxWeatherTemps.get(i)));
                }
                // Replaces both lists with the converted copies built in the loop.
                multiWeather.multiMinWeatherTemps.setMinMultiTemps(multiMinTemps);
                multiWeather.multiMaxWeatherTemps.setMaxMultiTemps(multiMaxTemps);
                multiWeather.weatherTemp.setTemp(convertToSavedUnit(temp));

            }
        });
        fahrenheit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The unit is saved before converting, so convertToSavedUnit, which reads this
                // preference, converts Celsius to Fahrenheit here.
                PrefUtils.saveStringToPrefs(mContext, "WEATHER_UNIT", "F");
                ArrayList<Integer> multiMinTemps = new ArrayList<Integer>();
                ArrayList<Integer> multiMaxTemps = new ArrayList<Integer>();
                // Same steps as the Celsius handler; only the saved unit, and so the formula,
                // differs.
                ArrayList<Integer> minWeatherTemps = multiWeather.multiMinWeatherTemps.getMinMultiTemps();
                ArrayList<Integer> maxWeatherTemps = multiWeather.multiMaxWeatherTemps.getMaxMultiTemps();
                int temp = (int) multiWeather.weatherTemp.getTemp();
                for (int i = 0; i < maxWeatherTemps.size(); i++) {
                    multiMinTemps.add(convertToSavedUnit(minWeatherTemps.get(i)));
                    multiMaxTemps.add(convertToSavedUnit(maxWeatherTemps.get(i)));
                }
                multiWeather.multiMinWeatherTemps.setMinMultiTemps(multiMinTemps);
                multiWeather.multiMaxWeatherTemps.setMaxMultiTemps(multiMaxTemps);
                multiWeather.weatherTemp.setTemp(convertToSavedUnit(temp));
            }
        });

        outerBezel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the stored value instead of the image, so the pref decides the state and
                // the image is set to follow it.
                if(PrefUtils.getBooleanFromPrefs(mContext,"SHOW_BORDER", true)) {
                    bezelSwitch.setBackground(getResources().getDrawable(R.drawable.switch_off));
                    PrefUtils.saveBooleanToPrefs(mContext, "SHOW_BORDER", false);
                }
                else{
                    bezelSwitch.setBackground(getResources().getDrawable(R.drawable.switch_on));
                    PrefUtils.saveBooleanToPrefs(mContext, "SHOW_BORDER", true);
                }



            }
        });
        timeFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same read-flip-write pattern as the bezel row, applied to the 24-hour time pref.
                if(PrefUtils.getBooleanFromPrefs(mContext, "TIME_FORMAT_24H", true)) {
                    timeSwitch.setBackground(getResources().getDrawable(R.drawable.switch_off));
                    PrefUtils.saveBooleanToPrefs(mContext, "TIME_FORMAT_24H", false);
                }
                else{
                    timeSwitch.setBackground(getResources().getDrawable(R.drawable.switch_on));
                    PrefUtils.saveBooleanToPrefs(mContext, "TIME_FORMAT_24H", true);
                }


            }
        });
        complicationData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same read-flip-write pattern, applied to the complication pref.
                if(PrefUtils.getBooleanFromPrefs(mContext, "SHOW_NO_DATA_COMPLICATION", true)) {
                    complDataSwitch.setBackground(getResources().getDrawable(R.drawable.switch_off));
                    PrefUtils.saveBooleanToPrefs(mContext, "SHOW_NO_DATA_COMPLICATION", false);
                }
                else{
                    complDataSwitch.setBackground(getResources().getDrawable(R.drawable.switch_on));
                    PrefUtils.saveBooleanToPrefs(mContext, "SHOW_NO_DATA_COMPLICATION", true);
                }

            }
        });

        // Set on every onCreate, whether or not any setting is changed afterwards.
        PrefUtils.saveBooleanToPrefs(getApplicationContext(), "WEAR_SETTINGS_CHANGED", true);
        weatherRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets both timer prefs to 0L; this tap changes nothing else.
                PrefUtils.saveLongToPrefs(mContext, "CURRENT_WEATHER_TIMER_UPDATE420", 0L);
                PrefUtils.saveLongToPrefs(mContext, "FIVE_DAYS_WEATHER_TIMER_UPDATE420", 0L);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs each time the screen leaves the foreground, whether or not anything changed.
        startService(syncToMobile);

    }

    /**
     * Converts toward the saved unit using integer math that truncates toward zero. With "C" it
     * converts Fahrenheit to Celsius: 50 gives 18*5/9 = 10, and 0 gives -160/9 = -17. With "F" it
     * converts Celsius to Fahrenheit: 10 gives 50, and -17 gives 1.4, which becomes 1.
     */
    public int convertToSavedUnit(int temp){
        int tmp = 0;

        if(PrefUtils.getStringFromPrefs(mContext,"WEATHER_UNIT", "C").equals("C")){
            tmp = (temp-32)*5/9;
        }else
        {
            tmp = (int)(temp*1.8+32);
        }

        if (tmp < 0 && tmp > -0.1)
            tmp = 0;

        return tmp;

    }
}
