/*
 * Tests the channel's login against answers set on the SDK. signIn gives successful answers for
 * the three sign-in calls, and each test overrides one of them before calling login. The SDK
 * answers at once, so every login result is already recorded when login returns.
 */
package com.syverio.client.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class LoginTest extends ChannelHost {

    @Before
    public void signIn() {
        sdk.answerSuccess("doLogin", "signed in");
        sdk.answerSuccess("doGetTokenAndSsoid", "{\"token\":\"t1\",\"ssoid\":\"s1\"}");
        sdk.answerSuccess("doGetVerifiedInfo", "20");
    }

    @Test
    public void loginHandsTheGameTokenSsoidAndCertification() {
        channel.login(activity, null);
        // Expects the ssoid as uid, and an ext string holding certification 2 for age 20, nested
        // as escaped JSON.
        assertEquals("onLoginSuccess 0 {\"token\":\"t1\",\"uid\":\"s1\",\"ext\":\"{\\\"certification\\\":2,\\\"age\\\":20}\"}", lastEvent());
        assertEquals("t1 s1", sdk.lastUserInfoParam.token + " " + sdk.lastUserInfoParam.ssoid);
    }

    @Test
    public void certificationFollowsTheVerifiedInfo() {
        // An age under 18 is expected to give certification 1 instead of 2.
        sdk.answerSuccess("doGetVerifiedInfo", "17");
        channel.login(activity, null);
        assertEquals("onLoginSuccess 0 {\"token\":\"t1\",\"uid\":\"s1\",\"ext\":\"{\\\"certification\\\":1,\\\"age\\\":17}\"}", lastEvent());

        // Code 1012 still lets the login succeed, with certification 0 and a space before the 0 in
        // the expected text; codes 1013 and 1005 fail it with 1100 and the SDK code.
        sdk.answerFailure("doGetVerifiedInfo", "not verified", 1012);
        channel.login(activity, null);
        assertEquals("onLoginSuccess 0 {\"token\":\"t1\",\"uid\":\"s1\",\"ext\":\"{\\\"certification\\\": 0}\"}", lastEvent());

        sdk.answerFailure("doGetVerifiedInfo", "refused", 1013);
        channel.login(activity, null);
        assertEquals("onLoginFail 1100 1013", lastEvent());

        sdk.answerFailure("doGetVerifiedInfo", "network", 1005);
        channel.login(activity, null);
        assertEquals("onLoginFail 1100 1005", lastEvent());
    }

    @Test
    public void loginFailureCodesSplitIntoCancelAndFail() {
        // Both 1004 and 30001004 are expected as cancels with code 1200, while 1005 is a failure.
        sdk.answerFailure("doLogin", "cancelled", 1004);
        channel.login(activity, null);
        assertEquals("onLoginCancel 1200", lastEvent());
        sdk.answerFailure("doLogin", "cancelled", 30001004);
        channel.login(activity, null);
        assertEquals("onLoginCancel 1200", lastEvent());
        sdk.answerFailure("doLogin", "network", 1005);
        channel.login(activity, null);
        assertEquals("onLoginFail 1100 1005", lastEvent());
    }

    @Test
    public void malformedAnswersFailTheLogin() {
        // A non-numeric age is expected to fail the login with an empty channel code, which leaves
        // the trailing space.
        sdk.answerSuccess("doGetVerifiedInfo", "adult");
        channel.login(activity, null);
        assertEquals("onLoginFail 1100 ", lastEvent());

        sdk.answerSuccess("doGetTokenAndSsoid", "{\"token\":\"t1\"}");
        channel.login(activity, null);
        assertEquals("onLoginFail 1100 ", lastEvent());
        // onInitSuccess plus the two failures, so each bad answer reports exactly once.
        assertEquals(3, events.size());
    }
}
