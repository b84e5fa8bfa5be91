/*
 * Checks the ticker fetch against LocalServer. A known path returns its body with each line ended
 * by CRLF. An unknown path's 500 gives null, and so does a stopped server.
 */
package ga.westpoint.gridwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BitfinexInfoGetterTest {

    @Test
    public void tickerComesFromTheServerAndFailuresGiveNull() throws Exception {
        LocalServer server = new LocalServer();
        try {
            server.bodies.put("/v1/pubticker/BTCUSD", "{\"last_price\":\"100.5\",\n\"volume\":\"7\"}");
            assertEquals("{\"last_price\":\"100.5\",\r\n\"volume\":\"7\"}\r\n",
                    new BitfinexInfoGetter().getPriceInfo("BTCUSD"));
            assertEquals("[/v1/pubticker/BTCUSD]", server.requests.toString());
            assertNull(new BitfinexInfoGetter().getPriceInfo("ETHUSD"));
        } finally {
            server.stop();
        }
        // Points the https redirect at the stopped server's port, so the connection itself fails.
        System.setProperty("localserver.port", "" + server.port());
        try {
            assertNull(new BitfinexInfoGetter().getPriceInfo("BTCUSD"));
        } finally {
            System.clearProperty("localserver.port");
        }
    }
}
