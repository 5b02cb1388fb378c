/*
 * Gives the tests one local HTTP endpoint for the whole JVM: a test builds a LocalServer,
 * registers response bodies with serve before the app loads, and reads `requests` afterwards to
 * see what the app asked for. The handler runs on the server's own thread, so both the body map
 * and the request log are concurrent collections that the test thread can read or change at any
 * time. idleUntil lets the test thread wait for those background loads while still running the
 * main looper.
 */
package br.mackenzie.tv;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * A loopback HTTP server set as the JVM's proxy, so the app's fixed http://….example addresses
 * reach it. Answers 500 for an address it was not given.
 */
class LocalServer implements HttpHandler {

    private final HttpServer mServer;
    /**
     * Keyed by the full request URI, so a key must match the app's address exactly, query string
     * included.
     */
    private final Map<String, String> mBodies = new ConcurrentHashMap<>();
    /**
     * Written on the server thread and read by the test thread; the copy-on-write list lets a test
     * read it while a request is being logged.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();

    LocalServer() throws IOException {
        // Port 0 lets the system choose a free port; the properties below publish whichever port
        // it got.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this);
        mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // These are JVM-wide properties, so the server built last is the proxy for every later
        // plain-http connection.
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    void serve(String url, String body) {
        mBodies.put(url, body);
    }

    void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String body = mBodies.get(exchange.getRequestURI().toString());
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Runs the main looper while background loads go on, until done holds or 10 s pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // At most 100 rounds of 100 ms, about 10 s; on timeout it returns without failing, so
        // callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
