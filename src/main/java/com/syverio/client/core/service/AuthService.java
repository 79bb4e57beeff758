package com.syverio.client.core.service;

import com.syverio.client.api.utils.XGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the auth info that a login success hands the game.
 */
public class AuthService {

    /**
     * Returns a JSON object with the values given under their own names; a null one is left out.
     */
    public static String authInfo(String token, String uid, String userName, String ext) {
        JSONObject authInfo = new JSONObject();
        try {
            authInfo.putOpt("token", token);
            authInfo.putOpt("uid", uid);
            authInfo.putOpt("userName", userName);
            authInfo.putOpt("ext", ext);
        } catch (JSONException e) {
            XGLog.e("build auth info fail", e);
        }
        return authInfo.toString();
    }
}
