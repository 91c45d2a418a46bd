/*
 * Codes written into the result field of messages to Unity.
 */
package com.fy.aibei.sdk;

class ResultType {
	public static final int OK = 0;
	public static final int CANCEL = 1;
	public static final int COMMFAIL = -1;	
}
