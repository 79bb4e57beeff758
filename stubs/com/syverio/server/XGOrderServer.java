// Stand-in for the XG order server, which can't be had here: a small HTTP server on loopback that
// creates orders with new trade numbers, remembers them and cancels them. It is not the real server:
// it checks no signature and takes no payment notices.
package com.syverio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class XGOrderServer {

    private final HttpServer server;
    private final String notifyUrl;
    private final AtomicLong nextTradeNo = new AtomicLong(1);
    private final Map<String, String> orderStates = new ConcurrentHashMap<>();

    /**
     * Listens on loopback at serverUrl's port. When notifyUrl is not null, each created order's
     * nonceStr hands it out as {"notifyUrl": notifyUrl}.
     */
    public XGOrderServer(String serverUrl, String notifyUrl) throws IOException {
        this.notifyUrl = notifyUrl;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(serverUrl).getPort()), 0);
        server.createContext("/order/create", exchange -> handle(exchange, this::create));
        server.createContext("/order/cancel", exchange -> handle(exchange, this::cancel));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "created", "cancelled", or null for an unknown trade number. */
    public String orderState(String tradeNo) {
        return orderStates.get(tradeNo);
    }

    private JSONObject create(JSONObject order) throws JSONException {
        if (order.optString("appId").isEmpty()) {
            throw new IllegalArgumentException("appId is required");
        }
        String tradeNo = "XG" + nextTradeNo.getAndIncrement();
        orderStates.put(tradeNo, "created");
        String nonceStr = notifyUrl == null ? "" : new JSONObject().put("notifyUrl", notifyUrl).toString();
        return new JSONObject().put("tradeNo", tradeNo).put("data", new JSONObject().put("nonceStr", nonceStr));
    }

    private JSONObject cancel(JSONObject request) throws JSONException {
        String tradeNo = request.optString("tradeNo");
        if (orderStates.replace(tradeNo, "cancelled") == null) {
            throw new IllegalArgumentException("unknown trade number " + tradeNo);
        }
        return new JSONObject().put("tradeNo", tradeNo);
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        int status = 200;
        String answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = handler.answer(new JSONObject(body)).toString();
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            answer = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private interface Handler {
        JSONObject answer(JSONObject request) throws JSONException;
    }
}
