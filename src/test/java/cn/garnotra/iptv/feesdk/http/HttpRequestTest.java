/*
 * Checks each send method of HttpRequest against a local HttpServer that echoes what it receives.
 * The server echoes the method, the path with its query, the Content-Type and the body. Requests
 * queue on a paused executor, run together with runAll, and their answers reach the shared
 * HttpCallback when the main looper is idled. The callback collects the answers in order for
 * comparison.
 */
package cn.garnotra.iptv.feesdk.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private final PausedExecutorService executor = new PausedExecutorService();
    private final List<String> answers = new ArrayList<>();
    /**
     * Errors are stored with an "onError " prefix, so one list shows both kinds of answer in the
     * order they arrived.
     */
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String msg) {
            answers.add(msg);
        }

        @Override
        public void onError(String errJson) {
            answers.add("onError " + errJson);
        }
    };
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Sends only queue here; nothing reaches the server until runAll.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // answers each request with its method, path and query, content type and body
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] echo = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, echo.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(echo);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        executor.shutdownNow();
    }

    @Test
    public void sendsEachRequestAndHandsBackTheAnswer() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        // The value mixes Chinese, a space and an ampersand. The expected answers show UTF-8
        // percent-encoding, the space as + and & as %26.
        Map<String, String> query = Collections.singletonMap("name", "影视 包&");
        HttpRequest http = HttpRequest.getInstance();
        http.sendGetRequest(url + "/get", query, null, callback);
        http.sendGetRequest(url + "/get?page=1", query, null, callback);
        http.sendPostRequest(url + "/post", query, null, callback);
        http.sendHtmlGetRequest(url + "/html", query, null, callback);
        http.sendHtmlGetRequest(url + "/html?page=1", query, null, callback);
        http.sendJsonPostRequest(url + "/json", "{\"name\":\"影视\"}", null, callback);
        http.sendJsonGetRequest(url + "/json", "{\"id\":7}", null, callback);
        http.sendJsonDeleteRequest(url + "/json", "{\"id\":7}", null, callback);
        // The executor runs the eight requests in the order they were sent, then the idle delivers
        // their answers in that order.
        executor.runAll();
        ShadowLooper.idleMainLooper();

        // The echo ends without a newline, so the trailing \n in every answer is added by
        // HttpRequest as it reads the response. A URL that already has a query gets the parameters
        // after &. POST sends them as the form body. The JSON GET puts the whole encoded JSON as
        // the query, while the JSON POST and DELETE send it as the body.
        assertEquals(Arrays.asList(
                "GET /get?name=%E5%BD%B1%E8%A7%86+%E5%8C%85%26 application/x-www-form-urlencoded \n",
                "GET /get?page=1&name=%E5%BD%B1%E8%A7%86+%E5%8C%85%26 application/x-www-form-urlencoded \n",
                "POST /post application/x-www-form-urlencoded name=%E5%BD%B1%E8%A7%86+%E5%8C%85%26\n",
                "GET /html?name=%E5%BD%B1%E8%A7%86+%E5%8C%85%26 application/html \n",
                "GET /html?page=1&name=%E5%BD%B1%E8%A7%86+%E5%8C%85%26 application/html \n",
                "POST /json application/json {\"name\":\"影视\"}\n",
                "GET /json?%7B%22id%22%3A7%7D application/json \n",
                "DELETE /json application/json {\"id\":7}\n"), answers);
    }

    @Test
    public void reportsARefusedConnection() throws Exception {
        int port;
        // The socket is closed before use, so nothing listens on the port and connections to it
        // are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpRequest.getInstance().sendPostRequest("http://127.0.0.1:" + port + "/", Collections.singletonMap("id", "7"), null, callback);
        // HTTPS to the same port is refused before any handshake, so it gives the same error text.
        HttpRequest.getInstance().sendJsonGetRequest("https://127.0.0.1:" + port + "/", "{}", null, callback);
        executor.runAll();
        ShadowLooper.idleMainLooper();

        // onError receives the exception message as it is.
        assertEquals(Arrays.asList("onError Connection refused", "onError Connection refused"), answers);
    }
}
