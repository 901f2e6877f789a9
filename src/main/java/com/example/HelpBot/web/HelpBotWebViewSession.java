/*
 * Holds the conversation's single WebView in an eagerly created singleton. HelpBotActivity obtains
 * the WebView on each create and then loads a URL. Scripts run through execute, load errors are
 * recorded and dispatched as SDK_ERROR events, and destroy drops the WebView so the next obtain
 * builds a fresh one. obtainWebView must run before load, which uses the WebView without a null
 * check.
 */
package com.example.HelpBot.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.HelpBot.HelpBot;
import com.example.HelpBot.core.HelpBotEvent;
import com.example.HelpBot.log.HBlogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The one WebView of the conversation, kept while the SDK lives so the chat survives the screen
 * being closed and opened again.
 */
public final class HelpBotWebViewSession {
    private static final String TAG = "HBWebViewSession";
    private static final HelpBotWebViewSession INSTANCE = new HelpBotWebViewSession();

    private WebView webView;
    private String lastLoadError;

    private HelpBotWebViewSession() {
    }

    public static HelpBotWebViewSession getInstance() {
        return INSTANCE;
    }

    public WebView getWebView() {
        return webView;
    }

    /** The session's WebView, made on first use with the SDK's clients. */
    public WebView obtainWebView(Context context, HelpBotWebViewHelper.FileChooserHandler chooser) {
        if (webView == null) {
            // Built on the application context so the kept WebView does not hold on to the
            // activity that first opened it.
            webView = new WebView(context.getApplicationContext());
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(false);
            webView.setWebViewClient(new HelpBotWebViewClientApi23(true) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // what was set before the page was there, once its Web SDK has loaded
                    execute(HelpBotJsCommand.buildWhenLoaded(HelpBot.buildKeptCalls()));
                }
            });
        }
        // Replaced on every call, unlike the WebViewClient, so file picks go to the activity that
        // is now showing the WebView.
        webView.setWebChromeClient(new HelpBotWebChromeClientApi21(chooser));
        return webView;
    }

    public void load(String url) {
        // Cleared so that getLastLoadError reports only errors since this load.
        lastLoadError = null;
        webView.loadUrl(url);
    }

    /** Runs a script in the page, if the conversation page is there. */
    public void execute(String js) {
        if (webView != null) {
            HelpBotWebViewCompat.evaluateJavascriptCompat(webView, js, null);
        }
    }

    public void onWebViewLoadError(String source, String url, Integer errorCode, String description,
            boolean mainFrame, Integer httpStatus) {
        lastLoadError = source + ": " + url + " " + (httpStatus != null ? httpStatus : errorCode);
        HBlogger.e(TAG, lastLoadError);
        Map<String, Object> data = new HashMap<>();
        data.put("source", source);
        // Nulls become "" or -1, so event listeners always receive every key with a value.
        data.put("url", url == null ? "" : url);
        data.put("errorCode", errorCode == null ? -1 : errorCode);
        data.put("httpStatus", httpStatus == null ? -1 : httpStatus);
        data.put("description", description == null ? "" : description);
        HelpBot.dispatchEvent(HelpBotEvent.SDK_ERROR, data);
    }

    public String getLastLoadError() {
        return lastLoadError;
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
