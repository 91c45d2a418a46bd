/*
 * Runnable that reports one payment to both AnalyAgent and UMGameAgent.
 */
package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.umeng.analytics.game.UMGameAgent;

final class PaymentTask
        extends RecordTask {
    private final String item;
    private final double amount;
    private final String orderId;
    private final double rate;
    private final int source;

    PaymentTask(StatsManager manager, String uid, String userName, String item, double amount, String orderId, double rate, int source) {
        super(manager, uid, userName);
        this.item = item;
        this.amount = amount;
        this.orderId = orderId;
        this.rate = rate;
        this.source = source;
    }

    @Override
    public final void run() {
        // The amount becomes text through String.valueOf, so 6.48 is sent as "6.48".
        AnalyAgent.onPayment(this.uid, this.userName, this.orderId, String.valueOf(this.amount));
        // Quantity is fixed at 1, and the fourth argument is amount times rate, about 64.8 for
        // 6.48 at rate 10.
        UMGameAgent.pay(this.amount, this.item, 1, this.amount * this.rate, this.source);
    }
}
