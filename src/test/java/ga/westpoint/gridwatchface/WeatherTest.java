/*
 * Tests how weather is fetched and parsed, under Robolectric. setUp points WeatherHttpClient's
 * static BASE_URL at a LocalServer that answers each path with the body stored in its bodies map
 * and records request paths. fetch() then drives FusedLocationService with a simulated location
 * fix, and the service requests current weather and forecast from that server. Parser tests call
 * JSONWeatherParser.getWeather directly on JSON built here. Static caches on Weather are reset
 * first so no value carries over between tests.
 */
package ga.westpoint.gridwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private Application app;
    private SharedPreferences prefs;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Weather keeps these values in static fields, so a test would otherwise see the previous
        // test's temperature and forecast list.
        Weather.WeatherTemp.temp = 0;
        Weather.MultiMinWeatherTemps.multiMinTemps = null;
        server = new LocalServer();
        // Replaces the private static base URL by reflection so every request goes to the local
        // server's port; this has to happen before any fetch.
        Field baseUrl = WeatherHttpClient.class.getDeclaredField("BASE_URL");
        baseUrl.setAccessible(true);
        baseUrl.set(null, "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fixed temp_min 280 and temp_max 290 let tests check what is saved to prefs and the first
     * forecast slot.
     */
    private static String current(double temp, int id, String icon) throws JSONException {
        return new JSONObject().put("main", new JSONObject().put("temp", temp).put("temp_min", 280).put("temp_max", 290))
                .put("weather", new JSONArray().put(new JSONObject().put("id", id).put("icon", icon))).toString();
    }

    /** Runs FusedLocationService as the face starts it, gives it a fix and waits for both fetches. */
    private void fetch() throws Exception {
        // The permission must be granted before the service starts, and idling the main looper
        // lets queued startup work run before the fix is simulated.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FusedLocationService service = Robolectric.buildService(FusedLocationService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.25);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        AsyncTask<?, ?, ?> forecast = (AsyncTask<?, ?, ?>) (Object) service.automaticMultiWeatherTask;
        // Polls for at most 400 × 10 ms (about 4 s), idling the main looper each round so posted
        // work on the main thread can run.
        for (int i = 0; i < 400 && forecast.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After both fetches the service has stopped itself, and exactly two requests were made:
        // current weather first, then forecast, both with the fix's coordinates.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(2, server.requests.size());
        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("/weather?lat=51.5&lon=-0.25&"));
        assertTrue(server.requests.get(1), server.requests.get(1).startsWith("/forecast?lat=51.5&lon=-0.25&"));
    }

    @Test
    public void locationFixFetchesWeatherAndForecast() throws Exception {
        server.bodies.put("/weather", current(300, 800, "01d"));
        server.bodies.put("/forecast", "{\"list\":[]}");
        fetch();
        assertEquals(26f, new Weather().weatherTemp.getTemp(), 0f);
        assertEquals(280, prefs.getInt("MIN_WEATHER_TEMP", 0));
        assertEquals(290, prefs.getInt("MAX_WEATHER_TEMP", 0));
        // An empty forecast list leaves only slot 0 filled from the current response (280 gives 6,
        // 290 gives 16); the other two slots hold -273.
        assertEquals(Arrays.asList(6, -273, -273), new Weather().multiMinWeatherTemps.getMinMultiTemps());
        assertEquals(Arrays.asList(16, -273, -273), new Weather().multiMaxWeatherTemps.getMaxMultiTemps());
    }

    @Test
    public void failingServerKeepsThePreviousWeather() throws Exception {
        // No bodies are registered, so both requests fail; the seeded temperature and saved
        // minimum must survive, and the forecast list stays null.
        Weather.WeatherTemp.temp = 12;
        PrefUtils.saveIntToPrefs(app, "MIN_WEATHER_TEMP", 275);
        fetch();
        assertEquals(12f, new Weather().weatherTemp.getTemp(), 0f);
        assertEquals(275, prefs.getInt("MIN_WEATHER_TEMP", 0));
        assertNull(new Weather().multiMinWeatherTemps.getMinMultiTemps());
    }

    @Test
    public void currentTemperatureInCelsiusAndFahrenheit() throws Exception {
        assertEquals(11f, JSONWeatherParser.getWeather(current(285.9, 800, "01d"), "C", 0, app).weatherTemp.getTemp(), 0f);
        assertEquals(80f, JSONWeatherParser.getWeather(current(300, 800, "01d"), "F", 0, app).weatherTemp.getTemp(), 0f);
    }

    private static String forecast(int id1, String icon1, int id2, String icon2) throws JSONException {
        Calendar day = Calendar.getInstance();
        // Local midnight today, so tomorrow's entries start at local midnight in whatever default
        // zone is set.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
        long tomorrow = day.getTimeInMillis() / 1000 + 86400;
        JSONArray list = new JSONArray();
        for (int i = 0; i < 32; i++) {
            // Entries 0–7 are tomorrow (d 0), 8–15 the day after (d 1), and 16–31 all fall on d 4,
            // eight three-hour steps per day. Tomorrow's minimum falls 285→278 and its maximum
            // rises 290→297; the later days' minimums rise 290→297 and their maximums fall
            // 300→293.
            int d = i < 8 ? 0 : i < 16 ? 1 : 4;
            int h = i % 8;
            list.put(new JSONObject().put("dt", tomorrow + d * 86400 + h * 3 * 3600)
                    .put("main", new JSONObject().put("temp_min", d == 0 ? 285 - h : 290 + h).put("temp_max", d == 0 ? 290 + h : 300 - h))
                    .put("weather", new JSONArray().put(new JSONObject().put("id", d == 0 ? id1 : id2).put("icon", d == 0 ? icon1 : icon2))));
        }
        return new JSONObject().put("list", list).toString();
    }

    @Test
    public void forecastDaysAndIcons() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String id : new String[]{"UTC", "Asia/Tokyo"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                // Mode 0 fills slot 0 from current weather; the mode 1 call then fills the next
                // two slots.
                JSONWeatherParser.getWeather(current(300, 501, "10n"), "C", 0, app);
                Weather weather = JSONWeatherParser.getWeather(forecast(800, "01d", 800, "01n"), "C", 1, app);
                // Tomorrow gives min 278→4 and max 297→23, the day after gives 290→16 and 300→26,
                // and d 4 entries are left out; this must hold in both UTC and Tokyo.
                assertEquals(id, Arrays.asList(6, 4, 16), weather.multiMinWeatherTemps.getMinMultiTemps());
                assertEquals(id, Arrays.asList(16, 23, 26), weather.multiMaxWeatherTemps.getMaxMultiTemps());
                assertEquals(id, Arrays.asList(8, 0, 5), weather.multiWeatherIcons.getMultiIcons());
            }
            // Each case is tomorrow's id and icon, the later days' id and icon, then the icon
            // values expected for slots 1 and 2.
            Object[][] cases = {{802, "03d", 500, "10d", 1, 8}, {600, "13d", 600, "13n", 10, 7}, {211, "11d", 701, "50d", 11, 15}};
            for (Object[] c : cases) {
                Weather weather = JSONWeatherParser.getWeather(forecast((int) c[0], (String) c[1], (int) c[2], (String) c[3]), "C", 1, app);
                assertEquals(Arrays.asList(8, c[4], c[5]), weather.multiWeatherIcons.getMultiIcons());
            }
        } finally {
            // Restores the default zone so later tests run in the zone they started with.
            TimeZone.setDefault(zone);
        }
    }
}
