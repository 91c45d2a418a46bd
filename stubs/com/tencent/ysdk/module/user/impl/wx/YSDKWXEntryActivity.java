// Stand-in for Tencent YSDK's WeChat entry activity (not served): onResp hands WeChat's answer to
// YSDK's login state, kept here in a static field, and finishes.
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class YSDKWXEntryActivity extends Activity {
    public static BaseResp wxResp;

    public void onResp(BaseResp resp) {
        wxResp = resp;
        finish();
    }
}
