/*
 * Fetches public ticker data from the Bitfinex API for a symbol with a blocking HTTP GET and
 * returns the body as text. Any failure is printed and yields null, so callers must handle a null
 * result. The network call blocks, so on Android it has to run off the main thread.
 */
package ga.westpoint.gridwatchface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitfinexInfoGetter {
    private static String BASE_URL = "http://api.openweathermap.org/data/2.5/";

    private static final String TAG = "BitfinexInfoGetter():";


    /**
     * Get ticker data from bitfinex (https://api.bitfinex.com/v1/pubticker/" + symbol)
     *
     * @param symbol the ticker symbol, e.g. BTCUSD
     * @return the response body, or null on failure
     */
    public String getPriceInfo(String symbol) {
        //Retrieve data from Bitfinex
        URL apiUrl = null;
        HttpURLConnection connection = null;
        InputStream inStream = null;
        String jResponse = null;
        try {
            apiUrl = new URL("https://api.bitfinex.com/v1/pubticker/" + symbol);
            connection = (HttpURLConnection) apiUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            StringBuffer sb = new StringBuffer();
            inStream = connection.getInputStream();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));

            String line = null;
            while ((line = bReader.readLine()) != null) {
                // readLine strips line endings, so CRLF is added back after every line, including
                // the last: a body of "a\nb" becomes "a\r\nb\r\n".
                sb.append(line + "\r\n");
            }
            inStream.close();
            connection.disconnect();
            // The response is assigned only after the whole body is read, so a failure partway
            // leaves it null rather than partial.
            jResponse = sb.toString();
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            //Close input stream and disconnect connection
            try {
                inStream.close();
            } catch (Throwable t) {
            }
            try {
                connection.disconnect();
            } catch (Throwable t) {
            }
        }

        return jResponse;
    }

}
