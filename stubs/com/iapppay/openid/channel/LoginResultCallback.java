// Stand-in for iApppay's sign-in callback (the SDK is not served): code and JSON or reason text.
package com.iapppay.openid.channel;

public interface LoginResultCallback {
    void onLoginResult(int resultCode, String resultInfo);
}
