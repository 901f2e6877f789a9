/*
 * Static front for logging errors and warnings. Each call is passed to the IHBLogger held in a
 * volatile field, so every thread reads the logger that is current.
 */
package com.example.HelpBot.log;

import com.example.HelpBot.BuildConfig;

/**
 * HelpBot 内部日志入口：转发到当前的 IHBLogger，默认在 DEBUG 构建中输出。
 */
public final class HBlogger {
    private static volatile IHBLogger logger = new HelpBotLogger(BuildConfig.DEBUG);

    private HBlogger() {
    }

    public static void e(String tag, String message) {
        logger.e(tag, message);
    }

    public static void w(String tag, String message) {
        logger.w(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        logger.e(tag, message, throwable);
    }
}
