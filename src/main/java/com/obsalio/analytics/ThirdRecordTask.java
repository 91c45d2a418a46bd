package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;

final class ThirdRecordTask
        extends RecordTask {

    ThirdRecordTask(StatsManager manager, String uid, String userName) {
        super(manager, uid, userName);
    }

    @Override
    public final void run() {
        AnalyAgent.onLogin(this.uid, this.userName);
    }
}
