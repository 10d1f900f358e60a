// Stand-in for the game's billing server (the game's server cannot be had): a plain HTTP server on
// this machine's loopback that tests start and hand to the game through the engine's IAP arguments.
// Each request carries its JSON in the form field param1, encoded with the shared key as
// net.zalvovan.m.network.NetworkConnector encodes it; each answer goes back encoded the same way.
// regist hands out a new transaction id for an item, verify answers for the transaction of the
// purchase it is shown with a GameData object, consume answers with the transaction it consumed.
// It keeps what it was asked, as "regist 1", "verify 1", "consume 1".
package net.zalvovan.m.network.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingServer {
    private interface Answer {
        JSONObject to(JSONObject request) throws JSONException;
    }

    private final HttpServer server;
    private final byte[] key;
    private final List<String> asked = new ArrayList<String>();
    private final Map<String, String> registered = new ConcurrentHashMap<String, String>();
    private final AtomicLong nextTransaction = new AtomicLong(1);
    /** A non-zero code refuses every regist with it. */
    public volatile int registResCode = 0;
    /** When set, verify answers for this transaction in place of the one it was shown. */
    public volatile String verifyAnsweredTransaction;

    public BillingServer(String key) throws IOException {
        this.key = key.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/regist", exchange -> serve(exchange, this::regist));
        server.createContext("/verify", exchange -> serve(exchange, this::verify));
        server.createContext("/consume", exchange -> serve(exchange, this::consume));
        server.start();
    }

    public String url(String path) {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/" + path;
    }

    public List<String> asked() {
        synchronized (asked) {
            return new ArrayList<String>(asked);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject regist(JSONObject request) throws JSONException {
        if (registResCode != 0) {
            note("regist refused");
            return new JSONObject().put("resCode", registResCode).put("transactionId", "");
        }
        String transactionId = String.valueOf(nextTransaction.getAndIncrement());
        registered.put(transactionId, request.getString("ItemId"));
        note("regist " + transactionId);
        return new JSONObject().put("resCode", 0).put("transactionId", transactionId);
    }

    private JSONObject verify(JSONObject request) throws JSONException {
        JSONObject purchase = request.getJSONArray("Purchases").getJSONObject(0);
        String transactionId = String.valueOf(purchase.getLong("transactionId"));
        String itemId = purchase.getString("productId");
        note("verify " + transactionId);
        String answered = verifyAnsweredTransaction != null ? verifyAnsweredTransaction : transactionId;
        JSONObject result = new JSONObject().put("result", itemId.equals(registered.get(transactionId)) ? 0 : 1)
                .put("transactionId", answered);
        JSONObject billing = new JSONObject().put("resCode", 0).put("results", new JSONArray().put(result));
        JSONObject gameData = new JSONObject().put("ItemId", itemId).put("transactionId", answered);
        return new JSONObject().put("RavenBillingData", billing).put("GameData", gameData);
    }

    private JSONObject consume(JSONObject request) throws JSONException {
        String transactionId = request.getJSONArray("transactionIds").getJSONObject(0).getString("transactionId");
        note("consume " + transactionId);
        JSONObject result = new JSONObject().put("result", registered.remove(transactionId) != null ? 0 : 1)
                .put("transactionId", transactionId);
        return new JSONObject().put("resCode", 0).put("results", new JSONArray().put(result));
    }

    private void note(String request) {
        synchronized (asked) {
            asked.add(request);
        }
    }

    private void serve(HttpExchange exchange, Answer answer) throws IOException {
        int status = 200;
        byte[] body;
        try {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String param1 = "";
            for (String field : form.split("&")) {
                if (field.startsWith("param1=")) {
                    param1 = URLDecoder.decode(field.substring(7), "UTF-8");
                }
            }
            byte[] data = Base64.getDecoder().decode(param1);
            for (int i = 0; i < data.length; i++) {
                data[i] -= key[(i + key.length - 1) % key.length];
            }
            byte[] plain = answer.to(new JSONObject(new String(data, StandardCharsets.UTF_8)))
                    .toString().getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < plain.length; i++) {
                plain[i] += key[(i + key.length - 1) % key.length];
            }
            body = Base64.getEncoder().encode(plain);
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
