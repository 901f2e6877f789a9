/*
 * Forwards log calls to Android's Log under the fixed tag HelpBot, and puts the caller's tag in
 * front of each message. The two-argument methods pass a null throwable to the three-argument
 * ones, and those all go through logMessage. Output happens only when the constructor flag is
 * true, and only the ERROR and WARN levels write anything.
 */
package com.example.HelpBot.log;

import android.util.Log;

/**
 * HelpBot日志记录器实现
 * 可通过构造参数启用或禁用日志输出
 */
public class HelpBotLogger implements IHBLogger {
    private static final String TAG = "HelpBot";
    
    /**
     * 是否启用日志记录
     */
    private final boolean shouldEnableLogging;
    
    public HelpBotLogger(boolean shouldEnableLogging) {
        this.shouldEnableLogging = shouldEnableLogging;
    }
    
    /**
     * 输出日志信息（仅输出 ERROR 和 WARN 级别）
     * @param level 日志级别
     * @param tag 日志来源标签
     * @param message 日志信息
     * @param exception 可选的异常对象
     */
    private void logMessage(LogLevel level, String tag, String message, Throwable exception) {
        // Example: tag "Chat" and message "failed" become "Chat: failed", which is logged under
        // the HelpBot tag.
        String fullMessage = tag + ": " + message;
        
        if (shouldEnableLogging) {
            // Only ERROR and WARN reach Log; DEBUG, and any level not listed here, produces
            // nothing.
            switch (level) {
                case DEBUG:
                    break;
                case ERROR:
                    Log.e(TAG, fullMessage, exception);
                    break;
                case WARN:
                    Log.w(TAG, fullMessage, exception);
                    break;
            }
        }
    }
    
    @Override
    public void d(String tag, String message) {
        // Passing a null throwable keeps all formatting and filtering in logMessage.
        d(tag, message, null);
    }
    
    @Override
    public void e(String tag, String message) {
        e(tag, message, null);
    }
    
    @Override
    public void w(String tag, String message) {
        w(tag, message, null);
    }
    
    @Override
    public void d(String tag, String message, Throwable throwable) {
        logMessage(LogLevel.DEBUG, tag, message, throwable);
    }
    
    @Override
    public void e(String tag, String message, Throwable throwable) {
        logMessage(LogLevel.ERROR, tag, message, throwable);
    }
    
    @Override
    public void w(String tag, String message, Throwable throwable) {
        logMessage(LogLevel.WARN, tag, message, throwable);
    }
}
