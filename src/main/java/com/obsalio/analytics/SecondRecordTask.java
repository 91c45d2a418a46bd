package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;

final class SecondRecordTask
        extends RecordTask {

    SecondRecordTask(StatsManager manager, String uid, String userName) {
        super(manager, uid, userName);
    }

    @Override
    public final void run() {
        AnalyAgent.onActive(this.uid, this.userName);
    }
}
