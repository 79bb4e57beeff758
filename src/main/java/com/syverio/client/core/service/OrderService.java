/*
 * Each public call starts a new thread that posts JSON through post. createOrder hands its result
 * back on the activity's UI thread: onOrderCreated on success, or onPayFail with code 2000 when
 * the request or the parsing fails. cancelOrder reports nothing back and only logs. post builds
 * every URL from the xgServerUrl meta-data, so XGInfo must have its context set before any call.
 */
package com.syverio.client.core.service;

import android.app.Activity;

import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.entity.CreateOrderResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Creates and cancels orders on the XG server, whose address is the manifest setting xgServerUrl.
 * The requests run off the main thread.
 */
public class OrderService {

    public static void createOrder(final Activity activity, final String appId, final PayInfo payInfo,
                                   final OrderCallBack orderCallBack, final PayCallBack payCallBack) {
        // Network I/O is not allowed on Android's main thread, so the request runs here;
        // runOnUiThread then delivers either callback on the thread the game's UI code uses.
        new Thread(() -> {
            try {
                JSONObject order = new JSONObject();
                order.put("appId", appId);
                order.put("gameTradeNo", payInfo.getGameTradeNo());
                order.put("payAmount", payInfo.getPayAmount());
                order.put("productName", payInfo.getProductName());
                order.put("productDesc", payInfo.getProductDesc());
                final CreateOrderResponse coResponse = new CreateOrderResponse(post("/order/create", order));
                activity.runOnUiThread(() -> orderCallBack.onOrderCreated(payInfo, coResponse));
            } catch (IOException | JSONException e) {
                XGLog.e("create XG order fail", e);
                // Any failure, including an answer other than 200, maps to code 2000 with the
                // exception's message; PayTest expects onPayFail 2000 G1 null when no server is
                // listening.
                activity.runOnUiThread(() -> payCallBack.onPayFail(payInfo,
                        new PayResult(2000, "Create XG order failed: " + e.getMessage(), payInfo.getGameTradeNo())));
            }
        }).start();
    }

    public static String getXgPayNotifyUrl() {
        return XGInfo.getValue("xgServerUrl") + "/pay/notify";
    }

    /**
     * The caller gets no result, so a failed cancel leaves the order in its current state on the
     * server and appears only in the log.
     */
    public static void cancelOrder(final CreateOrderResponse coResponse) {
        new Thread(() -> {
            try {
                post("/order/cancel", new JSONObject().put("tradeNo", coResponse.getTradeNo()));
                XGLog.i("cancel XG order " + coResponse.getTradeNo() + " success");
            } catch (IOException | JSONException e) {
                XGLog.e("cancel XG order " + coResponse.getTradeNo() + " fail", e);
            }
        }).start();
    }

    /**
     * Posts body as JSON and returns the server's JSON answer; an answer other than 200 throws.
     */
    private static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(XGInfo.getValue("xgServerUrl") + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Both limits are 5000 ms, so an unreachable server fails the connect within about
            // five seconds, and a silent one fails the read after five more.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json");
            // Closing the stream finishes the request body before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts as success, so other 2xx codes also throw; the body from
            // getErrorStream goes into the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("XG server answered " + connection.getResponseCode() + ": " + read(connection.getErrorStream()));
            }
            return new JSONObject(read(connection.getInputStream()));
        } finally {
            // Runs on both the success path and the throwing path, so every connection is
            // released.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream returns null when the server sent no error body, so a null stream reads
        // as an empty string.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            // Reads to the end of the stream and decodes it as UTF-8, the same charset the request
            // body was written in.
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
