// Stand-in for iApppay's billing callback (the SDK is not served): code, signature and reason text.
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signvalue, String resultInfo);
}
