package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;

final class FifthRecordTask
        extends RecordTask {

    FifthRecordTask(StatsManager manager, String uid, String userName) {
        super(manager, uid, userName);
    }

    @Override
    public final void run() {
        AnalyAgent.onLoginByDevice(this.uid, this.userName);
    }
}
