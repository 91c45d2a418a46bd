/*
 * Runnable that reports a registration for its stored user to AnalyAgent when run.
 */
package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;

final class RegisterTask
        extends RecordTask {

    RegisterTask(StatsManager manager, String uid, String userName) {
        super(manager, uid, userName);
    }

    @Override
    public final void run() {
        AnalyAgent.onRegister(this.uid, this.userName);
    }
}
