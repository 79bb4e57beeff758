/*
 * Base class for the channel tests. startChannel builds a fresh channel, activity and SDK handle
 * before each test. Every callback turns its arguments into one space-joined line in events, and
 * tests compare lastEvent or the event count with the line they expect. idleUntil gives results
 * coming back from background threads through the main looper time to land before a check.
 */
package com.syverio.client.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nearme.game.sdk.GameCenterSDK;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part, as the game and its XG framework would: attaches the channel to the
 * application, hands in the callbacks, which print and record each result, and creates it with an
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelHost {

    /**
     * Shared by all callbacks in the order they fire; the count tells a test how many results have
     * come, one of them always being onInitSuccess from setup.
     */
    protected final List<String> events = new ArrayList<>();
    protected XGChannelImpl channel;
    protected Activity activity;
    protected GameCenterSDK sdk;

    /**
     * Records only the code and both trade numbers; null values print as null, as in onPayFail
     * 2020 null null.
     */
    protected final PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
            event("onPaySuccess", payResult.getCode(), payResult.getGameTradeNo(), payResult.getXgTradeNo());
        }

        @Override
        public void onPayFail(PayInfo payInfo, PayResult payResult) {
            event("onPayFail", payResult.getCode(), payResult.getGameTradeNo(), payResult.getXgTradeNo());
        }

        @Override
        public void onPayCancel(PayInfo payInfo, PayResult payResult) {
            event("onPayCancel", payResult.getCode(), payResult.getGameTradeNo(), payResult.getXgTradeNo());
        }
    };

    @Before
    public void startChannel() {
        channel = new XGChannelImpl();
        // Comes before onCreate because XGChannel's version stores the context through which
        // XGInfo later reads meta-data.
        channel.onApplicationAttachBaseContext(RuntimeEnvironment.getApplication());
        // Must be set before onCreate, since init reports onInitSuccess through it and
        // XGChannelImplTest checks that event.
        channel.setUserCallBack(new UserCallBack() {
            @Override
            public void onInitSuccess(int code, String msg, String ext) {
                event("onInitSuccess", code, msg);
            }

            @Override
            public void onLoginSuccess(int code, String authInfo) {
                event("onLoginSuccess", code, authInfo);
            }

            @Override
            public void onLoginFail(int code, String msg, String channelCode) {
                // Only the code and channel code are kept, so a failure reads onLoginFail 1100
                // 1013; an empty channel code leaves a trailing space.
                event("onLoginFail", code, channelCode);
            }

            @Override
            public void onLoginCancel(int code, String msg) {
                event("onLoginCancel", code);
            }

            @Override
            public void onLogoutFinish(int code, String msg) {
                event("onLogoutFinish", code, msg);
            }
        });
        // setup drives the activity through create, start and resume, so it can serve as the host
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel.onCreate(activity);
        // Taken after onCreate because GameCenterSDK.init replaces the instance; a handle taken
        // earlier would miss the appSecret and the answers set later.
        sdk = GameCenterSDK.getInstance();
    }

    protected void event(Object... parts) {
        StringBuilder event = new StringBuilder();
        for (Object part : parts) {
            // Puts a space before every part but the first; the parts onLoginFail, 1100 and 1013
            // give the line onLoginFail 1100 1013.
            event.append(event.length() == 0 ? "" : " ").append(part);
        }
        events.add(event.toString());
        System.out.println("callback: " + event);
    }

    protected String lastEvent() {
        return events.get(events.size() - 1);
    }

    /** Idles the main looper until count results have come, for five seconds at most. */
    protected void idleUntil(int count) throws InterruptedException {
        // Each of the 100 rounds sleeps 50 ms so the background thread can advance, then runs the
        // queued main-looper tasks such as runOnUiThread posts; on timeout it returns quietly and
        // the next assertion fails.
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The description and game trade number G1 are fixed, so a test varies only the amount and the
     * name, and every pay result is expected to carry G1.
     */
    protected PayInfo payInfo(int amount, String productName) {
        PayInfo payInfo = new PayInfo();
        payInfo.setPayAmount(amount);
        payInfo.setProductName(productName);
        payInfo.setProductDesc("60 gems");
        payInfo.setGameTradeNo("G1");
        return payInfo;
    }
}
