/*
 * Stand-in for the app-store check server, an outside server: answers POST appstorecheck/checkCode
 * from the products its caller gave it, and keeps each deal that POST appstorecheck/takeNotesLog is sent.
 * It listens on the host and port of ConstantLib.API_URL (the setting feesdk.api_url).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.garnotra.iptv.feesdk.utils.ConstantLib;

public class CheckServerStub {

    /** the msg of an unknown appcode and feecode */
    public static final String UNKNOWN_PRODUCT = "产品不存在";

    /** the forms that checkCode and takeNotesLog were sent, in order */
    public final List<Map<String, String>> checks = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> deals = new CopyOnWriteArrayList<>();

    private final Set<String> products = new HashSet<>();
    private final HttpServer server;

    public CheckServerStub() throws IOException {
        URI api = URI.create(ConstantLib.API_URL);
        server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext(api.getPath() + "appstorecheck/checkCode", exchange -> {
            Map<String, String> form = readForm(exchange);
            checks.add(form);
            reply(exchange, checkCode(form));
        });
        server.createContext(api.getPath() + "appstorecheck/takeNotesLog", exchange -> {
            deals.add(readForm(exchange));
            reply(exchange, "{\"success\":true}");
        });
        server.start();
    }

    public void addProduct(String appcode, String feecode) {
        products.add(appcode + "/" + feecode);
    }

    public void stop() {
        server.stop(0);
    }

    private String checkCode(Map<String, String> form) {
        try {
            String transactionID = form.get("transactionID");
            if (transactionID == null || transactionID.isEmpty()) {
                return new JSONObject().put("success", false).put("error", "transactionID缺失").toString();
            }
            JSONObject data = new JSONObject();
            if (products.contains(form.get("appcode") + "/" + form.get("feecode"))) {
                data.put("existence", "000000");
            } else {
                data.put("existence", "000001").put("msg", UNKNOWN_PRODUCT);
            }
            return new JSONObject().put("success", true).put("data", data.toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (!keyValue[0].isEmpty()) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
