/*
 * Runnable that reports a logout for its stored user to AnalyAgent when run.
 */
package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;

final class LogoutTask
        extends RecordTask {

    LogoutTask(StatsManager manager, String uid, String userName) {
        super(manager, uid, userName);
    }

    @Override
    public final void run() {
        AnalyAgent.onLogout(this.uid, this.userName);
    }
}
