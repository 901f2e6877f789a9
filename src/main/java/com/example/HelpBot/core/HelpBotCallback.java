/*
 * An asynchronous call answers through onSuccess with its data, or through onFailure with a code
 * and a message.
 */
package com.example.HelpBot.core;

/**
 * Result callback of an asynchronous HelpBot call, invoked on the main thread.
 */
public interface HelpBotCallback<T> {
    void onSuccess(T data);

    void onFailure(HelpBotErrorCode errorCode, String errorMessage);
}
