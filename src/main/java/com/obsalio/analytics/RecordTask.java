/*
 * Immutable base whose fields are set once in the constructor and read by each subclass's run.
 */
package com.obsalio.analytics;

/** What the record tasks share: the manager and the user they report. */
abstract class RecordTask
        implements Runnable {
    final StatsManager manager;
    final String uid;
    final String userName;

    RecordTask(StatsManager manager, String uid, String userName) {
        this.manager = manager;
        this.uid = uid;
        this.userName = userName;
    }
}
