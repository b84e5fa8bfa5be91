/*
 * Runs as a started service that connects a GoogleApiClient for the location and Wearable APIs.
 * When fine-location permission is held, it requests high-accuracy location updates. The first fix
 * it receives becomes a "lat=..&lon=.." query in fusedLocation, the field shared between the
 * callbacks and the background tasks. That fix starts a current-weather fetch, and when that fetch
 * completes it starts a forecast fetch; both parse the response with the saved WEATHER_UNIT. The
 * service calls stopSelf on a location fix, after the forecast, on a failed connection or when
 * permission is missing, and onDestroy removes the location updates and disconnects.
 */
package ga.westpoint.gridwatchface;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONException;

public class FusedLocationService
        extends Service   implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String TAG = "FusedLocationService():";


    /**
     * Built and connected in onCreate, used by every callback, and disconnected in onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last cached fix; it is null when the provider has none.
     */
    private Location mLastLocation;
    boolean mLocationPermissionApproved;
    /**
     * Query fragment such as "lat=48.2&lon=16.37", appended to "weather?" or "forecast?"; it stays
     * null until a fix is stored.
     */
    String fusedLocation;

    /**
     * An AsyncTask instance can be executed only once, so this service instance runs each fetch at
     * most once.
     */
    AutomaticWeatherTask automaticWeatherTask =new AutomaticWeatherTask();
    /**
     * Started from the current-weather task's onPostExecute, not directly by the service.
     */
    AutomaticMultiWeatherTask automaticMultiWeatherTask =new AutomaticMultiWeatherTask();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "OnCreate()");


        // Registering this object as both connection callback and failure listener means that
        // either onConnected or onConnectionFailed follows connect.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // connect returns at once; the outcome arrives through the callbacks above.
        mGoogleApiClient.connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected()");
        // Asks for updates about every 10000 ms, accepting them as often as every 2000 ms.
        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(2000);

        // Checked on every connection, because the permission can change between runs.
        mLocationPermissionApproved =
                ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;

        // Without fine location permission no updates are requested, so no weather fetch is
        // started and the service stops.
        if (mLocationPermissionApproved) {

            // Passing this object as the LocationListener routes each fix to onLocationChanged.
            PendingResult<Status> pendingResult = LocationServices.FusedLocationApi
                    .requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            // The callback only logs the outcome; a failed request does not stop the service.
            pendingResult.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    if (status.getStatus().isSuccess()) {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "Successfully requested location updates");
                        }
                    } else {
                        Log.e(TAG,
                                "Failed in requesting location updates, "
                                        + "status code: "
                                        + status.getStatusCode() + ", message: " + status
                                        .getStatusMessage());
                    }
                }
            });

            // Gives a usable query right away when a cached fix exists; onLocationChanged
            // overwrites it with a fresh one.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                    fusedLocation = "lat=" + String.valueOf(mLastLocation.getLatitude()) + "&lon=" + String.valueOf(mLastLocation.getLongitude());
            }
        } else {
            stopSelf();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!connectionResult.isSuccess()) {
            Log.d(TAG, "Connection failed: " + connectionResult.getErrorMessage());
            // Without a connection there is nothing left to do, so the service ends itself.
            stopSelf();
        }
    }
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Location is: " + location);

        // Builds the same "lat=..&lon=.." form as in onConnected, from the new fix.
        fusedLocation =  "lat=" + location.getLatitude() + "&lon=" + location.getLongitude();

        // Runs the current-weather fetch on a background thread; the forecast fetch is chained
        // from its onPostExecute.
        automaticWeatherTask.execute();
        // Stopping here triggers onDestroy, which removes the location updates, while the started
        // task keeps running.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeLocationUpdates needs a connected client, so it is skipped when the connection was
        // never made or was lost.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);


        }
        mGoogleApiClient.disconnect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted after the process is killed; the watch face starts it again when the
        // weather is due.
        return START_NOT_STICKY;
    }

    private class AutomaticWeatherTask extends
            AsyncTask<String, Void, Weather> {

        @Override
        protected Weather doInBackground(String... params) {
            Weather automaticWeather = new Weather();

            // Requests "weather?" followed by the stored location query, for example
            // "weather?lat=48.2&lon=16.37".
            String data = new WeatherHttpClient().getWeatherData("weather?" + fusedLocation);
            try {
                // Uses the saved unit, "C" by default, and passes 0 here but 1 in the forecast
                // task; on JSONException the empty Weather created above is returned.
                automaticWeather = JSONWeatherParser.getWeather(data,PrefUtils.getStringFromPrefs(getApplicationContext(), "WEATHER_UNIT", "C"),0, getApplicationContext());
            } catch (JSONException e) {
            }
            return automaticWeather;

        }

        @Override
        protected void onPostExecute(Weather weather) {
            super.onPostExecute(weather);

            // Starts the forecast only when it is not already running.
            if (automaticMultiWeatherTask.getStatus() != AsyncTask.Status.RUNNING) {
                automaticMultiWeatherTask.execute();
            }

        }
    }
    private class AutomaticMultiWeatherTask extends
            AsyncTask<String, Void, Weather> {
        @Override
        protected Weather doInBackground(String... params) {
            Weather weatherMulti = new Weather();
            Log.d(TAG, "Location is: " + fusedLocation);

            // Same request as the current-weather task, but against "forecast?".
            String data = new WeatherHttpClient().getWeatherData("forecast?" + fusedLocation);

            try {
                weatherMulti = JSONWeatherParser.getWeather(data,PrefUtils.getStringFromPrefs(getApplicationContext(), "WEATHER_UNIT", "C"),1, getApplicationContext());
            } catch (JSONException e) {
            }
            return weatherMulti;
        }

        @Override
        protected void onPostExecute(Weather weatherMulti) {
            super.onPostExecute(weatherMulti);

            // Calls stopSelf again once the forecast is parsed; this is the end of the chain.
            stopSelf();
        }
    }

}
