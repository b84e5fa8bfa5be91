/*
 * Fetches a weather response over HTTP with GET and returns its body as text, or null when any
 * step throws.
 */
package ga.westpoint.gridwatchface;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeatherHttpClient {

	private static String BASE_URL = "http://api.openweathermap.org/data/2.5/";
	private static final String TAG = "WeatherHttpClient():";

	public String getWeatherData(String location) {
		HttpURLConnection con = null ;
		InputStream is = null;
		String api_key = "&APPID=YOUR_API_KEY";
		String data = null;
		try {
			// location goes between the base path and the key parameter, which starts with &, so
			// the caller must pass the endpoint name and open its query string itself.
			con = (HttpURLConnection) ( new URL(BASE_URL + location + api_key)).openConnection();
			con.setRequestMethod("GET");


			con.setDoInput(true);
			// No body is written: with output on, Android would send the request as a POST.
			con.setDoOutput(false);
			con.connect();

			// Read the response
			StringBuffer buffer = new StringBuffer();
			is = con.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			String line = null;
			// readLine strips line endings, so each line is rejoined with \r\n and the result ends
			// with one.
			while ((line = br.readLine()) != null)
				buffer.append(line + "\r\n");

			is.close();
			con.disconnect();
			data = buffer.toString();
		}catch(Throwable t) {
			t.printStackTrace();
			Log.d(TAG, "Data:" + data);
		}
		finally {
			// Runs after a success too, closing a second time; the empty catches also absorb a
			// null stream or connection left by an earlier failure.
			try {is.close();} catch(Throwable t) {}
			try {con.disconnect();} catch(Throwable t) {}
		}

		return data;

	}
}
