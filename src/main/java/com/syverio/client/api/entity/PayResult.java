/*
 * Immutable outcome of one pay. It holds a result code and message, the game's trade number and,
 * where known, the XG trade number and the channel's own code and message.
 */
package com.syverio.client.api.entity;

/**
 * The outcome of a pay, handed to PayCallBack.
 */
public class PayResult {

    private final int code;
    private final String msg;
    private final String gameTradeNo;
    private final String xgTradeNo;
    private final String channelCode;
    private final String channelMsg;

    /**
     * Used when no XG order exists yet, as when order creation fails; the XG trade number and both
     * channel fields stay null, and the tests print them as null.
     */
    public PayResult(int code, String msg, String gameTradeNo) {
        this(code, msg, gameTradeNo, null, null, null);
    }

    public PayResult(int code, String msg, String gameTradeNo, String xgTradeNo, String channelCode, String channelMsg) {
        this.code = code;
        this.msg = msg;
        this.gameTradeNo = gameTradeNo;
        this.xgTradeNo = xgTradeNo;
        this.channelCode = channelCode;
        this.channelMsg = channelMsg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public String getXgTradeNo() {
        return xgTradeNo;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelMsg() {
        return channelMsg;
    }
}
