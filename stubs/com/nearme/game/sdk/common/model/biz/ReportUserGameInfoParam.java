// Stand-in for the game center SDK's role report (see GameCenterSDK).
package com.nearme.game.sdk.common.model.biz;

public class ReportUserGameInfoParam {

    public final String roleId;
    public final String roleName;
    public final int roleLevel;
    public final String serverId;
    public final String zoneName;
    public final String type;
    public final Object ext;

    public ReportUserGameInfoParam(String roleId, String roleName, int roleLevel, String serverId,
                                   String zoneName, String type, Object ext) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.zoneName = zoneName;
        this.type = type;
        this.ext = ext;
    }
}
