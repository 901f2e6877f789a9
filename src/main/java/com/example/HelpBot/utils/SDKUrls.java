/*
 * Paths joined to HelpBotConfig's domain, which the Builder always ends with a slash, so paths
 * without a leading slash can be appended directly. The loader path starts with a slash, so it
 * resolves from the host root.
 */
package com.example.HelpBot.utils;

/**
 * Paths on the help desk's domain that the SDK uses.
 */
public final class SDKUrls {
    /** 会话页面 */
    public static final String WEBCHAT_PAGE = "webchat/index.html";
    /** Web SDK 加载脚本（相对会话页面所在域名） */
    public static final String WEBCHAT_LOADER_JS = "/webchat/loader.js";
    /** 渠道配置 */
    public static final String SDK_CONFIG = "api/sdk/config";
    /** 用户登录 */
    public static final String SDK_LOGIN = "api/sdk/login";
    /** 系统信息上报 */
    public static final String SYSTEM_INFO = "api/sdk/system-info";

    private SDKUrls() {
    }
}
