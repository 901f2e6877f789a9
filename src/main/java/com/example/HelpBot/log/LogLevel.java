/*
 * The three levels that match IHBLogger's three method pairs.
 */
package com.example.HelpBot.log;

/**
 * HelpBot 日志级别
 */
public enum LogLevel {
    DEBUG,
    ERROR,
    WARN
}
