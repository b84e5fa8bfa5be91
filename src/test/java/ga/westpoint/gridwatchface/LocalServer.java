/*
 * Lets tests serve canned HTTP bodies to code that fetches https URLs. Tests fill bodies by path
 * before the request and may read requests afterwards. Construction starts the server and
 * publishes its port in a system property, which the https handler reads on each connection. stop
 * clears that property, so later https connections fail with IOException until another server
 * starts.
 */
package ga.westpoint.gridwatchface;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** HttpServer on 127.0.0.1 answering bodies by path (else 500); https URLs are sent to it. */
class LocalServer {
    private static final String PORT = "localserver.port";
    final Map<String, String> bodies = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    final HttpServer server;

    LocalServer() throws IOException {
        // Port 0 picks a free port, which port() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().toString());
            String body = bodies.get(ex.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
            // An empty body, as for a missing path or an empty string, is sent with length -1,
            // meaning no body follows.
            ex.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        // URL's factory is JVM-wide and set once; it keeps no state but reads the port each time.
        if (System.getProperty(PORT + ".set") == null) {
            // Returning null for other protocols leaves their default handlers in place.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String port = System.getProperty(PORT);
                    if (port == null) throw new IOException("no local server for " + u);
                    return new URL("http://127.0.0.1:" + port + u.getFile()).openConnection();
                }
            });
            System.setProperty(PORT + ".set", "1");
        }
        System.setProperty(PORT, "" + port());
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        System.clearProperty(PORT);
        server.stop(0);
    }
}
