/*
 * Turns a weather JSON string into a Weather object in one of two modes chosen by requestType:
 * current conditions, or a three-day forecast. The current-conditions mode saves today's min, max
 * and icon code to preferences, and the forecast mode reads them back for slot 0, so forecast
 * results depend on an earlier current-conditions call. Temperatures are read as Kelvin integers
 * and converted by weatherConverter using the static weatherMetric that getWeather sets.
 * weatherConverter therefore needs a prior getWeather call. Icon codes come from
 * weatherIconMatcher, whose static grayIconCode carries over between calls.
 */
package ga.westpoint.gridwatchface;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONWeatherParser {
    private final static String TAG = "JSONWeatherParser()";
    /**
     * Overwritten by every getWeather call, so the most recent call's metric governs all later
     * conversions; "C" selects Celsius and any other value Fahrenheit.
     */
    static String weatherMetric;
    private static Time mTime;

    /**
     * Starts at 0 when the class loads, so an unmatched id on the very first call returns 0.
     */
    private static int grayIconCode;

    /**
     * requestType 0 reads current conditions from "main"/"weather". Any other value reads the
     * "list" forecast and fills three day slots: index 0 is today from saved prefs, 1 is tomorrow,
     * 2 is the day after. Parse errors are logged, not thrown, so a partly filled Weather can come
     * back.
     */
    public static Weather getWeather(String data, String metric, int requestType, Context context) throws JSONException {
        Weather weather = new Weather();
        weatherMetric = metric;


        ArrayList<Integer> minTemps = new ArrayList<>();
        ArrayList<Integer> maxTemps = new ArrayList<>();
        ArrayList<Integer> iconIDs = new ArrayList<>();
        ArrayList<String> iconStrings = new ArrayList<>();
        // Slot 0 is today, 1 tomorrow, 2 the day after; a value of 0 means "not yet set" in the
        // running min/max checks below.
        int[] daysMin = {0, 0, 0};
        int[] daysMax = {0, 0, 0};
        int[] daysIcons = {0, 0, 0};



        if (requestType == 0) {
            try {
                // Create JSONObject from data
                JSONObject jObj = new JSONObject(data);
                // Temperature
                JSONObject jMain = getObject("main", jObj);
                // The double temperature is truncated to int before conversion, so 285.9 K becomes
                // 285.
                weather.weatherTemp.setTemp(weatherConverter((int) getFloat("temp", jMain)));

                // Stored as raw Kelvin (getInt truncates decimals); the forecast branch converts
                // them only when reading them back.
                PrefUtils.saveIntToPrefs(context, "MIN_WEATHER_TEMP", getInt("temp_min", jMain));
                PrefUtils.saveIntToPrefs(context, "MAX_WEATHER_TEMP", getInt("temp_max", jMain));

                //Weather ID
                JSONArray jArr = jObj.getJSONArray("weather");
                JSONObject jWeather = jArr.getJSONObject(0);

                // Only the first entry of the "weather" array decides the icon; the code is saved
                // so a later forecast request can reuse it for today.
                daysIcons[0] = weatherIconMatcher(getInt("id", jWeather), getString("icon", jWeather));
                PrefUtils.saveIntToPrefs(context, "WEATHER_ICON", daysIcons[0]);

            } catch (Exception e) {
                // Any failure skips the remaining steps of the block, so values set before it (for
                // example the temperature) stay on the returned Weather.
                Log.d(TAG, "" + e);
            }
        } else {
            try {
                // Without a prior current-conditions request these read 0 K, which
                // weatherConverter turns into -273 in Celsius: (int)(0 - 273.15) = -273.
                daysMin[0] = PrefUtils.getIntFromPrefs(context, "MIN_WEATHER_TEMP", 0);
                daysMax[0] = PrefUtils.getIntFromPrefs(context, "MAX_WEATHER_TEMP", 0);
                daysIcons[0] = PrefUtils.getIntFromPrefs(context, "WEATHER_ICON", 0);

// Create JSONObject from data
                JSONObject jObj = new JSONObject(data);

                // Both formatters use the device's time zone, so each entry's "dt" timestamp is
                // bucketed by local day and local hour.
                SimpleDateFormat day = new SimpleDateFormat("dd");
                day.setTimeZone(Calendar.getInstance().getTimeZone());
                SimpleDateFormat time = new SimpleDateFormat("HH");
                time.setTimeZone(Calendar.getInstance().getTimeZone());
                JSONArray jsonArray = jObj.getJSONArray("list");
                mTime = new Time();
                mTime.setToNow();
                Calendar n = Calendar.getInstance();
                // Tomorrow and the day after are compared by day of month only, so on the 31st an
                // entry dated the 1st counts as tomorrow.
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DATE, 1);
                Calendar day3 = Calendar.getInstance();
                day3.add(Calendar.DATE, 2);
                // Stops 16 entries short of the end: with 40 entries, indices 0 to 23 are read;
                // with 16 or fewer, nothing is read and only slot 0 is filled.
                for (int i = 0; i < jsonArray.length() - 16; i++) {

                    JSONObject listJsonObject = jsonArray.getJSONObject(i);

                    // The int seconds value is widened to long before multiplying by 1000L, so the
                    // millisecond value does not overflow int.
                    long unixSeconds = getInt("dt", listJsonObject);
                    Date date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
                    String forecastDay = day.format(date);

                    String forecastTime = time.format(date);

                    n.setTimeInMillis(getInt("dt", listJsonObject));

                    JSONObject dayForecast = jsonArray.getJSONObject(i);

                    // Temperature
                    JSONObject jMain = getObject("main", dayForecast);
                    JSONArray dayForecastArray = dayForecast.getJSONArray("weather");
                    JSONObject jWeather = dayForecastArray.getJSONObject(0);

                    // "dd" yields text such as "07", which parses to 7 for comparison with the
                    // calendar's day of month.
                    if (Integer.parseInt(forecastDay) == tomorrow.get(Calendar.DAY_OF_MONTH)) {
                        // The icon comes only from an entry at local hour 12; if none of that
                        // day's entries falls on hour 12, the slot keeps 0.
                        if (forecastTime.equals("12")) {
                            daysIcons[1] = weatherIconMatcher(getInt("id", jWeather), getString("icon", jWeather));
                            iconStrings.add(getString("icon", jWeather));
                        }
                        int currentMinTempforDay = getInt("temp_min", jMain);
                        int currentMaxTempforDay = getInt("temp_max", jMain);

                        // Running minimum over the day's entries: readings 280, 278, 283 leave
                        // 278. The == 0 test lets the first reading replace the unset value.
                        if (daysMin[1] >= currentMinTempforDay || daysMin[1] == 0) {
                            daysMin[1] = currentMinTempforDay;
                        }

                        // Running maximum, the mirror of the minimum: readings 280, 278, 283 leave
                        // 283.
                        if (daysMax[1] <= currentMaxTempforDay || daysMax[1] == 0) {
                            daysMax[1] = currentMaxTempforDay;
                        }

                    } else if (Integer.parseInt(forecastDay) == day3.get(Calendar.DAY_OF_MONTH)) {
                        if (forecastTime.equals("12")) {
                            daysIcons[2] = weatherIconMatcher(getInt("id", jWeather), getString("icon", jWeather));
                            iconStrings.add(getString("icon", jWeather));
                        }

                        int currentMinTempforDay = getInt("temp_min", jMain);
                        int currentMaxTempforDay = getInt("temp_max", jMain);

                        if (daysMin[2] >= currentMinTempforDay || daysMin[2] == 0) {
                            daysMin[2] = currentMinTempforDay;
                        }

                        if (daysMax[2] <= currentMaxTempforDay || daysMax[2] == 0) {
                            daysMax[2] = currentMaxTempforDay;
                        }

                    }
                }
                // All three slots are converted from Kelvin together, so an unset slot (0) becomes
                // -273 in Celsius or -459 in Fahrenheit.
                for (int i = 0; i < 3; i++) {
                    minTemps.add(weatherConverter(daysMin[i]));
                    maxTemps.add(weatherConverter(daysMax[i]));
                    iconIDs.add(daysIcons[i]);
                }
                // These are set only if the whole loop completes; an exception earlier leaves the
                // forecast lists unset on the returned Weather.
                weather.multiMinWeatherTemps.setMinMultiTemps(minTemps);
                weather.multiMaxWeatherTemps.setMaxMultiTemps(maxTemps);
                weather.multiWeatherIcons.setMultiWeatherIDs(iconIDs);
            } catch (Exception e) {
                Log.d(TAG, "" + e);
            }
        }
        return weather;
    }

    /**
     * Converts integer Kelvin to Celsius or Fahrenheit and truncates toward zero. For 300 K, "C"
     * gives (int) 26.85 = 26, and the other metric gives 300*9/5 = 540, then (int)(540 - 459.67) =
     * 80. The integer division drops fractions first: 301*9/5 = 541, not 541.8. It throws
     * NullPointerException if weatherMetric was never set by getWeather.
     */
    public static int weatherConverter(int weatherValue) {
        if (weatherMetric.equals("C")) {
            int celsius = (int) (weatherValue - 273.15);
            if (celsius < 0 && celsius > -.1)
                celsius = 0;
            return celsius;

        } else {
            int fahrenheit = (int) ((weatherValue * 9 / 5) - 459.67);
            if (fahrenheit < 0 && fahrenheit > -.1)
                fahrenheit = 0;

            return fahrenheit;

        }
    }

    /**
     * Maps a condition id to a drawable index. Later checks override earlier ones, so the order of
     * the blocks decides the result. An id outside every group returns the previous call's code,
     * because grayIconCode is static.
     */
    private static int weatherIconMatcher(int weatherIconInt, String weatherIconString) {
        //day
        if (weatherIconString.contains("d")) {
            // Day branch, taken when the icon string contains "d". Clear and cloud ids 800 to 804
            // map to 0 or 1, and other ids fall through to the checks below.
            switch (weatherIconInt) {
                case 800:
                    grayIconCode = 0;
                    break;
                case 801:
                    grayIconCode = 0;
                    break;
                case 802:
                    grayIconCode = 1;
                    break;
                case 803:
                    grayIconCode = 1;
                    break;
                case 804:
                    grayIconCode = 1;
                    break;
            }

            if (weatherIconInt == 611)
                grayIconCode = 10;

            if (weatherIconInt == 601)
                grayIconCode = 10;
            if (weatherIconInt == 600)
                grayIconCode = 10;
            if (weatherIconInt == 602)
                grayIconCode = 10;
            if (weatherIconInt == 615 || weatherIconInt == 622)
                grayIconCode = 10;
            if (weatherIconInt == 616)
                grayIconCode = 10;

            // The hundreds digit selects the condition group; for example, 521 / 100 = 5.
            int idGroup = weatherIconInt / 100;

            // Ids of a group that no check below names take the group's icon.
            if (idGroup == 2) {
                grayIconCode = 11;
            }
            if (idGroup == 5) {
                grayIconCode = 8;
            }
            if (idGroup == 6) {
                grayIconCode = 10;
            }
            if (idGroup == 3) {
                grayIconCode = 8;

            }
            if (idGroup == 7) {
                grayIconCode = 15;
            }


            // Sleet
            if (weatherIconInt == 620 || weatherIconInt == 502 || weatherIconInt == 503 || weatherIconInt == 504 || weatherIconInt == 511)
                grayIconCode = 14;

            // Rain
            if (weatherIconInt == 500 || weatherIconInt == 501 || weatherIconInt == 520 || weatherIconInt == 521 || weatherIconInt == 522 || weatherIconInt == 531)
                grayIconCode = 8;

            // Thunderstorms
            if (weatherIconInt == 211 || weatherIconInt == 212 || weatherIconInt == 221 || weatherIconInt == 231)
                grayIconCode = 11;
            if (weatherIconInt == 200 || weatherIconInt == 201 || weatherIconInt == 202 || weatherIconInt == 210)
                grayIconCode = 11;
            if (weatherIconInt == 230 || weatherIconInt == 231)
                grayIconCode = 11;
            // Snow Again
            if (weatherIconInt == 621 || weatherIconInt == 612)
                grayIconCode = 10;

        } else {
            // Night branch: clear gives 5, clouds give 6, and group 6 gives 7 instead of the day's
            // 10. There are no per-id overrides, so 502 at night stays 8.
            switch (weatherIconInt) {
                case 800:
                    grayIconCode = 5;
                    break;
                case 801:
                    grayIconCode = 5;
                    break;
                case 802:
                    grayIconCode = 6;
                    break;
                case 803:
                    grayIconCode = 6;
                    break;
                case 804:
                    grayIconCode = 6;
                    break;
            }

            int idGroup = weatherIconInt / 100;
            if (idGroup == 3) {
                grayIconCode = 8;
            }
            if (idGroup == 5) {
                grayIconCode = 8;
            }
            if (idGroup == 2) {
                grayIconCode = 11;
            }
            if (idGroup == 6) {
                grayIconCode = 7;
            }
            if (idGroup == 7) {
                grayIconCode = 15;
            }

        }




        return grayIconCode;
    }

    /**
     * These helpers wrap org.json getters, which throw JSONException when the key is missing;
     * getFloat also narrows the double to float.
     */
    private static JSONObject getObject(String tagName, JSONObject jObj) throws
            JSONException {
        return jObj.getJSONObject(tagName);
    }

    private static String getString(String tagName, JSONObject jObj) throws
            JSONException {
        return jObj.getString(tagName);
    }

    private static float getFloat(String tagName, JSONObject jObj) throws
            JSONException {
        return (float) jObj.getDouble(tagName);
    }

    private static int getInt(String tagName, JSONObject jObj) throws JSONException {
        return jObj.getInt(tagName);
    }

}
