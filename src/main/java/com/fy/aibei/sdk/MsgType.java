/*
 * Codes written into the msgtype field of messages to Unity.
 */
package com.fy.aibei.sdk;

class MsgType {
	public static final int NONE = 0;

	public static final int LOGIN = 3;
	public static final int LOGOUT = 4;
	
	public static final int PAY = 5;
}
