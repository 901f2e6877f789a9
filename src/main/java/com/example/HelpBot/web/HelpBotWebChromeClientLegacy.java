/*
 * Connects the older single-file chooser callbacks to the same handler the newer client uses. The
 * three openFileChooser overloads narrow to the three-argument one. That method normalises the
 * accept type, asks for one file only, and wraps the page's ValueCallback<Uri> in a Uri[] callback
 * that forwards just the first result. Console output from the page is consumed here.
 */
package com.example.HelpBot.web;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.example.HelpBot.log.HBlogger;

import java.util.Locale;

/**
 * 旧版 WebView 的文件选择兜底：把单文件 ValueCallback<Uri> 转接到 FileChooserHandler。
 */
public class HelpBotWebChromeClientLegacy extends WebChromeClient {

    private static final String TAG = "HBWCC_Legacy";

    /**
     * Shared with the Api21 subclass; when it is null, every chooser request is answered with null
     * straight away.
     */
    protected final HelpBotWebViewHelper.FileChooserHandler fileChooserHandler;

    public HelpBotWebChromeClientLegacy(HelpBotWebViewHelper.FileChooserHandler fileChooserHandler) {
        this.fileChooserHandler = fileChooserHandler;
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "*/*");
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    @SuppressWarnings("unused")
    public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        try {
            if (fileChooserHandler == null) {
                uploadMsg.onReceiveValue(null);
                return;
            }
            String type = acceptType == null || acceptType.trim().isEmpty() ? "*/*" : acceptType.trim().toLowerCase(Locale.ROOT);
            fileChooserHandler.openFileChooser(new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] uris) {
                    try {
                        // A null or empty result cancels the pick; if several URIs arrive, only
                        // uris[0] is kept, which matches the false multi-select flag passed below.
                        if (uris == null || uris.length == 0) {
                            uploadMsg.onReceiveValue(null);
                            return;
                        }
                        uploadMsg.onReceiveValue(uris[0]);
                    } catch (Exception ignored) {
                        // If forwarding the result throws, one more null answer is tried, so the
                        // page still gets a reply.
                        try {
                            uploadMsg.onReceiveValue(null);
                        } catch (Exception ignored2) {
                        }
                    }
                }
            }, type, false);
        } catch (Exception e) {
            // Any failure while starting the chooser also answers null, so the old-style callback
            // is not left open.
            HBlogger.e(TAG, "openFileChooser(legacy) 异常", e);
            try {
                uploadMsg.onReceiveValue(null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 吞掉页面的 console 输出。
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }
}
