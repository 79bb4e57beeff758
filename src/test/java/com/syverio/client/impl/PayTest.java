/*
 * Tests the pay flow end to end against a local XGOrderServer started at the xgServerUrl meta-data
 * address. The channel creates an XG order, pays it through the SDK and reports the result. The
 * server numbers its orders XG1, XG2 and so on. Tests wait with idleUntil because order creation
 * answers from a background thread. The imported PayInfo is the SDK's class, not the API one that
 * payInfo builds.
 */
package com.syverio.client.impl;

import static org.junit.Assert.assertEquals;

import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.server.XGOrderServer;

import org.junit.After;
import org.junit.Test;

public class PayTest extends ChannelHost {

    private XGOrderServer server;

    @After
    public void stopServer() {
        // Stays null when a test starts no server, as in the unreachable-server test.
        if (server != null) {
            server.stop();
        }
    }

    private void pay(String notifyUrl) throws Exception {
        server = new XGOrderServer(XGInfo.getValue("xgServerUrl"), notifyUrl);
        channel.pay(activity, payInfo(600, "Gems"), payCallBack);
        // Two events: onInitSuccess from setup plus the pay result.
        idleUntil(2);
    }

    @Test
    public void payCreatesTheXgOrderAndPaysIt() throws Exception {
        pay(null);
        // With no doPay answer set, the SDK fails with code -1, and the channel is expected to
        // report 2060 with XG1.
        assertEquals("onPayFail 2060 G1 XG1", lastEvent());
        PayInfo paid = sdk.lastPayInfo;
        // The XG trade number becomes the SDK order, and the callback URL is the server base plus
        // /pay/notify.
        assertEquals("XG1 600 Gems 60 gems http://127.0.0.1:18930/pay/notify",
                paid.order + " " + paid.amount + " " + paid.productName + " " + paid.productDesc + " " + paid.callbackUrl);

        sdk.answerSuccess("doPay", "paid");
        channel.pay(activity, payInfo(600, "Gems"), payCallBack);
        idleUntil(3);
        assertEquals("onPaySuccess 0 G1 XG2", lastEvent());
    }

    @Test
    public void onlyACancelledPayCancelsTheOrder() throws Exception {
        sdk.answerFailure("doPay", "cancelled", 1004);
        pay(null);
        assertEquals("onPayCancel 2100 G1 XG1", lastEvent());
        // The cancel runs on its own thread with no callback, so the test polls the server state
        // for up to five seconds.
        for (int i = 0; i < 100 && !"cancelled".equals(server.orderState("XG1")); i++) {
            Thread.sleep(50);
        }
        assertEquals("cancelled", server.orderState("XG1"));

        sdk.answerFailure("doPay", "declined", 1005);
        channel.pay(activity, payInfo(600, "Gems"), payCallBack);
        idleUntil(3);
        assertEquals("onPayFail 2060 G1 XG2", lastEvent());
        // A fixed wait gives any cancel time to reach the server before the check that XG2 is
        // still created.
        Thread.sleep(200);
        assertEquals("created", server.orderState("XG2"));
    }

    @Test
    public void amountAndProductNameAreCheckedBeforeAnyOrder() throws Exception {
        server = new XGOrderServer(XGInfo.getValue("xgServerUrl"), null);
        // Both checks are expected to fail at once, with no trade numbers: amount 0 gives 2020 and
        // an empty name gives 2010.
        channel.pay(activity, payInfo(0, ""), payCallBack);
        assertEquals("onPayFail 2020 null null", lastEvent());
        channel.pay(activity, payInfo(600, ""), payCallBack);
        assertEquals("onPayFail 2010 null null", lastEvent());
        // No order was created: the next good one is the first.
        channel.pay(activity, payInfo(600, "Gems"), payCallBack);
        // Four events: init, the two checks and this pay; XG1 shows that the checks created no
        // order.
        idleUntil(4);
        assertEquals("onPayFail 2060 G1 XG1", lastEvent());
    }

    @Test
    public void aNotifyUrlInTheNonceStrReplacesTheXgOne() throws Exception {
        // The server is given its own notify URL for the order's nonce string, and the SDK must
        // receive that URL in place of /pay/notify.
        pay("http://127.0.0.1:18931/notify");
        assertEquals("http://127.0.0.1:18931/notify", sdk.lastPayInfo.callbackUrl);
    }

    @Test
    public void anUnreachableXgServerFailsThePay() throws Exception {
        // No server is started, so post fails and OrderService's 2000 path reports with no XG
        // trade number.
        channel.pay(activity, payInfo(600, "Gems"), payCallBack);
        idleUntil(2);
        assertEquals("onPayFail 2000 G1 null", lastEvent());
    }
}
