/*
 * Logger contract for three levels, each with a plain form and a form that also takes a Throwable.
 */
package com.example.HelpBot.log;

/**
 * HelpBot 日志接口
 */
public interface IHBLogger {
    void d(String tag, String message);

    void e(String tag, String message);

    void w(String tag, String message);

    void d(String tag, String message, Throwable throwable);

    void e(String tag, String message, Throwable throwable);

    void w(String tag, String message, Throwable throwable);
}
