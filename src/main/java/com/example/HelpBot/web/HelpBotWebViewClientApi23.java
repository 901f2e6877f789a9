/*
 * Adds the newer per-request error callbacks on top of the Api21 client. Both network errors and
 * HTTP errors are written to the log. Only main-frame errors go on to the HelpBotWebViewSession
 * singleton, with a source name, the URL string, and either an error code or an HTTP status.
 * Sub-resource HTTP errors that the helper calls ignorable are dropped before any logging, and
 * each handler catches its own exceptions.
 */
package com.example.HelpBot.web;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.example.HelpBot.log.HBlogger;

/**
 * Android 6.0+：补充 WebResourceRequest 级的错误回调，拦截与跳转沿用 Api21。
 */
public class HelpBotWebViewClientApi23 extends HelpBotWebViewClientApi21 {

    private static final String TAG = "HBWVC_Api23";

    public HelpBotWebViewClientApi23(boolean fullscreen) {
        super(fullscreen);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // super is not called: it would hand a main-frame error on to the legacy callback, which
        // reports it too. Every error is logged, but the session only hears about some of them.
        // Failures while logging or reporting are swallowed, so this callback never throws back
        // into the WebView.
        try {
            Uri url = request == null ? null : request.getUrl();
            boolean mainFrame = request != null && request.isForMainFrame();

            // Boxed, so that a missing error is logged and reported as null and not as a made-up
            // code.
            Integer errorCode = error == null ? null : error.getErrorCode();
            String description = null;
            // getDescription returns a CharSequence, so String.valueOf turns it into a plain
            // String.
            if (error != null && error.getDescription() != null) {
                description = String.valueOf(error.getDescription());
            }

            String flag = "onReceivedError: url=" + (url == null ? "null" : url.toString())
                    + ", mainFrame=" + mainFrame
                    + ", errorCode=" + errorCode
                    + ", desc=" + description;
            HBlogger.e(TAG, flag);

            // 只上报主框架的加载错误
            if (mainFrame) {
                // The HTTP status argument stays null here; only onReceivedHttpError fills it.
                HelpBotWebViewSession.getInstance().onWebViewLoadError(
                        "onReceivedError",
                        url == null ? null : url.toString(),
                        errorCode,
                        description,
                        true,
                        null
                );
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Unlike onReceivedError, super is called first; neither the Api21 nor the legacy class
        // overrides this callback, so it goes straight to WebViewClient.
        super.onReceivedHttpError(view, request, errorResponse);
        try {
            Uri url = request == null ? null : request.getUrl();
            boolean mainFrame = request != null && request.isForMainFrame();
            // These getters return null for a null or throwing response, so the log line and
            // report can always be built.
            Integer statusCode = safeGetHttpStatus(errorResponse);
            String reason = safeGetReasonPhrase(errorResponse);

            // The ignorable check applies only to sub-resources, so a main-frame HTTP error is
            // always logged and reported, whatever its status.
            if (!mainFrame && HelpBotWebViewHelper.isIgnorableSubresourceHttpError(url, statusCode)) {
                return;
            }

            String flag = "onReceivedHttpError: url=" + (url == null ? "null" : url.toString())
                    + ", mainFrame=" + mainFrame
                    + ", httpStatus=" + statusCode
                    + ", reason=" + reason;
            // Main-frame failures are logged as errors; sub-resource ones only as warnings, and
            // they are not reported.
            if (mainFrame) {
                HBlogger.e(TAG, flag);
            } else {
                HBlogger.w(TAG, flag);
            }

            if (mainFrame) {
                // Here the error-code slot is null and the status is the last argument, the
                // reverse of onReceivedError.
                HelpBotWebViewSession.getInstance().onWebViewLoadError(
                        "onReceivedHttpError",
                        url == null ? null : url.toString(),
                        null,
                        reason,
                        true,
                        statusCode
                );
            }
        } catch (Exception ignored) {
        }
    }
}
