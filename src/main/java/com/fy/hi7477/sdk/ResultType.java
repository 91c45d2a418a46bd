/*
 * Codes for the "result" field: success, failure, cancel.
 */
package com.fy.hi7477.sdk;

 class ResultType {
    public static final int OK = 0;
    public static final int COMMFAIL = -1;
    public static final int CANCEL = 1;
}
