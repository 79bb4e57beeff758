/*
 * Generic result callback that carries a code, a message and a JSON payload.
 */
package com.syverio.client.api.callback;

import org.json.JSONObject;

public interface XGGenericCallBack {

    void onXGGenericCallBack(int code, String msg, JSONObject data);
}
