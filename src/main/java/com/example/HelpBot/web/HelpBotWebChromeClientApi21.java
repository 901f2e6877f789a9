/*
 * Handles a page's file-input request on the newer chooser callback. It turns the page's accept
 * types into one lowercase, comma-separated string and reads whether several files may be picked.
 * It then passes both, with the page's callback, to the handler inherited from
 * HelpBotWebChromeClientLegacy. When no handler is set or anything throws, the callback gets null
 * at once and true is still returned, so the page is never left waiting.
 */
package com.example.HelpBot.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.HelpBot.log.HBlogger;

import java.util.Locale;

/**
 * Android 5.0+ 的 FileChooserParams 支持：把 accept 类型与多选模式转交给 FileChooserHandler，始终返回 true。
 */
public class HelpBotWebChromeClientApi21 extends HelpBotWebChromeClientLegacy {

    private static final String TAG = "HBWCC_Api21";

    public HelpBotWebChromeClientApi21(HelpBotWebViewHelper.FileChooserHandler fileChooserHandler) {
        super(fileChooserHandler);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        try {
            // Returning true tells WebView that this client owns the callback, so the callback has
            // to be answered here; null cancels the pick.
            if (fileChooserHandler == null) {
                if (filePathCallback != null) {
                    try {
                        filePathCallback.onReceiveValue(null);
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }

            String[] acceptTypes = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();

            StringBuilder sb = new StringBuilder();
            String firstSpecific = "*/*";
            if (acceptTypes != null && acceptTypes.length > 0) {
                for (int i = 0; i < acceptTypes.length; i++) {
                    String t = acceptTypes[i];
                    if (t == null || t.trim().isEmpty()) continue;
                    String type = acceptTypes[i].trim().toLowerCase(Locale.ROOT);
                    if (sb.length() > 0) sb.append(",");
                    sb.append(type);
                    if (firstSpecific.equals("*/*")) {
                        firstSpecific = type;
                    }
                }
            }

            // An empty or all-blank accept list falls back to any type.
            String accept = sb.length() > 0 ? sb.toString() : "*/*";

            boolean allowMultiple = false;
            if (fileChooserParams != null) {
                // Any other mode, or missing params, means a single file.
                if (FileChooserParams.MODE_OPEN_MULTIPLE == fileChooserParams.getMode()) {
                    allowMultiple = true;
                }
            }

            fileChooserHandler.openFileChooser(filePathCallback, accept, allowMultiple);
            return true;
        } catch (Exception e) {
            HBlogger.e(TAG, "onShowFileChooser 异常", e);
            // Any failure still ends the request with null, and returning true keeps WebView from
            // showing its own chooser.
            if (filePathCallback != null) {
                try {
                    filePathCallback.onReceiveValue(null);
                } catch (Exception ignored) {
                }
            }
            return true;
        }
    }
}
