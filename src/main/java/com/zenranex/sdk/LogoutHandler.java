/*
 * Lets one shared LogoutHandler start a logout and relogin in native code. reloginHandle calls the
 * JNI method logoutAndReloginGame and logs after that call returns.
 */
package com.zenranex.sdk;

import android.util.Log;

/**
 * Description:注销监听类  <br>
 */
public class LogoutHandler {

    private static String TAG             = "LogoutHandler";
    /**
     * Created by getInstance on its first call and reused after that.
     */
    private static LogoutHandler logoutHandler = null;

    public void reloginHandle() {
        logoutAndReloginGame();
        Log.d(TAG, "Have return loginview");

    }

    public static LogoutHandler getInstance() {
        if (logoutHandler == null) {
            logoutHandler = new LogoutHandler();
        }
        return logoutHandler;
    }

    public static native void logoutAndReloginGame();
}
