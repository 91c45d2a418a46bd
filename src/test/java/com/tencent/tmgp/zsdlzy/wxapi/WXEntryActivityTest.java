/*
 * Builds WXEntryActivity and passes onResp a BaseResp with errCode -2. It then checks that onResp
 * logs under the YYB tag, hands that same object to YSDKWXEntryActivity.wxResp and finishes the
 * activity.
 */
package com.tencent.tmgp.zsdlzy.wxapi;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void onRespLogsAndHandsTheAnswerToYsdk() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        BaseResp resp = new BaseResp();
        resp.errCode = -2;
        activity.onResp(resp);
        assertTrue(ShadowLog.getLogsForTag("YYB").stream().anyMatch(l -> l.msg.equals("WXEntryActivity:onResp")));
        // assertSame requires the very instance, not an equal copy.
        assertSame(resp, YSDKWXEntryActivity.wxResp);
        assertTrue(activity.isFinishing());
    }
}
