// Stand-in for iApppay's billing SDK (not served). Billing stand-in: it never answers paid; a bad
// order is refused with its reason and any other order is answered "unpaid", both with code 3.
package com.iapppay.sdk.main;

import android.app.Activity;

import com.iapppay.interfaces.callback.IPayResultCallback;

import java.util.HashMap;
import java.util.Map;

public class IAppPay {
    public static final int FAIL = 3;
    public static String appId;
    public static String acid;
    public static String payParam;

    public static void init(Activity activity, int screenType, String appId, String acid) {
        IAppPay.appId = appId;
        IAppPay.acid = acid;
    }

    public static void startPay(Activity activity, String param, IPayResultCallback callback) {
        payParam = param;
        Map<String, String> order = new HashMap<String, String>();
        for (String pair : param.split("&")) {
            String[] kv = pair.split("=", 2);
            order.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String transid = order.get("transid");
        if (transid == null || transid.isEmpty()) {
            callback.onPayResult(FAIL, null, "empty transid");
        } else if (appId == null || !appId.equals(order.get("appid"))) {
            callback.onPayResult(FAIL, null, "unknown appid");
        } else {
            callback.onPayResult(FAIL, null, "unpaid");
        }
    }
}
