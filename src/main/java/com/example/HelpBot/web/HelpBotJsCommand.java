/*
 * Builds JavaScript strings for the conversation page. The loader script's 'hb-loader' id links
 * the builders: it stops the script from being added twice and tells buildWhenLoaded whether it
 * must wait.
 */
package com.example.HelpBot.web;

import org.json.JSONObject;

/**
 * The JavaScript that the SDK runs in the conversation page.
 */
public final class HelpBotJsCommand {

    private HelpBotJsCommand() {
    }

    /** Sets the Web SDK's init config before its loader runs. */
    public static String buildInitConfig(JSONObject config) {
        // A JSONObject prints as a JSON literal, which is also a valid JavaScript object literal.
        return "window.__helpBotConfig=" + config + ";";
    }

    /** Adds the loader script to the page once. */
    public static String buildLoadScript(String src) {
        return "(function(){if(document.getElementById('hb-loader'))return;"
                + "var s=document.createElement('script');s.id='hb-loader';s.src=" + JSONObject.quote(src) + ";"
                + "document.head.appendChild(s);})();";
    }

    /** Runs the script once the loader script has run, or at once if it already has. */
    public static String buildWhenLoaded(String js) {
        return "(function(){function run(){" + js + "}var s=document.getElementById('hb-loader');"
                + "if(window.HelpBotWeb||!s)run();else s.addEventListener('load',run);})();";
    }

    /** Calls a method of the loaded Web SDK with a JSON argument, if it is there. */
    public static String buildCall(String method, Object argument) {
        // The window.HelpBotWeb&& guard makes the call do nothing while the Web SDK is absent;
        // JSONObject.wrap turns a Map or a collection into its JSON form.
        return "window.HelpBotWeb&&window.HelpBotWeb." + method + "(" + JSONObject.wrap(argument) + ");";
    }
}
