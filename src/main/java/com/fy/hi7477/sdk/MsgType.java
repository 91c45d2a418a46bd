/*
 * Integer codes placed in the "msgtype" field of messages sent to Unity.
 */
package com.fy.hi7477.sdk;

class MsgType {
    public static final int NONE=0;
    public static final int INIT_SDK=1;
    public static final int LOGIN=3;
    public static final int LOGOUT=4;
    public static final int PAY=5;
    public static final int EXIT=8;


}
