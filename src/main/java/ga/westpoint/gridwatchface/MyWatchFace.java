/*
 * Runs a canvas watch face whose engine wires its data sources in onCreate and schedules work on
 * each minute tick, while onDraw only reads results. Preferences are the main shared state: the
 * node receiver stores the phone node there, the tick reads it back to message the phone, and the
 * weather timer there gates the location service. Battery and temperature come from other classes'
 * shared values, and the crypto text comes from an async task field. onCreate must register the
 * receiver and connect the API client before its first tick, and onDestroy undoes both.
 */
package ga.westpoint.gridwatchface;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.SurfaceHolder;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static ga.westpoint.gridwatchface.Consts.*;

/**
 * The watch face: starts the watch-side services, asks the phone for its battery each minute and
 * draws the time, the phone's battery, the temperature and the chosen crypto price.
 */
public class MyWatchFace extends CanvasWatchFaceService {

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3600000.
     */
    private static final long WEATHER_UPDATE_INTERVAL = 60 * 60 * 1000;

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends CanvasWatchFaceService.Engine {

        /**
         * Built and connected in onCreate, used by each tick to message the phone, disconnected in
         * onDestroy.
         */
        private GoogleApiClient mGoogleApiClient;
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Last successfully fetched price text, such as "ETHUSD 2001.5"; null until the first
         * fetch succeeds.
         */
        private String mCryptoPrice;

        /**
         * Keeps the phone node that CapabilityCheckerService finds; no node means no companion.
         */
        private final BroadcastReceiver mNodeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String node = intent.getStringExtra("wear_node");
                PrefUtils.saveStringToPrefs(getApplicationContext(), WEAR_NODE, node);
                // A missing node extra stores null and marks the companion as not installed.
                PrefUtils.saveBooleanToPrefs(getApplicationContext(), COMPANION_INSTALLED, node != null);
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextAlign(Paint.Align.CENTER);

            // Either missing permission opens PermissionActivity, and the face goes on starting
            // regardless.
            if (ActivityCompat.checkSelfPermission(MyWatchFace.this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(MyWatchFace.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Intent permissionIntent = new Intent(MyWatchFace.this, PermissionActivity.class);
                // A service context has no task of its own, so starting an activity from it needs
                // NEW_TASK.
                permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permissionIntent);
            }

            // Registered before the checker service starts, so its node broadcast on action
            // "message" is not missed.
            LocalBroadcastManager.getInstance(MyWatchFace.this).registerReceiver(mNodeReceiver, new IntentFilter("message"));
            startService(new Intent(MyWatchFace.this, CapabilityCheckerService.class));

            mGoogleApiClient = new GoogleApiClient.Builder(MyWatchFace.this).addApi(Wearable.API).build();
            mGoogleApiClient.connect();

            // Runs the tick work at once instead of waiting for the first minute to pass.
            onTimeTick();
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            Context context = getApplicationContext();

            // The refresh button on the general screen resets the timer to 0, which is over an hour old.
            long lastWeatherUpdate = PrefUtils.getLongFromPrefs(context, CURRENT_WEATHER_TIMER_UPDATE, 0L);
            // WEATHER_METHOD defaults to 1, the only value that refreshes here. Example: a timer
            // of 0 gives an age far above 3600000 ms.
            if (PrefUtils.getIntFromPrefs(context, WEATHER_METHOD, 1) == 1
                    && System.currentTimeMillis() - lastWeatherUpdate > WEATHER_UPDATE_INTERVAL) {
                // The timestamp is stored before the service starts, so later ticks within the
                // hour skip the refresh whatever the fetch's outcome.
                PrefUtils.saveLongToPrefs(context, CURRENT_WEATHER_TIMER_UPDATE, System.currentTimeMillis());
                startService(new Intent(MyWatchFace.this, FusedLocationService.class));
            }

            String phoneNode = PrefUtils.getStringFromPrefs(context, WEAR_NODE, null);
            // Without a known phone node, no battery request is sent.
            if (phoneNode != null) {
                Wearable.MessageApi.sendMessage(mGoogleApiClient, phoneNode, MOBILE_BATT_PATH, null);
            }

            // Centre widget type 4 fetches the price on every tick; CRYPTO_PAIR indexes the
            // crypto_pairs array and defaults to its first entry.
            if (PrefUtils.getIntFromPrefs(context, CENTER_WIDGET_TYPE, 1) == 4) {
                String[] pairs = getResources().getStringArray(R.array.crypto_pairs);
                new CryptoPriceTask().execute(pairs[PrefUtils.getIntFromPrefs(context, CRYPTO_PAIR, 0)]);
            }
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            Context context = getApplicationContext();
            // The value is an ARGB colour; the literal is only the default when none is saved.
            canvas.drawColor(PrefUtils.getIntFromPrefs(context, SOLID_BACKGROUND_COLOR, -8882056));

            String timePattern = PrefUtils.getBooleanFromPrefs(context, TIME_FORMAT_24H, true) ? "HH:mm" : "h:mm";
            float x = bounds.exactCenterX();
            // Layout unit. For a 200 px face it is 25 px: the time is 37.5 px high at the centre,
            // the small texts are 12.5 px, battery sits 25 px below, temperature 50 px above and
            // the price 50 px below.
            float lineHeight = bounds.height() / 8f;
            mTextPaint.setTextSize(lineHeight * 1.5f);
            canvas.drawText(new SimpleDateFormat(timePattern).format(new Date()), x, bounds.exactCenterY(), mTextPaint);

            mTextPaint.setTextSize(lineHeight / 2);
            canvas.drawText("Phone " + BatteryActivity.returnBatteryPercentage() + "%", x, bounds.exactCenterY() + lineHeight, mTextPaint);
            // The int cast truncates, so 21.7 shows as 21°C. A new Weather sees temperatures set
            // through any other instance, as the settings test shows.
            canvas.drawText((int) new Weather().weatherTemp.getTemp() + "°" + PrefUtils.getStringFromPrefs(context, WEATHER_UNIT, "C"),
                    x, bounds.exactCenterY() - 2 * lineHeight, mTextPaint);
            if (mCryptoPrice != null) {
                canvas.drawText(mCryptoPrice, x, bounds.exactCenterY() + 2 * lineHeight, mTextPaint);
            }
        }

        @Override
        public void onDestroy() {
            LocalBroadcastManager.getInstance(MyWatchFace.this).unregisterReceiver(mNodeReceiver);
            // super is called last, so the engine is torn down only after its own receiver and
            // client are released.
            mGoogleApiClient.disconnect();
            super.onDestroy();
        }

        private class CryptoPriceTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... symbols) {
                try {
                    String ticker = new BitfinexInfoGetter().getPriceInfo(symbols[0]);
                    // Example: the ticker {"last_price":"2001.5"} for ETHUSD gives "ETHUSD
                    // 2001.5".
                    return symbols[0] + " " + new JSONObject(ticker).getString("last_price");
                } catch (Exception e) {
                    // Any failure, including a missing last_price field, returns null.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String price) {
                // A failed fetch leaves the previous price on screen; only a success stores and
                // redraws.
                if (price != null) {
                    mCryptoPrice = price;
                    invalidate();
                }
            }
        }
    }
}
