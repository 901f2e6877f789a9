/*
 * Fixed error codes: 1001 to 1005 for specific failures and 1099 for internal ones. Each message
 * is the default text that HelpBotResult.failure uses when it is given none.
 */
package com.example.HelpBot.core;

/**
 * Error codes reported by the HelpBot SDK, each with a numeric code and a default message.
 */
public enum HelpBotErrorCode {
    NOT_INITIALIZED(1001, "SDK 未初始化"),
    INVALID_CONFIG(1002, "配置无效：缺少 channelId 或 domain"),
    INVALID_PARAM(1003, "参数无效"),
    NETWORK_ERROR(1004, "网络错误"),
    LOGIN_FAILED(1005, "登录失败"),
    INTERNAL_ERROR(1099, "内部错误");

    private final int code;
    private final String message;

    HelpBotErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
