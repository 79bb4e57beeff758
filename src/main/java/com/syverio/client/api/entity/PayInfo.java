/*
 * Mutable holder that the game fills through setters before a pay. It holds the amount, the
 * product name and description, and the game's own trade number. OrderService copies all four into
 * the order it posts, and PayResult carries the trade number back.
 */
package com.syverio.client.api.entity;

/**
 * What the game asks to pay for.
 */
public class PayInfo {

    private int payAmount;
    private String productName;
    private String productDesc;
    private String gameTradeNo;

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }
}
