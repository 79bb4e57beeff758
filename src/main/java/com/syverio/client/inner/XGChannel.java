package com.syverio.client.inner;

import android.app.Activity;
import android.content.Context;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGInfo;

/**
 * The channel interface that the XG framework calls. Each channel extends it and reports results
 * through mUserCallBack, which the host hands in before calling anything else.
 */
public abstract class XGChannel {

    protected UserCallBack mUserCallBack;

    public void setUserCallBack(UserCallBack userCallBack) {
        this.mUserCallBack = userCallBack;
    }

    public abstract String getChannelId();

    public void onApplicationAttachBaseContext(Context context) {
        XGInfo.setContext(context);
    }

    public abstract void onCreate(Activity activity);

    public abstract void login(Activity activity, String ext);

    public abstract void logout(Activity activity, String ext);

    public abstract void onCreateRole(RoleInfo roleInfo);

    public abstract void onEnterGame(RoleInfo roleInfo);

    public abstract void onRoleLevelup(RoleInfo roleInfo);

    public abstract void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack);

    public abstract void exit(Activity activity, ExitCallBack exitCallBack, String exData);

    /**
     * A channel without a user center does nothing here.
     */
    public void openUserCenter(Activity context, String extra) {
    }

    /**
     * A channel supports no optional method unless it says so.
     */
    public boolean isMethodSupported(String method) {
        return false;
    }
}
