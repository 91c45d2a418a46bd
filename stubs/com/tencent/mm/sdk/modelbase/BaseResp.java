// Stand-in for the WeChat SDK's answer (not served): its error code and error text.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
