// Stand-in for the game center SDK (a sign-in and billing service that no registry serves).
// It has no UI, network or accounts: each call answers at once with the answer its caller set
// beforehand, and it keeps what the channel last gave it so that a test can check it.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import java.util.HashMap;
import java.util.Map;

public class GameCenterSDK {

    /** The code of a call that has no answer set: not signed in, or for doPay unpaid. */
    private static final int NO_ANSWER = -1;

    private static GameCenterSDK instance = new GameCenterSDK();

    private final Map<String, Answer> answers = new HashMap<>();

    public String appSecret;
    public ReportUserGameInfoParam lastReport;
    public ReqUserInfoParam lastUserInfoParam;
    public PayInfo lastPayInfo;

    /** Starts the SDK afresh: no answers set, nothing kept. */
    public static void init(String appSecret, Context context) {
        instance = new GameCenterSDK();
        instance.appSecret = appSecret;
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /** Sets the answer of call (a method's name): onSuccess(msg). */
    public void answerSuccess(String call, String msg) {
        answers.put(call, new Answer(msg, null));
    }

    /** Sets the answer of call (a method's name): onFailure(msg, code). */
    public void answerFailure(String call, String msg, int code) {
        answers.put(call, new Answer(msg, code));
    }

    private void answer(String call, String noAnswer, ApiCallback callback) {
        Answer answer = answers.getOrDefault(call, new Answer(noAnswer, NO_ANSWER));
        if (answer.failureCode == null) {
            callback.onSuccess(answer.msg);
        } else {
            callback.onFailure(answer.msg, answer.failureCode);
        }
    }

    public void doLogin(Context context, ApiCallback callback) {
        answer("doLogin", "not signed in", callback);
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        answer("doGetTokenAndSsoid", "not signed in", callback);
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        answer("doGetVerifiedInfo", "not signed in", callback);
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        lastUserInfoParam = param;
        answer("doGetUserInfo", "not signed in", callback);
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        lastReport = param;
        answer("doReportUserGameInfoData", "not signed in", callback);
    }

    public void doGetForumUrl(ApiCallback callback) {
        answer("doGetForumUrl", "not signed in", callback);
    }

    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        lastPayInfo = payInfo;
        answer("doPay", "unpaid", callback);
    }

    /** The player confirms the exit. */
    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    private static class Answer {

        final String msg;
        final Integer failureCode;

        Answer(String msg, Integer failureCode) {
            this.msg = msg;
            this.failureCode = failureCode;
        }
    }
}
