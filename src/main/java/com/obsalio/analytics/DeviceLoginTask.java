/*
 * Runnable that reports a login by device for its stored user to AnalyAgent when run.
 */
package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;

final class DeviceLoginTask
        extends RecordTask {

    DeviceLoginTask(StatsManager manager, String uid, String userName) {
        super(manager, uid, userName);
    }

    @Override
    public final void run() {
        AnalyAgent.onLoginByDevice(this.uid, this.userName);
    }
}
