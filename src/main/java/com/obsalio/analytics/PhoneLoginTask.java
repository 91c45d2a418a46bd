/*
 * Runnable that reports a phone-number login for its stored user to AnalyAgent when run.
 */
package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;

final class PhoneLoginTask
        extends RecordTask {

    PhoneLoginTask(StatsManager manager, String uid, String userName) {
        super(manager, uid, userName);
    }

    @Override
    public final void run() {
        AnalyAgent.onLoginWithPhone(this.uid, this.userName);
    }
}
