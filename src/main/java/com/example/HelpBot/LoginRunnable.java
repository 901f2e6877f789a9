/*
 * Performs one login request and reports its outcome: it calls HelpBot.login with the request's
 * user id and token, updates the shared logged-in flag to match, then notifies the request's
 * callback. A failed result without its own code or message falls back to LOGIN_FAILED and its
 * message.
 */
package com.example.HelpBot;

import com.example.HelpBot.core.HelpBotErrorCode;
import com.example.HelpBot.core.HelpBotResult;
import com.example.HelpBot.log.HBlogger;

public class LoginRunnable implements Runnable {

    public final HelpBot.LoginRequest request;
    public LoginRunnable(HelpBot.LoginRequest request) {
        this.request = request;
    }
    @Override
    public void run() {

        try {

            // 登录
            HelpBotResult result = HelpBot.login(request.userId, request.userToken);

            if (result.isSuccess()) {
                HelpBot.setLoggedIn(true);

                // 登录成功直接调用成功回调
                HelpBot.notifyLoginResult(request.callback, null);
            } else {
                HelpBot.setLoggedIn(false);

                // 登录失败使用 SDK 返回的错误码和消息
                HelpBotErrorCode errorCode = result.getErrorCode() != null
                        ? result.getErrorCode()
                        : HelpBotErrorCode.LOGIN_FAILED;
                // A non-null error code can still be paired with the default LOGIN_FAILED message.
                String errorMessage = result.getErrorMessage() != null
                        ? result.getErrorMessage()
                        : HelpBotErrorCode.LOGIN_FAILED.getMessage();
                HelpBot.notifyLoginFailure(request.callback, errorCode, errorMessage);
            }

        } catch (Exception e) {
            // If the success callback itself throws after the flag was set true, this resets it to
            // false and also reports INTERNAL_ERROR.
            HBlogger.e("HelpBot", "login 异常", e);
            HelpBot.setLoggedIn(false);

            // 异常情况
            HelpBot.notifyLoginFailure(request.callback, HelpBotErrorCode.INTERNAL_ERROR,
                    "登录异常: " + e.getMessage());
        }
    }
}
