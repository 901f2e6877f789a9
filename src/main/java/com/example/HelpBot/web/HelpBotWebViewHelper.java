/*
 * Decides for each URL whether the conversation's WebView may load it, and turns a refusal into an
 * empty 403 answer for request interception. The allowed host is read from the current HelpBot
 * config on every call.
 */
package com.example.HelpBot.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import com.example.HelpBot.HelpBot;
import com.example.HelpBot.core.HelpBotConfig;

import java.io.ByteArrayInputStream;

/**
 * What the conversation page may load: pages and resources of the help desk's own domain, over
 * http or https, and data: or blob: content. Anything else is blocked.
 */
public final class HelpBotWebViewHelper {

    /** Picks files for the page's upload field and answers the callback with them, or null. */
    public interface FileChooserHandler {
        void openFileChooser(ValueCallback<Uri[]> callback, String acceptType, boolean allowMultiple);
    }

    private HelpBotWebViewHelper() {
    }

    public static boolean isUrlAllowed(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase();
        // These schemes pass before the config is read, so they pass even when HelpBot has no
        // config.
        if (scheme.equals("data") || scheme.equals("blob") || scheme.equals("about")) {
            return true;
        }
        HelpBotConfig config = HelpBot.getConfig();
        if (config == null || !(scheme.equals("http") || scheme.equals("https"))) {
            return false;
        }
        String host = Uri.parse(config.getDomain()).getHost();
        return host != null && host.equalsIgnoreCase(uri.getHost());
    }

    /** An empty 403 answer for a blocked request, or null to let it through. */
    public static WebResourceResponse interceptIfBlocked(Uri uri, boolean mainFrame) {
        if (isUrlAllowed(uri)) {
            return null;
        }
        WebResourceResponse response = new WebResourceResponse("text/plain", "utf-8",
                new ByteArrayInputStream(new byte[0]));
        response.setStatusCodeAndReasonPhrase(403, "Blocked");
        return response;
    }

    /** A missing favicon does not matter to the conversation. */
    public static boolean isIgnorableSubresourceHttpError(Uri url, Integer statusCode) {
        // Only a 404 on a path ending in /favicon.ico counts, for example /favicon.ico itself; a
        // 500 there, or a 404 anywhere else, does not.
        return url != null && statusCode != null && statusCode == 404 && url.getPath() != null
                && url.getPath().endsWith("/favicon.ico");
    }
}
