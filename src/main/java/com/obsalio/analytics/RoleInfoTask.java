/*
 * Runnable that StatsManager.reportRoleInfo starts on its own thread to forward one role snapshot
 * to AnalyAgent.setGameRoleInfo, turning the int level into its decimal string. All fields are
 * final and set once in the constructor.
 */
package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;

final class RoleInfoTask
        implements Runnable {
    final StatsManager manager;
    private final String uid;
    private final String userName;
    private final String serverId;
    private final String roleName;
    private final int level;

    RoleInfoTask(StatsManager manager, String uid, String userName, String serverId, String roleName, int level) {
        this.manager = manager;
        this.uid = uid;
        this.userName = userName;
        this.serverId = serverId;
        this.roleName = roleName;
        this.level = level;
    }

    @Override
    public final void run() {
        AnalyAgent.setGameRoleInfo(this.uid, this.userName, this.serverId, this.roleName, String.valueOf(this.level));
    }
}
