/*
 * Callback the game implements to receive login outcomes and real-name check codes.
 */
package com.zenranex.sdk;

public interface  LoginResultListener {


    public void onLoginResult(LoginResultBundle  loginResultBundle);

    public void onRealNameResult(int errorCode);

}
