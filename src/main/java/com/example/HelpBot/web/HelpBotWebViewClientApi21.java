/*
 * Moves request blocking and navigation control to the request-object callbacks. It uses the same
 * helper checks as HelpBotWebViewClientLegacy, but passes the request's real main-frame flag in
 * place of false.
 */
package com.example.HelpBot.web;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.example.HelpBot.log.HBlogger;

/**
 * Android 5.0+ 适配器：使用 WebResourceRequest 层级的拦截与跳转控制。
 */
public class HelpBotWebViewClientApi21 extends HelpBotWebViewClientLegacy {

    private static final String TAG = "HBWVC_Api21";

    public HelpBotWebViewClientApi21(boolean fullscreen) {
        super(fullscreen);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            if (request == null) {
                // The cast selects the string overload, which the legacy class overrides, so the
                // block check still runs, with a null Uri.
                return super.shouldInterceptRequest(view, (String) null);
            }

            final Uri uri = request.getUrl();
            // Blocked URIs get the helper's response in place of a network load.
            WebResourceResponse blocked = HelpBotWebViewHelper.interceptIfBlocked(uri, request.isForMainFrame());
            if (blocked != null) return blocked;

            return super.shouldInterceptRequest(view, request);
        } catch (Exception e) {
            HBlogger.e(TAG, "shouldInterceptRequest(api21) 异常" , e);
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            Uri uri = request == null ? null : request.getUrl();
            // Returning true stops WebView from loading, so a disallowed or missing Uri, or any
            // exception below, cancels the navigation.
            return !HelpBotWebViewHelper.isUrlAllowed(uri);
        } catch (Exception e) {
            HBlogger.e(TAG, "shouldOverrideUrlLoading(api21) 异常" , e);
            return true;
        }
    }
}
