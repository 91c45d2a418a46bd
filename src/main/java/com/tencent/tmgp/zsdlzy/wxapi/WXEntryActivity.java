/*
 * Activity that receives WeChat responses; it logs each one under the "YYB" tag, then passes it
 * unchanged to the YSDK handler.
 */
package com.tencent.tmgp.zsdlzy.wxapi;

import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity
{

	/**
	 * 记录微信回调日志，然后交给YSDK处理。
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.d("YYB", "WXEntryActivity:onResp");
		super.onResp(resp);
	}
}
