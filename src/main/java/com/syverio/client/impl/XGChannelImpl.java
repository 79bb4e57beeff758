/*
 * Connects the game's generic channel layer to GameCenterSDK for setup, login, logout, exit, role
 * reporting, real-name lookup, forum opening and payment. Login is a chain of asynchronous SDK
 * calls: doLogin, then doGetTokenAndSsoid, then two calls started side by side. Of those,
 * doGetVerifiedInfo decides the login outcome and doGetUserInfo only fills the channel and adId
 * fields. Payment checks the request, creates a server order through OrderService, then passes
 * that order's trade number to doPay and maps the SDK result codes onto PayCallBack. Login, logout
 * and init results go to the game through mUserCallBack, inherited from XGChannel.
 */
package com.syverio.client.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.entity.CreateOrderResponse;
import com.syverio.client.core.service.AuthService;
import com.syverio.client.core.service.OrderCallBack;
import com.syverio.client.core.service.OrderService;
import com.syverio.client.inner.XGChannel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class XGChannelImpl extends XGChannel {

    /**
     * Set by onEnterGame to the role that most recently entered the game.
     */
    private RoleInfo roleInfo = null;

    /**
     * Filled from the doGetUserInfo response during login; stays null until that call succeeds and
     * its JSON parses.
     */
    private String channel;
    private String adId;

    private boolean doApplicationCreate = true;

    @Override
    public String getChannelId() {
        // Returns a fixed channel identifier string.
        return "oppo";
    }

    // 上报角色信息
    private void commitRoleInfo(final RoleInfo roleInfo) {
        // The role level is stored as a string and parsed here, so a non-numeric level throws
        // NumberFormatException before anything is reported.
        ReportUserGameInfoParam reportUserGameInfoParam = new ReportUserGameInfoParam(
                roleInfo.getRoleId(),
                roleInfo.getRoleName(),
                Integer.parseInt(roleInfo.getRoleLevel()),
                roleInfo.getServerId(),
                roleInfo.getZoneName(),
                "default",
                null
        );
        // Reporting is asynchronous and its outcome is only logged; the game gets no result from
        // it.
        GameCenterSDK.getInstance().doReportUserGameInfoData(reportUserGameInfoParam, new ApiCallback() {

            @Override
            public void onSuccess(String resultMsg) {
                XGLog.i("commit roleInfo success" + resultMsg);
                XGLog.i("commit roleInfo success" + "  提交数据" + roleInfo.getRoleId() + roleInfo.getRoleName() + Integer.parseInt(roleInfo.getRoleLevel()) + roleInfo.getServerId());
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                XGLog.e(resultCode + ",commit roleInfo fail:" + resultMsg);
            }
        });
    }

    @Override
    public void exit(final Activity activity, final ExitCallBack exitCallBack, final String exData) {
        // The game's exit callback runs only when the SDK invokes exitGame. exData is not passed
        // to the SDK.
        GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
            @Override
            public void exitGame() {
                exitCallBack.doExit();
            }
        });

    }

    @Override
    public void login(final Activity activity, String ext) {
        // Each stage of the login chain starts only from the previous stage's onSuccess, so a
        // failure at any stage ends the chain there.
        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {

                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        try {
                            // The result must be JSON with "token" and "ssoid" keys. getString
                            // throws JSONException if either is missing, which the catch below
                            // turns into onLoginFail with code 1100.
                            JSONObject tokenAndSsoid = new JSONObject(resultMsg);
                            final String token = tokenAndSsoid.getString("token");
                            final String ssoid = tokenAndSsoid.getString("ssoid");

                            // This lookup alone decides whether the game receives onLoginSuccess
                            // or onLoginFail.
                            GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
                                @Override
                                public void onSuccess(String resultMsg) {

                                    // Certification becomes 2 for age 18 or more and 1 below that.
                                    // For example, resultMsg "17" gives
                                    // {"certification":1,"age":17}, and "18" gives certification
                                    // 2.
                                    int certification = 0;

                                    try {
                                        // resultMsg must be the age as a decimal string. Any other
                                        // text throws here and is reported as login failure 1100.
                                        int age = Integer.parseInt(resultMsg);
                                        if (age >= 18) {
                                            certification = 2;
                                        } else {
                                            certification = 1;
                                        }

                                        JSONObject certificationObj = new JSONObject();
                                        certificationObj.put("certification", certification);
                                        certificationObj.put("age", age);

                                        // Combines token, ssoid and the certification JSON into
                                        // the string the game receives with the login success.
                                        String certificationJson = AuthService.authInfo(token, ssoid, null, certificationObj.toString());
                                        mUserCallBack.onLoginSuccess(XGErrorCode.SUCCESS, certificationJson);
                                    } catch (Exception e) {
                                        XGLog.e("login is fail result msg:" + e.getMessage());
                                        mUserCallBack.onLoginFail(1100, "Failed to parse age integer:" + e.getMessage(), "");
                                    }
                                }

                                @Override
                                public void onFailure(String resultMsg, int resultCode) {
                                    // Code 1012 still logs the user in, with certification 0. Any
                                    // other code, 1013 among them, fails the login.
                                    if (resultCode == 1012) {
                                        // Unlike the success path, this certification JSON has no
                                        // age field.
                                        String certificationJson = AuthService.authInfo(token, ssoid, null, "{\"certification\": 0}");
                                        mUserCallBack.onLoginSuccess(XGErrorCode.SUCCESS, certificationJson);
                                    } else {
                                        mUserCallBack.onLoginFail(1100, resultMsg, "" + resultCode);
                                    }
                                }
                            });

                            // Runs alongside doGetVerifiedInfo and is not awaited. Login success
                            // can reach the game before channel and adId are set.
                            GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(token, ssoid), new ApiCallback() {
                                @Override
                                public void onSuccess(String resultMsg) {
                                    try {
                                        XGLog.i("doGetUserInfo msg:" + resultMsg);
                                        JSONObject object = new JSONObject(resultMsg);
                                        // If "channel" is present but "adId" is missing, channel
                                        // is updated and adId keeps its previous value.
                                        channel = object.getString("channel");
                                        adId = object.getString("adId");
                                    } catch (JSONException e) {
                                        XGLog.e("doGetUserInfo is fail", e);
                                    }
                                }

                                @Override
                                public void onFailure(String resultMsg, int resultCode) {
                                    XGLog.i("doGetUserInfo is fail result msg:" + resultMsg + ",code:" + resultCode);
                                }
                            });

                        } catch (JSONException e) {
                            XGLog.e("login is fail result msg:" + e.getMessage());
                            mUserCallBack.onLoginFail(1100, "Failed to parse Json string:" + e.getMessage(), "");
                        }
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        XGLog.i("login is failure result msg:" + resultMsg + "result code:" + resultCode);
                        // A failure to fetch the token is reported as login failure 1100, with the
                        // SDK result code passed as text in the third argument.
                        mUserCallBack.onLoginFail(1100, "Failed to parse Json string:" + resultMsg, "" + resultCode);
                    }
                });
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                // SDK codes 1004 and 30001004 count as the user cancelling and map to
                // onLoginCancel 1200. Every other code maps to onLoginFail 1100.
                if (resultCode == 1004 || resultCode == 30001004) {
                    mUserCallBack.onLoginCancel(1200, "Failed to parse Json string:" + resultMsg);
                } else {
                    mUserCallBack.onLoginFail(1100, "Failed to parse Json string:" + resultMsg, "" + resultCode);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity, String ext) {
        // Logout does not call the SDK; it reports success to the game at once.
        mUserCallBack.onLogoutFinish(XGErrorCode.SUCCESS, "logout finish");
    }

    //处理Android 9.0 webview 多进程共用数据目录的问题
    @Override
    public void onApplicationAttachBaseContext(Context context) {
        super.onApplicationAttachBaseContext(context);
        // From API 28 on, WebView cannot share one data directory across processes of an app. Each
        // process other than the main one gets its own directory, suffixed with that process's
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            String packageName = XGInfo.getPackageName();
            // The main process is the one named after the package; it keeps the default directory.
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Finds the current process's name by matching its pid against the running app processes.
     * Returns null for a null context or when no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate(Activity activity) {
        // Initializes the SDK with the configured appSecret, then reports init success straight
        // away without waiting on any SDK result.
        GameCenterSDK.init(XGInfo.getValue("appSecret"), activity);
        mUserCallBack.onInitSuccess(XGErrorCode.SUCCESS, "Succes.", null);
    }

    @Override
    public void onCreateRole(RoleInfo roleInfo) {
        commitRoleInfo(roleInfo);
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        // Only entering the game stores the role. Creating a role and levelling up only report it.
        this.roleInfo = roleInfo;
        commitRoleInfo(roleInfo);
    }

    @Override
    public void onRoleLevelup(RoleInfo roleInfo) {
        commitRoleInfo(roleInfo);
    }

    @Override
    public boolean isMethodSupported(String method) {
        // getXGRealNameInfoWithAge is the only method name reported as supported; any other name,
        // or null, gives false.
        if ("getXGRealNameInfoWithAge".equals(method)) {
            return true;
        }
        return false;
    }

    /**
     * Returns "1" at once. The real answer arrives later through callback: code 200 when the SDK
     * returns verified info and -1 when it fails. context is not used.
     */
    public String getXGRealNameInfoWithAge(final Object context, final XGGenericCallBack callback, final String customInfo) {
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                XGLog.i("XGChannelImpl--->doGetVerifiedInfo--->resultMsg::" + resultMsg);
                JSONObject jsonObj = new JSONObject();
                try {
                    // If resultMsg is not an integer, parsing throws before any key is put. The
                    // callback below then still gets code 200, but with an empty JSON object.
                    int age = Integer.parseInt(resultMsg);
                    jsonObj.put("isRealName", true);
                    if (age >= 18) {
                        jsonObj.put("isAdult", true);
                    } else {
                        jsonObj.put("isAdult", false);
                    }
                    jsonObj.put("age", age);
                } catch (Exception e) {
                    XGLog.e("XGChannelImpl--->doGetVerifiedInfo--->", e);
                }
                // For example, resultMsg "20" gives {"isRealName":true,"isAdult":true,"age":20},
                // and "16" gives isAdult false with age 16.
                callback.onXGGenericCallBack(200, customInfo, jsonObj);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                XGLog.i("XGChannelImpl--->doGetVerifiedInfo--->resultMsg::" + resultMsg + ",resultCode::" + resultCode);
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("isRealName", false);
                    jsonObj.put("isAdult", false);
                    jsonObj.put("age", 0);
                } catch (JSONException e) {
                    XGLog.e("XGChannelImpl--->doGetVerifiedInfo--->", e);
                }
                // On failure the game gets fixed values: not real-name verified, not adult, age 0.
                callback.onXGGenericCallBack(-1, customInfo, jsonObj);
            }
        });
        return "1";
    }

    /**
     * 支持应用内打开论坛
     */
    @Override
    public void openUserCenter(Activity context, String extra) {
        // Runs the base behaviour first, then asks the SDK for the forum. Either result is only
        // logged.
        super.openUserCenter(context, extra);
        XGLog.i("XGChannelImpl--->openUserCenter");
        GameCenterSDK.getInstance().doGetForumUrl(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                XGLog.i("XGChannelImpl--->openUserCenter--->打开论坛成功::"+resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                XGLog.i("XGChannelImpl--->openUserCenter--->打开论坛失败::"+resultMsg);
            }
        });
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final PayCallBack payCallBack) {
        // Both checks run before any order is created: amount 0 or below fails with 2020, and an
        // empty or null product name fails with 2010.
        if (payInfo.getPayAmount() <= 0) {
            payCallBack.onPayFail(payInfo, new PayResult(2020, "Pay amount can't be 0 or negative.", null));
            XGLog.e("Pay amount can't be 0 or negative.");
            return;
        }
        if (payInfo.getProductName() == null || payInfo.getProductName().length() == 0) {
            payCallBack.onPayFail(payInfo, new PayResult(2010, "Product name is required.", null));
            XGLog.e("Product name is required.");
            return;
        }
        // The order is created on the server under the configured appId. Channel payment starts
        // only once onOrderCreated fires.
        OrderService.createOrder(activity, XGInfo.getValue("appId"), payInfo, new OrderCallBack() {
            /**
             * 订单创建回调
             */
            @Override
            public void onOrderCreated(PayInfo payInfo, CreateOrderResponse coResponse) {
                XGLog.d("Created XG order successfully, start to channel pay.");
                try {
                    // Any exception thrown while preparing or starting the channel payment becomes
                    // onPayFail 2000, with "-1" as the channel code and the exception message as
                    // detail.
                    processPay(activity, payInfo, coResponse, payCallBack);
                } catch (Exception e) {
                    XGLog.e("error in pay", e);
                    PayResult payResult =
                            new PayResult(
                                    2000,
                                    "pay failed ",
                                    payInfo.getGameTradeNo(),
                                    coResponse.getTradeNo(),
                                    "-1",
                                    e.getMessage());
                    payCallBack.onPayFail(payInfo, payResult);
                }
            }
        }, payCallBack);
    }

    /**
     * 替换平台的回调地址为服务器的XGPayNotifyUrl
     */
    private void processPay(Activity context, final PayInfo payInfo, final CreateOrderResponse coResponse, final PayCallBack payCallBack) {
        // The server trade number is used for both order fields of the SDK's PayInfo, which links
        // the channel payment to the server order.
        String orderNo = coResponse.getTradeNo();

        com.nearme.game.sdk.common.model.biz.PayInfo realPayInfo =
                new com.nearme.game.sdk.common.model.biz.PayInfo(orderNo, orderNo, payInfo.getPayAmount());
        realPayInfo.setProductDesc(payInfo.getProductDesc());
        realPayInfo.setProductName(payInfo.getProductName());
        // Sets the default notify URL. It is replaced below only when the order response carries a
        // non-empty notifyUrl.
        realPayInfo.setCallbackUrl(OrderService.getXgPayNotifyUrl());
        try {
            // The response's nonceStr field is read as JSON. If it is not valid JSON, the error is
            // logged and the default callback URL stays.
            if(coResponse.getData().getNonceStr() != null && !coResponse.getData().getNonceStr().isEmpty()) {
                JSONObject object = new JSONObject(coResponse.getData().getNonceStr());
                // optString returns an empty string for a missing key, so the isEmpty check is
                // what keeps the default URL in that case.
                if(object.optString("notifyUrl") != null && !object.optString("notifyUrl").isEmpty()) {
                    realPayInfo.setCallbackUrl(object.optString("notifyUrl"));
                }
            }
        } catch (JSONException e) {
            XGLog.e("parse CreateOrderResponseJson fail",e);
        }

        // doPay is asynchronous; the game learns the result only through the callbacks below.
        GameCenterSDK.getInstance().doPay(context, realPayInfo, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                PayResult payResult =
                        new PayResult(
                                XGErrorCode.SUCCESS, "Succes.", payInfo.getGameTradeNo(), coResponse.getTradeNo(), String.valueOf(XGErrorCode.SUCCESS), resultMsg);
                payCallBack.onPaySuccess(payInfo, payResult);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                // SDK code 1004 means cancelled: the game gets onPayCancel 2100 and the server
                // order is cancelled. Every other code gives onPayFail 2060, and the order is left
                // as it is.
                if (resultCode == 1004) {
                    PayResult payResult =
                            new PayResult(
                                    2100,
                                    "Pay canceled",
                                    payInfo.getGameTradeNo(),
                                    coResponse.getTradeNo(),
                                    String.valueOf(resultCode),
                                    resultMsg);
                    payCallBack.onPayCancel(payInfo, payResult);
                    // The server order is cancelled only after the game has been told of the
                    // cancel.
                    OrderService.cancelOrder(coResponse);
                } else {
                    PayResult payResult =
                            new PayResult(
                                    2060,
                                    "Pay failed : channel response",
                                    payInfo.getGameTradeNo(),
                                    coResponse.getTradeNo(),
                                    String.valueOf(resultCode),
                                    resultMsg);
                    payCallBack.onPayFail(payInfo, payResult);
                }
            }
        });
        // Logged right after doPay is called, before any payment result has arrived.
        XGLog.d("Invoked Oppo pay action.");
    }
}
