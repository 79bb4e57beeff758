/*
 * Parsed answer to an order creation: the XG trade number and an optional data object that carries
 * a nonce string. optString yields an empty string when tradeNo is missing. A missing data object
 * leaves getData null, so callers must check it before reading the nonce.
 */
package com.syverio.client.core.entity;

import org.json.JSONObject;

/**
 * The XG server's answer to a created order.
 */
public class CreateOrderResponse {

    private final String tradeNo;
    private final Data data;

    public CreateOrderResponse(JSONObject json) {
        this.tradeNo = json.optString("tradeNo");
        JSONObject data = json.optJSONObject("data");
        this.data = data == null ? null : new Data(data.optString("nonceStr"));
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private final String nonceStr;

        Data(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getNonceStr() {
            return nonceStr;
        }
    }
}
