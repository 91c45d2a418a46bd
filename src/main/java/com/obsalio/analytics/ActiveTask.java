/*
 * Runnable that reports the active event for its stored user to AnalyAgent when run.
 */
package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;

final class ActiveTask
        extends RecordTask {

    ActiveTask(StatsManager manager, String uid, String userName) {
        super(manager, uid, userName);
    }

    @Override
    public final void run() {
        AnalyAgent.onActive(this.uid, this.userName);
    }
}
