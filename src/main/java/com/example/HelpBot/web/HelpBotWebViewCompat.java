/*
 * Groups WebView helpers that keep call failures from reaching callers; its single method runs the
 * init and loader scripts for the legacy client.
 */
package com.example.HelpBot.web;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.example.HelpBot.log.HBlogger;

/**
 * WebView 相关的向后兼容封装。
 */
public final class HelpBotWebViewCompat {

    private static final String TAG = "HBWebViewCompat";

    private HelpBotWebViewCompat() {
    }

    /**
     * 执行 JS，内部加上异常保护；失败时以 null 兜底回调。
     */
    public static void evaluateJavascriptCompat(WebView webView, String js, ValueCallback<String> callback) {
        try {
            // A null webView throws here as well and is caught like any other failure.
            webView.evaluateJavascript(js, callback);
        } catch (Exception e) {
            HBlogger.e(TAG, "evaluateJavascriptCompat 异常", e);
            if (callback != null) {
                try {
                    callback.onReceiveValue(null);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
