/* Stand-in for the platform SDK's logout listener: see stubs/README.md. */
package com.dorrevik;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String errMsg);
}
