/*
 * Base WebViewClient that the Api21 and Api23 clients extend. It asks HelpBotWebViewHelper whether
 * each request should be blocked or each navigation refused. After a page loads, it builds an init
 * payload from the SDK config and runs two scripts: one passes the payload, the other loads the
 * web chat loader. Network and SSL errors are logged and reported to the HelpBotWebViewSession
 * singleton, and HTTP auth requests are only logged. The fullscreen flag, fixed at construction,
 * reaches the page only through that payload.
 */
package com.example.HelpBot.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.HelpBot.HelpBot;
import com.example.HelpBot.core.HelpBotConfig;
import com.example.HelpBot.log.HBlogger;
import com.example.HelpBot.utils.SDKUrls;

import org.json.JSONObject;

/**
 * 基础 WebViewClient：旧版回调签名下的拦截、跳转控制与页面初始化。
 */
public class HelpBotWebViewClientLegacy extends WebViewClient {

    private static final String TAG = "HBWVC_Legacy";

    /**
     * Copied into the payload's fullscreen key each time a page finishes.
     */
    private final boolean fullscreen;

    public HelpBotWebViewClientLegacy(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Both static getters return null for a null response or when the getter throws, so subclasses
     * can always build a log line from them.
     */
    public static Integer safeGetHttpStatus(WebResourceResponse errorResponse) {
        if (errorResponse == null) return null;
        try {
            return errorResponse.getStatusCode();
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String safeGetReasonPhrase(WebResourceResponse errorResponse) {
        if (errorResponse == null) return null;
        try {
            return errorResponse.getReasonPhrase();
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            // Runs on every finished page load, including later navigations, so both scripts are
            // sent again each time.
            JSONObject initPayload = new JSONObject();
            HelpBotConfig sdkConfig = HelpBot.getConfig();
            // Without a config, only the three fixed keys further down are sent.
            if (sdkConfig != null) {
                initPayload.put("baseURL", sdkConfig.getDomain());
                initPayload.put("channelId", sdkConfig.getChannelId());
                initPayload.put("fullPrivacyMode", sdkConfig.isFullPrivacyMode());
                // The privacy flag is sent under two key names with the same value.
                initPayload.put("full_privacy_enabled", sdkConfig.isFullPrivacyMode());
                initPayload.put("useDevAPI", sdkConfig.isUseDevApi());
                // Dev API mode sends the company and user ids; otherwise the pre-generated token
                // is sent, and any of these is left out when null.
                if (sdkConfig.isUseDevApi()) {
                    if (sdkConfig.getCompanyId() != null) {
                        initPayload.put("companyId", sdkConfig.getCompanyId());
                    }
                    if (sdkConfig.getUserId() != null) {
                        initPayload.put("userId", sdkConfig.getUserId());
                    }
                } else {
                    if (sdkConfig.getPreGeneratedToken() != null) {
                        initPayload.put("preGeneratedToken", sdkConfig.getPreGeneratedToken());
                    }
                }
            }
            // These three keys are set whether or not a config exists.
            initPayload.put("autoInit", false);
            initPayload.put("hideBubble", true);
            initPayload.put("fullscreen", fullscreen);

            String initJs = HelpBotJsCommand.buildInitConfig(initPayload);
            // Both script results are ignored; the init script is sent before the loader script.
            HelpBotWebViewCompat.evaluateJavascriptCompat(view, initJs, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });

            String loadJs = HelpBotJsCommand.buildLoadScript(SDKUrls.WEBCHAT_LOADER_JS);
            HelpBotWebViewCompat.evaluateJavascriptCompat(view, loadJs, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } catch (Exception e) {
            HBlogger.e(TAG, "onPageFinished 初始化异常", e);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Every error that arrives through this old callback is logged and reported, with the
        // integer code and a null HTTP status, without any main-frame filtering.
        super.onReceivedError(view, errorCode, description, failingUrl);
        try {
            String err = description == null ? null : description;
            HBlogger.e(TAG, "onReceivedError(legacy): url=" + failingUrl + ", errorCode=" + errorCode + ", desc=" + err);
            HelpBotWebViewSession.getInstance().onWebViewLoadError(
                "onReceivedError_legacy",
                failingUrl,
                errorCode,
                err,
                true,
                null
            );
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // WebViewClient's default cancels the auth request; this override only adds a warning with
        // the host and realm.
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
        HBlogger.w(TAG, "onReceivedHttpAuthRequest: " + host + " / " + realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // SSL 证书错误一律取消加载，并上报加载错误。
        if (handler != null) {
            try {
                // Cancelling comes before logging, so the load is stopped even if the report below
                // throws.
                handler.cancel();
            } catch (Exception ignored) {
            }
        }
        try {
            String failedUrl = error == null ? null : error.getUrl();
            // -1 stands in the log and the reported description when no SslError was given.
            int primaryError = error == null ? -1 : error.getPrimaryError();
            HBlogger.e(TAG, "onReceivedSslError: url=" + failedUrl + ", primaryError=" + primaryError);

            HelpBotWebViewSession.getInstance().onWebViewLoadError(
                "onReceivedSslError",
                failedUrl,
                null,
                "ssl_\u9519\u8bef:" + primaryError,
                true,
                null
            );
        } catch (Exception ignored) {
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            // The old callback carries no frame information, so false is passed as the main-frame
            // flag.
            WebResourceResponse blocked = HelpBotWebViewHelper.interceptIfBlocked(
                url == null ? null : Uri.parse(url),
                false
            );
            if (blocked != null) return blocked;

            // 先交给父类
            return super.shouldInterceptRequest(view, url);
        } catch (Exception e) {
            HBlogger.e(TAG, "shouldInterceptRequest(legacy) 异常", e);
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Uri uri = url == null ? null : Uri.parse(url);
            // Returning true stops the load. A null url becomes a null Uri and is judged by the
            // helper, and any exception also blocks the navigation.
            return !HelpBotWebViewHelper.isUrlAllowed(uri);
        } catch (Exception e) {
            HBlogger.e(TAG, "shouldOverrideUrlLoading(legacy) 异常", e);
            return true;
        }
    }
}
