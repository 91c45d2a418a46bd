/*
 * Runnable that reports the app exit for its user, then tells MobclickAgent the process is ending;
 * the Context is kept only for that second call.
 */
package com.obsalio.analytics;

import android.content.Context;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.umeng.analytics.MobclickAgent;

final class ExitTask
        extends RecordTask {
    private final Context context;

    ExitTask(StatsManager manager, String uid, String userName, Context context) {
        super(manager, uid, userName);
        this.context = context;
    }

    @Override
    public final void run() {
        AnalyAgent.onExitApp(this.uid, this.userName);
        MobclickAgent.onKillProcess(this.context);
    }
}
