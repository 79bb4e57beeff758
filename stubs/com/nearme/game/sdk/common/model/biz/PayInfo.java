// Stand-in for the game center SDK's pay request (see GameCenterSDK).
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {

    public final String order;
    public final String attach;
    public final int amount;
    public String productName;
    public String productDesc;
    public String callbackUrl;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
