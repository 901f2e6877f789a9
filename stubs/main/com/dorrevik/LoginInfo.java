/* Stand-in for the platform SDK's signed-in account: see stubs/README.md. */
package com.dorrevik;

public class LoginInfo {
    private final String umid;
    private final String userName;
    private final String token;

    public LoginInfo(String umid, String userName, String token) {
        this.umid = umid;
        this.userName = userName;
        this.token = token;
    }

    public String getUmid() {
        return umid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "LoginInfo{umid=" + umid + ", userName=" + userName + "}";
    }
}
