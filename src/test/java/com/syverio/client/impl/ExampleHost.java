package com.syverio.client.impl;

import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.server.XGOrderServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs every job of the channel once, as a game would, under Robolectric as the Android
 * host. ChannelHost attaches the channel, hands in the printing callbacks and calls onCreate.
 * Run it with: mvn -q test -Dtest=ExampleHost
 */
public class ExampleHost extends ChannelHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;

        // The player signs in on the game center.
        sdk.answerSuccess("doLogin", "signed in");
        sdk.answerSuccess("doGetTokenAndSsoid", "{\"token\":\"token-1\",\"ssoid\":\"1001\"}");
        sdk.answerSuccess("doGetVerifiedInfo", "20");
        sdk.answerSuccess("doGetUserInfo", "{\"channel\":\"1\",\"adId\":\"ad-1\"}");
        sdk.answerSuccess("doReportUserGameInfoData", "reported");
        sdk.answerSuccess("doGetForumUrl", "forum://home");
        channel.login(activity, null);

        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("1");
        role.setServerId("s1");
        role.setZoneName("Zone 1");
        channel.onCreateRole(role);
        channel.onEnterGame(role);
        role.setRoleLevel("2");
        channel.onRoleLevelup(role);

        System.out.println("isMethodSupported(getXGRealNameInfoWithAge): " + channel.isMethodSupported("getXGRealNameInfoWithAge"));
        System.out.println("getXGRealNameInfoWithAge returned " + channel.getXGRealNameInfoWithAge(activity,
                (code, msg, data) -> event("onXGGenericCallBack", code, msg, data), "real-name"));
        channel.openUserCenter(activity, null);

        // The game center never pays here: the order is created on the XG server and ends unpaid.
        XGOrderServer server = new XGOrderServer(XGInfo.getValue("xgServerUrl"), null);
        try {
            int before = events.size();
            channel.pay(activity, payInfo(600, "Gems"), payCallBack);
            idleUntil(before + 1);
        } finally {
            server.stop();
        }

        channel.exit(activity, () -> event("doExit"), null);
        channel.logout(activity, null);
    }
}
