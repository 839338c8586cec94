package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-in for the outside hosts the program reaches (not the real servers): one JDK HTTP server on
 * 127.0.0.1 at the port of src/main/assets/settings.properties, threaded. Each part it stands in for
 * registers its paths in start(). Tests and the start command run it; all tests share one Robolectric
 * sandbox, so the one server stays up across them.
 */
public final class StandInServer {

    public static final int PORT = 18931;

    private static HttpServer server;

    private StandInServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/sdk/", SdkBackend::handle);
        RecoveryBackend.register();
        server.createContext("/update/", new UpdateHost());
        AccountBackend.register();
        server.createContext("/sdk/avatar", AccountBackend::avatar);
        AccountUpdateBackend.register();
        SocialBackend.register();
        server.createContext("/sdk/picture", SocialBackend::picture);
        server.createContext("/userinfo/", SdkBackend::handleUserInfo);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Sends a whole reply with its Content-Length. */
    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
