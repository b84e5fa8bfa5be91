/*
 * Drives the MyWatchFace engine directly under Robolectric with native graphics, starting each
 * service the engine starts by hand so the whole chain can be followed. It covers phone discovery,
 * the battery request answered through BatteryListener and BatteryActivity, and the hourly weather
 * refresh rule. It also covers the time drawn on the saved background and the crypto price fetched
 * from a LocalServer. draw() records every string passed to drawText while still painting into a
 * 200 by 200 bitmap, so tests can check both texts and pixels.
 */
package ga.westpoint.gridwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.wearable.watchface.CanvasWatchFaceService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWatchFaceTest {
    private Application app;
    private SharedPreferences prefs;
    private CanvasWatchFaceService.Engine engine;
    private Bitmap bitmap;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Resets the static battery value so each test starts from 0 percent.
        BatteryActivity.batteryPercentage = "0";
        // The engine comes from a created service; each test calls its onCreate itself, so
        // preferences can be set first.
        engine = (CanvasWatchFaceService.Engine) Robolectric.buildService(MyWatchFace.class).create().get().onCreateEngine();
    }

    private Intent nextService(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void run(Class<? extends Service> cls) {
        // Start id 1 with flags 0; idling then delivers anything the service posted to the main
        // thread.
        Robolectric.buildService(cls, nextService(cls)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> draw() {
        List<String> texts = new ArrayList<>();
        bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        engine.onDraw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        }, new Rect(0, 0, 200, 200));
        return texts;
    }

    @Test
    public void findsThePhoneAndShowsItsBattery() {
        engine.onCreate(null);
        // With neither permission granted in the test environment, the engine opens
        // PermissionActivity first.
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent checker = nextService(CapabilityCheckerService.class);
        // onCreate's own tick starts the location service because the weather timer is unset, read
        // as 0.
        nextService(FusedLocationService.class);
        Robolectric.buildService(CapabilityCheckerService.class, checker).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The checker found the node "local", which the engine's receiver saved along with
        // COMPANION_INSTALLED true.
        assertEquals("local", prefs.getString("wear_node", null));
        assertTrue(prefs.getBoolean("COMPANION_INSTALLED", false));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // With a phone node saved, the tick sends the battery request, which starts
        // BatteryListener.
        engine.onTimeTick();
        ServiceController<BatteryListener> listener =
                Robolectric.buildService(BatteryListener.class, nextService(BatteryListener.class)).create().startCommand(0, 1);
        GoogleApiClient client = listener.get().apiClient;
        // A second start followed by destroy must leave the listener's API client disconnected.
        listener.startCommand(0, 2).destroy();
        assertFalse(client.isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        // BatteryActivity reads the sticky battery broadcast, 57 of 100, which the engine draws as
        // "Phone 57%".
        run(BatteryActivity.class);
        assertTrue(draw().contains("Phone 57%"));

        // After onDestroy the receiver is unregistered, so a new node broadcast leaves wear_node
        // unchanged.
        engine.onDestroy();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("message").putExtra("wear_node", "other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("local", prefs.getString("wear_node", null));
    }

    @Test
    public void weatherRefreshAndTimeOnBackground() {
        PrefUtils.saveIntToPrefs(app, "SOLID_BACKGROUND_COLOR", 0xFF204060);
        engine.onCreate(null);
        // Drops the services from onCreate's tick, whose weather refresh set the timer to now.
        shadowOf(app).clearStartedServices();
        engine.onTimeTick();
        // Within the hour nothing starts, and no battery request is sent since this test saved no
        // phone node.
        assertNull(shadowOf(app).getNextStartedService());
        PrefUtils.saveLongToPrefs(app, "CURRENT_WEATHER_TIMER_UPDATE420", 0);
        engine.onTimeTick();
        nextService(FusedLocationService.class);
        // Two hours ago, 7200000 ms, exceeds the 3600000 ms interval, so the location service
        // starts again.
        PrefUtils.saveLongToPrefs(app, "CURRENT_WEATHER_TIMER_UPDATE420", System.currentTimeMillis() - 7200000);
        engine.onTimeTick();
        nextService(FusedLocationService.class);
        // With WEATHER_METHOD 0, even an expired timer starts nothing.
        PrefUtils.saveIntToPrefs(app, "WEATHER_METHOD", 0);
        PrefUtils.saveLongToPrefs(app, "CURRENT_WEATHER_TIMER_UPDATE420", 0);
        engine.onTimeTick();
        assertNull(shadowOf(app).getNextStartedService());

        TimeZone zone = TimeZone.getDefault();
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offsets the default zone so the local hour is 15; if the UTC hour changes before
        // drawing, 16 is also accepted.
        TimeZone.setDefault(new SimpleTimeZone((15 - hour) * 3600000, "T15"));
        try {
            assertTrue(draw().stream().anyMatch(t -> t.matches("1[56]:\\d\\d")));
            // The top-left pixel lies outside the centred texts, so it shows the saved background
            // colour.
            assertEquals(0xFF204060, bitmap.getPixel(0, 0));
            PrefUtils.saveBooleanToPrefs(app, "TIME_FORMAT_24H", false);
            // In 12-hour form the hour is 3 or 4, with no leading zero.
            assertTrue(draw().stream().anyMatch(t -> t.matches("[34]:\\d\\d")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cryptoCentreShowsTheFetchedPrice() throws Exception {
        LocalServer server = new LocalServer();
        try {
            server.bodies.put("/v1/pubticker/ETHUSD", "{\"mid\":\"2000.0\",\"last_price\":\"2001.5\"}");
            PrefUtils.saveIntToPrefs(app, "CENTER_WIDGET_TYPE", 4);
            PrefUtils.saveIntToPrefs(app, "CRYPTO_PAIR", 1);
            engine.onCreate(null);
            // The price is fetched by a background task, so the first draw cannot show it yet.
            assertFalse(draw().contains("ETHUSD 2001.5"));
            // Polls up to 200 times at 25 ms, about 5 seconds, idling the looper so onPostExecute
            // can store the price and redraw.
            for (int i = 0; i < 200 && !draw().contains("ETHUSD 2001.5"); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(draw().contains("ETHUSD 2001.5"));
            // CRYPTO_PAIR 1 selected ETHUSD, and exactly one ticker request reached the server.
            assertEquals("[/v1/pubticker/ETHUSD]", server.requests.toString());
        } finally {
            server.stop();
        }
    }
}
