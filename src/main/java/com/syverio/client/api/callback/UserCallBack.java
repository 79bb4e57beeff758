package com.syverio.client.api.callback;

/**
 * The game's listener for init, login and logout results.
 */
public interface UserCallBack {

    void onInitSuccess(int code, String msg, String ext);

    void onLoginSuccess(int code, String authInfo);

    void onLoginFail(int code, String msg, String channelCode);

    void onLoginCancel(int code, String msg);

    void onLogoutFinish(int code, String msg);
}
