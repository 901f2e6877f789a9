/*
 * Immutable outcome, built only through success or failure. A success carries data with a null
 * code and a null message; a failure carries a code and a message but no data.
 */
package com.example.HelpBot.core;

/**
 * The outcome of a synchronous HelpBot call: success with data, or an error code and message.
 */
public final class HelpBotResult<T> {
    private final boolean success;
    private final T data;
    private final HelpBotErrorCode errorCode;
    private final String errorMessage;

    private HelpBotResult(boolean success, T data, HelpBotErrorCode errorCode, String errorMessage) {
        this.success = success;
        this.data = data;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static <T> HelpBotResult<T> success(T data) {
        return new HelpBotResult<>(true, data, null, null);
    }

    public static <T> HelpBotResult<T> failure(HelpBotErrorCode errorCode, String errorMessage) {
        // A null message falls back to the code's default, so failure(NETWORK_ERROR, null) carries
        // NETWORK_ERROR's own message.
        return new HelpBotResult<>(false, null, errorCode, errorMessage != null ? errorMessage : errorCode.getMessage());
    }

    public boolean isSuccess() {
        return success;
    }

    public HelpBotErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
