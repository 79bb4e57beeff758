/*
 * Tests the remaining channel jobs one at a time on the host that ChannelHost builds: init, the
 * WebView data directory, logout, role reports, the real-name query, the user center and exit.
 * Most outcomes are read from the recorded events. Others come from what the SDK kept (appSecret,
 * lastReport), from the log under tag XGSDK, or from a WebView static field read through
 * reflection.
 */
package com.syverio.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.RoleInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

public class XGChannelImplTest extends ChannelHost {

    @Test
    public void initHandsTheSdkTheAppSecretAndReportsSuccess() {
        assertEquals("xg-demo-secret", sdk.appSecret);
        // Compared exactly, including the trailing period.
        assertEquals("onInitSuccess 0 Succes.", lastEvent());
    }

    @Test
    public void onlyASecondaryProcessGetsItsOwnWebViewDataDirectory() throws Exception {
        // Reads a private static of WebViewFactory; it stays null after the attach in setup, where
        // the process is the main one.
        Field suffix = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sDataDirectorySuffix");
        suffix.setAccessible(true);
        assertNull(suffix.get(null));

        // Registers a running process for this pid named after the package plus :remote, so the
        // second attach sees a secondary process.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName() + ":remote";
        process.pid = Process.myPid();
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        channel.onApplicationAttachBaseContext(RuntimeEnvironment.getApplication());
        // The suffix is expected to be the full process name.
        assertEquals(process.processName, suffix.get(null));
    }

    @Test
    public void logoutFinishes() {
        channel.logout(activity, null);
        assertEquals("onLogoutFinish 0 logout finish", lastEvent());
    }

    @Test
    public void eachRoleEventReportsTheRole() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setServerId("s1");
        role.setZoneName("Zone 1");
        role.setRoleLevel("7");
        channel.onCreateRole(role);
        assertReported(7);
        role.setRoleLevel("8");
        channel.onEnterGame(role);
        assertReported(8);
        role.setRoleLevel("9");
        channel.onRoleLevelup(role);
        assertReported(9);

        // Clearing lastReport shows that the failing call reports nothing, because the level parse
        // throws before the SDK is reached.
        sdk.lastReport = null;
        role.setRoleLevel("nine");
        assertThrows(NumberFormatException.class, () -> channel.onRoleLevelup(role));
        assertNull(sdk.lastReport);
    }

    private void assertReported(int level) {
        ReportUserGameInfoParam report = sdk.lastReport;
        // The report's roleLevel is expected as a number, so the string 7 reports as 7.
        assertEquals("r1 Hero " + level + " s1 Zone 1",
                report.roleId + " " + report.roleName + " " + report.roleLevel + " " + report.serverId + " " + report.zoneName);
    }

    @Test
    public void realNameQueryMapsTheVerifiedAge() {
        // Only the real-name query is advertised; openUserCenter reports false.
        assertTrue(channel.isMethodSupported("getXGRealNameInfoWithAge"));
        assertFalse(channel.isMethodSupported("openUserCenter"));

        XGGenericCallBack callback = (code, msg, data) -> event(code, msg, data);
        sdk.answerSuccess("doGetVerifiedInfo", "17");
        // Returns 1 and answers at once with code 200, the extra string echoed as msg, and isAdult
        // true only from age 18.
        assertEquals("1", channel.getXGRealNameInfoWithAge(activity, callback, "q"));
        assertEquals("200 q {\"isRealName\":true,\"isAdult\":false,\"age\":17}", lastEvent());
        sdk.answerSuccess("doGetVerifiedInfo", "18");
        channel.getXGRealNameInfoWithAge(activity, callback, "q");
        assertEquals("200 q {\"isRealName\":true,\"isAdult\":true,\"age\":18}", lastEvent());
        sdk.answerFailure("doGetVerifiedInfo", "not verified", 1013);
        channel.getXGRealNameInfoWithAge(activity, callback, "q");
        // A failed verified-info query gives -1, age 0 and both flags false.
        assertEquals("-1 q {\"isRealName\":false,\"isAdult\":false,\"age\":0}", lastEvent());
    }

    @Test
    public void userCenterLogsTheForumUrl() {
        sdk.answerSuccess("doGetForumUrl", "forum://home");
        channel.openUserCenter(activity, null);
        // The forum URL is expected only in the log, at the end of a message after two colons.
        assertTrue(ShadowLog.getLogsForTag("XGSDK").stream().anyMatch(log -> log.msg.endsWith("::forum://home")));
    }

    @Test
    public void exitEndsInDoExit() {
        channel.exit(activity, () -> event("doExit"), null);
        // exit answers before it returns, because the SDK's onExit calls exitGame at once.
        assertEquals("doExit", lastEvent());
    }
}
