/*
 * Runnable that reports a login for its stored user to AnalyAgent when run.
 */
package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;

final class LoginTask
        extends RecordTask {

    LoginTask(StatsManager manager, String uid, String userName) {
        super(manager, uid, userName);
    }

    @Override
    public final void run() {
        AnalyAgent.onLogin(this.uid, this.userName);
    }
}
