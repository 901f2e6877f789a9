/*
 * Static bridge between a Cocos JavaScript layer and the HelpBot SDK. Each public method turns
 * string or primitive arguments from script into SDK calls, and most report their outcome as a
 * named event carrying a JSON object rather than as a return value. Every event goes through
 * sendToJs, which hands it to an optional Java listener, then schedules script delivery on the
 * Cocos GL thread or the main Looper, trying evalString before a reflective JSB
 * dispatchEventToScript call. Shared static state is the one-time init flag, the weakly held
 * Activity, the Java listener and the mode of the last delivery. Install and UI calls need an
 * Activity, taken from attachActivity or, failing that, from the Cocos helper class found by
 * reflection.
 */
package com.example.HelpBot.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.example.HelpBot.HelpBot;
import com.example.HelpBot.core.HelpBotAuthenticationFailureReason;
import com.example.HelpBot.core.HelpBotCallback;
import com.example.HelpBot.core.HelpBotConfig;
import com.example.HelpBot.core.HelpBotErrorCode;
import com.example.HelpBot.core.HelpBotEventsListener;
import com.example.HelpBot.core.HelpBotInitCallback;
import com.example.HelpBot.core.HelpBotResult;
import com.example.HelpBot.log.HBlogger;
import com.example.HelpBot.utils.NetworkUtils;
import com.example.HelpBot.web.HelpBotWebViewSession;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cocos Native 层桥接（Android）。
 *
 * <p>JS 侧事件投递方式：
 * <ul>
 *   <li>evalString 通道：调用全局函数 __helpBotCocosOnNativeEvent(eventName, payloadJson)。</li>
 *   <li>JSB bridge 通道：事件名 HelpBotNativeEvent，负载为 JSON 字符串，格式：{"eventName":"XXX","data":{...}}</li>
 * </ul>
 */
public final class HelpBotEngineBridge {

    /**
     * Log tag passed to HBlogger for the few failures that are logged before being reported to
     * script.
     */
    private static final String TAG = "HelpBotEngineBridge";

    /**
     * Upper bound on trimmed JSON input: 256 * 1024 = 262144 characters. normalizeJson treats
     * anything longer as absent, so a 300000-character install payload is reported as
     * payload_empty instead of being parsed.
     */
    private static final int MAX_JSON_CHARS = 256 * 1024;
    /**
     * Handler bound to the main Looper. It runs WebView work on the UI thread and is the fallback
     * executor when the Cocos GL-thread helper cannot be invoked.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Flipped once by init through compareAndSet, so the SDK events listener is registered at most
     * once per process, even if several threads call init at the same time.
     */
    private static final AtomicBoolean inited = new AtomicBoolean(false);
    /**
     * Held weakly so the bridge does not keep a finished Activity alive. getActivitySafe reads it
     * first and falls back to the Cocos helper only when it is empty; it starts as an empty
     * reference, not null.
     */
    private static volatile WeakReference<Activity> attachedActivityRef = new WeakReference<>(null);

    /**
     * Receives every event that sendToJs handles, with the payload already serialized to a JSON
     * string. It is called synchronously on the thread that produced the event, before script
     * delivery is scheduled.
     */
    public interface JavaEventListener {
        void onEvent(String eventName, String payloadJson);
    }

    /**
     * Volatile so that a listener set on one thread is seen by whichever thread later calls
     * sendToJs. Null means no Java-side notification.
     */
    private static volatile JavaEventListener javaEventListener;

    /**
     * Replaces any earlier listener, and null turns Java notifications off. Exceptions thrown by
     * the listener are swallowed in tryNotifyJavaListener and do not stop script delivery.
     */
    public static void setJavaEventListener(JavaEventListener listener) {
        javaEventListener = listener;
    }

    /**
     * 最近一次推送事件到 JS 的派发模式。
     *
     * <p>说明：用于判断事件是否成功投递到 JS。
     *
     * <p>判定方法：
     * <ul>
     *   <li>EVAL_STRING：走 Cocos2dxJavascriptJavaBridge.evalString 注入 JS。</li>
     *   <li>JSB_BRIDGE：走反射调用到脚本侧回调（脚本侧需存在入口方法）。</li>
     *   <li>NONE：没有可投递到 JS 的通道（evalString/JSB bridge 都不可用）。</li>
     * </ul>
     */
    public enum DispatchMode {
        /** Cocos eval 通道。 */
        EVAL_STRING,
        /** 可选的 JSB bridge 通道（若宿主侧存在）。 */
        JSB_BRIDGE,
        /** 未能投递到 JS。 */
        NONE
    }

    /**
     * Written by the Runnable in sendToJs after each delivery attempt, so it reflects the most
     * recent event to finish, which is not always the most recent one sent. EVAL_STRING means
     * evalString was callable, not that the global script function existed, because the generated
     * script checks for that function silently.
     */
    private static volatile DispatchMode lastDispatchMode = DispatchMode.NONE;

    /**
     * All members are static; the throw also blocks instantiation through reflection.
     */
    private HelpBotEngineBridge() {
        throw new AssertionError("no instance");
    }


    /**
     * 读取“最近一次推送事件到 JS”的派发模式。
     *
     * @return {@link DispatchMode} 的枚举名字符串；枚举：EVAL_STRING/JSB_BRIDGE/NONE。
     */
    public static String getLastDispatchMode() {
        // Returns the enum constant name, for example "JSB_BRIDGE". The volatile field is read
        // once, so the value is consistent even while a delivery updates it.
        return String.valueOf(lastDispatchMode);
    }

    /**
     * 初始化 native 事件投递通道。
     *
     * <p>作用：将 native 侧事件转发统一投递到 JS（evalString/JSB）。
     *
     * <p>特性：
     * <ul>
     *   <li>幂等：重复调用无副作用。</li>
     *   <li>异常安全：内部捕获异常，并以 NATIVE_BRIDGE_ERROR 投递到 JS。</li>
     * </ul>
     */
    public static void init() {
        try {
            // The flag is set before the listener is registered, so every later call returns here,
            // whatever the outcome of that first registration.
            if (!inited.compareAndSet(false, true)) {
                return;
            }

            // Each SDK event is wrapped as {"eventName": name, "data": {...}} and sent under its
            // own name. The JSB channel wraps this object again, so its payload becomes
            // {"eventName": name, "data": {"eventName": name, "data": {...}}}.
            HelpBot.setHelpBotEventsListener(new HelpBotEventsListener() {
                @Override
                public void onEventOccurred(String eventName, Map<String, Object> eventData) {
                    try {
                        JSONObject event = new JSONObject();
                        event.put("eventName", eventName);
                        // A null eventData leaves the "data" key out instead of writing an empty
                        // object.
                        if (eventData != null) {
                            event.put("data", mapToJson(eventData));
                        }
                        sendToJs(eventName, event);
                    } catch (Exception exception) {
                        HBlogger.e(TAG, "onEventOccurred 异常", exception);
                        // If conversion fails, script receives NATIVE_BRIDGE_ERROR with
                        // onEventOccurred_exception in errorMessage instead of the original event.
                        sendToJs("NATIVE_BRIDGE_ERROR", safeError("onEventOccurred_exception", exception));
                    }
                }

                @Override
                public void onUserAuthenticationFailure(HelpBotAuthenticationFailureReason reason, String errorMessage) {
                    try {
                        JSONObject data = new JSONObject();
                        // Null reason or message become empty strings, so the payload always
                        // carries both keys.
                        data.put("reason", reason == null ? "" : String.valueOf(reason));
                        data.put("message", errorMessage == null ? "" : errorMessage);
                        sendToJs("USER_AUTHENTICATION_FAILED", data);
                    } catch (Exception exception) {
                        sendToJs("NATIVE_BRIDGE_ERROR", safeError("onUserAuthenticationFailure_exception", exception));
                    }
                }
            });

        } catch (Exception exception) {
            HBlogger.e(TAG, "init 异常", exception);
            // Registration errors reach script as NATIVE_BRIDGE_ERROR with detail taken from the
            // exception message.
            sendToJs("NATIVE_BRIDGE_ERROR", safeError("init_exception", exception));
        }
    }

    /**
     * 记录当前 Activity（弱引用），供 install/show 等调用与诊断使用。
     *
     * @param activity 当前 Activity。
     */
    public static void attachActivity(Activity activity) {
        try {
            // Passing null clears the stored Activity, after which getActivitySafe depends on the
            // Cocos helper fallback. A fresh reference is assigned on each call, so readers see
            // either the old one or the new one.
            attachedActivityRef = new WeakReference<>(activity);
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * 初始化 HelpBot，并通过回调将进度与结果投递到 JS。
     *
     * <p>参数透传（configJson.configMap）：
     * <ul>
     *   <li>固定字段优先：fullPrivacyMode、enableSseNotification、initTimeout、webViewLoadTimeout</li>
     *   <li>除上述四个字段外，configMap 中的其他字段都会作为自定义配置透传到 SDK。</li>
     *   <li>固定字段未传时使用默认值。</li>
     * </ul>
     *
     * <p>返回：通过回调返回 INSTALL_START/（INSTALL_PROGRESS）/INSTALL_SUCCESS 或 INSTALL_FAILURE。
     *
     * @param configJson 形如：
     * {
     * "requestId": "req-1",
     * "channelId": "your_channel_id",
     * "domain": "https://helpdesk.example/",
     * "configMap": {
     * "fullPrivacyMode": true,
     * "enableSseNotification": true,
     * "initTimeout": 20000,
     * "webViewLoadTimeout": 15000,
     * "locale": "en"
     * }
     * }
     */
    public static void install(String configJson) {
        try {
            // Null, blank or over-long input yields null here and is reported as INSTALL_FAILURE
            // with payload_empty and no requestId. Malformed JSON instead throws from the
            // JSONObject constructor and ends in the Throwable handler.
            String normalized = normalizeJson(configJson);
            if (normalized == null) {
                sendToJs("INSTALL_FAILURE", safeErrorWithRequestId(null, "payload_empty"));
                return;
            }

            JSONObject obj = new JSONObject(normalized);
            // The requestId is echoed in every later install event so script can match responses.
            // When it is empty it is left out of the payloads entirely (see safeOkWithRequestId).
            final String requestId = obj.optString("requestId", "");
            String channelId = obj.optString("channelId", "");
            String domain = obj.optString("domain", "");
            // optJSONObject gives null when configMap is missing or is not an object. jsonToMap
            // then returns an empty map, so all four fixed options take their defaults.
            JSONObject configMapJson = obj.optJSONObject("configMap");

            // The Activity is checked before any config is built, so a missing Activity ends
            // install without calling the SDK.
            Activity activity = getActivitySafe();
            if (activity == null) {
                sendToJs("INSTALL_FAILURE", safeErrorWithRequestId(requestId, "activity_null"));
                return;
            }

            Map<String, Object> configMap = jsonToMap(configMapJson);

            // Defaults apply when a key is absent or unusable: fullPrivacyMode false,
            // enableSseNotification true, initTimeout 30000, webViewLoadTimeout 15000. For
            // example, {"initTimeout":"20000"} yields 20000 through parseInt, while
            // {"initTimeout":"20s"} falls back to 30000.
            boolean fullPrivacyMode = readBooleanFromMap(configMap, "fullPrivacyMode", false);
            boolean enableSseNotification = readBooleanFromMap(configMap, "enableSseNotification", true);
            int initTimeout = readIntFromMap(configMap, "initTimeout", 30000);
            int webViewLoadTimeout = readIntFromMap(configMap, "webViewLoadTimeout", 15000);

            HelpBotConfig.Builder cfgBuilder = new HelpBotConfig.Builder()
                    .channelId(channelId)
                    .domain(domain)
                    .fullPrivacyMode(fullPrivacyMode)
                    .enableSseNotification(enableSseNotification)
                    .initTimeout(initTimeout)
                    .webViewLoadTimeout(webViewLoadTimeout);

            // Every other non-blank key is forwarded as custom config with the value jsonToMap
            // stored. So {"locale":"en","extra":{"a":1}} adds "en" and the text {"a":1}.
            try {
                // If adding an entry throws, the catch below ends the loop early, keeps the
                // entries already added, and install goes on.
                for (Map.Entry<String, Object> entry : configMap.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key == null || key.trim().isEmpty() || value == null) {
                        continue;
                    }
                    // Reserved keys already went through their typed builder methods, so they are
                    // skipped here rather than sent a second time as custom config.
                    if (isReservedInstallKey(key)) {
                        continue;
                    }
                    cfgBuilder.addCustomConfig(key, value);
                }
            } catch (Exception ignored) {
                // ignored
            }

            HelpBotConfig cfg = cfgBuilder.build();
            // Each callback builds its own payload with the captured requestId and goes through
            // sendToJs. Script therefore sees INSTALL_START, any number of INSTALL_PROGRESS
            // events, then INSTALL_SUCCESS or INSTALL_FAILURE, in the order the SDK invokes them.
            HelpBot.install(activity, cfg, new HelpBotInitCallback() {
                @Override
                public void onInitStart() {
                    sendToJs("INSTALL_START", safeOkWithRequestId(requestId, "onInitStart"));
                }

                @Override
                public void onInitProgress(int progress, String message) {
                    try {
                        // The second put of "message" replaces the "onInitProgress" marker with
                        // the SDK's text. A null message removes the key instead, because
                        // JSONObject.put with null drops the mapping.
                        JSONObject data = safeOkWithRequestId(requestId, "onInitProgress");
                        data.put("progress", progress);
                        data.put("message", message);
                        sendToJs("INSTALL_PROGRESS", data);
                    } catch (Exception exception) {
                        sendToJs("NATIVE_BRIDGE_ERROR", safeErrorWithRequestId(requestId, "onInitProgress_exception"));
                    }
                }

                @Override
                public void onInitSuccess() {
                    sendToJs("INSTALL_SUCCESS", safeOkWithRequestId(requestId, "onInitSuccess"));
                }

                @Override
                public void onInitFailure(HelpBotErrorCode errorCode, String errorMessage) {
                    try {
                        // The error code is written four ways: its string form, enum name,
                        // getCode() and getMessage(). The final put replaces the "onInitFailure"
                        // marker in errorMessage with the SDK's text. A null errorCode makes
                        // name() throw, and the catch then sends a failure carrying only
                        // onInitFailure_exception.
                        JSONObject data = safeErrorWithRequestId(requestId, "onInitFailure");
                        data.put("errorCode", String.valueOf(errorCode));
                        data.put("errorCodeName", errorCode.name());
                        data.put("errorCodeCode", errorCode.getCode());
                        data.put("errorCodeMessage", errorCode.getMessage());
                        data.put("errorMessage", errorMessage);
                        sendToJs("INSTALL_FAILURE", data);
                    } catch (Exception exception) {
                        sendToJs("INSTALL_FAILURE", safeErrorWithRequestId(requestId, "onInitFailure_exception"));
                    }
                }
            });

        } catch (Throwable throwable) {
            // Catching Throwable rather than Exception also turns Errors raised while parsing,
            // building the config or calling install into an INSTALL_FAILURE. This payload carries
            // no requestId; the error's class name and message go in throwableType and
            // throwableMessage.
            HBlogger.e(TAG, "install 异常(throwable)", throwable);
            JSONObject error = safeError("install_throwable", null);
            try {
                error.put("throwableType", throwable.getClass().getName());
                error.put("throwableMessage", throwable.getMessage() == null ? "" : String.valueOf(throwable.getMessage()));
            } catch (Exception ignored) {
                // ignored
            }
            sendToJs("INSTALL_FAILURE", error);
        }
    }

    /**
     * 读取布尔配置项（configMap 用），缺省或解析失败时返回 defaultValue。
     */
    private static boolean readBooleanFromMap(Map<String, Object> map, String key, boolean defaultValue) {
        try {
            if (map == null) {
                return defaultValue;
            }

            Object raw = map.get(key);
            if (raw == null) {
                return defaultValue;
            }

            // A JSON boolean is used as is.
            if (raw instanceof Boolean) {
                return (Boolean) raw;
            }

            // Any other value is compared as text: "1" and any casing of "true" give true, so the
            // number 1 (text "1") gives true, while 1.0, "yes" or "0" give false. Only null, a
            // missing key or blank text give the default.
            String s = String.valueOf(raw).trim();
            if (s.isEmpty()) {
                return defaultValue;
            }

            return "1".equals(s) || "true".equalsIgnoreCase(s);
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * 读取整型配置项（configMap 用），缺省或解析失败时返回 defaultValue。
     */
    private static int readIntFromMap(Map<String, Object> map, String key, int defaultValue) {
        try {
            if (map == null) {
                return defaultValue;
            }

            Object raw = map.get(key);
            if (raw == null) {
                return defaultValue;
            }

            // Fractional numbers are truncated by intValue; for example, 15000.9 becomes 15000.
            if (raw instanceof Number) {
                return ((Number) raw).intValue();
            }

            String s = String.valueOf(raw).trim();
            if (s.isEmpty()) {
                return defaultValue;
            }

            // Text such as " 20000 " parses to 20000 after the trim. Text like "20s" or "1e4"
            // throws NumberFormatException, and the catch returns the default.
            return Integer.parseInt(s);
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * 判断 configMap 中的 key 是否为“应走固定字段”的保留 key。
     *
     * @param key configMap 中的 key。
     */
    private static boolean isReservedInstallKey(String key) {
        // Must list exactly the keys that install reads with readBooleanFromMap and
        // readIntFromMap. A key read there but missing here would also be forwarded as custom
        // config.
        return "fullPrivacyMode".equals(key)
                || "enableSseNotification".equals(key)
                || "initTimeout".equals(key)
                || "webViewLoadTimeout".equals(key);
    }

    /**
     * 登录用户进行绑定。
     *
     * <p>参数透传（loginConfigJson.loginConfig）：
     * <ul>
     *   <li>loginConfig 会作为 Map 透传到 SDK。</li>
     * </ul>
     *
     * <p>返回：通过回调返回 LOGIN_SUCCESS 或 LOGIN_FAILURE。
     *
     * @param token           登录凭证。
     * @param loginConfigJson 形如：
     *                        {
     *                        "requestId": "req-1",
     *                        "loginConfig": {
     *                        "extraInfo": { "email": "user@mail.example" }
     *                        }
     *                        }
     */
    public static void login(String token, String loginConfigJson) {
        // Null and whitespace-only tokens fail before the config is parsed, so that LOGIN_FAILURE
        // has no requestId. A valid token is passed to the SDK trimmed.
        if (token == null) {
            token = "";
        }

        String trimmedToken = token.trim();
        if (trimmedToken.isEmpty()) {
            sendToJs("LOGIN_FAILURE", safeErrorWithRequestId(null, "token_empty"));
            return;
        }

        // A missing, non-object or unparsable config does not stop login: the SDK gets an empty
        // map and the events carry no requestId.
        JSONObject root = parseObjectSafe(loginConfigJson);
        final String requestId;
        Map<String, Object> loginConfig;
        if (root != null) {
            requestId = root.optString("requestId", "");
            loginConfig = jsonToMap(root.optJSONObject("loginConfig"));
        } else {
            requestId = "";
            loginConfig = jsonToMap(null);
        }

        // Runs after parsing, so the SDK receives both spellings when only the camelCase key was
        // sent.
        normalizeLoginConfig(loginConfig);

        try {
            // As in install, a null errorCode in onFailure throws at name(), and the catch sends
            // login_failure_exception instead of the detailed payload.
            HelpBot.login(trimmedToken, loginConfig, new HelpBotCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    sendToJs("LOGIN_SUCCESS", safeOkWithRequestId(requestId, "onSuccess"));
                }

                @Override
                public void onFailure(HelpBotErrorCode errorCode, String errorMessage) {
                    try {
                        JSONObject err = safeErrorWithRequestId(requestId, "onFailure");
                        err.put("errorCode", String.valueOf(errorCode));
                        err.put("errorCodeName", errorCode.name());
                        err.put("errorCodeCode", errorCode.getCode());
                        err.put("errorCodeMessage", errorCode.getMessage());
                        err.put("errorMessage", errorMessage);
                        sendToJs("LOGIN_FAILURE", err);
                    } catch (Exception exception) {
                        sendToJs("LOGIN_FAILURE", safeErrorWithRequestId(requestId, "login_failure_exception"));
                    }
                }
            });
        } catch (Exception exception) {
            HBlogger.e(TAG, "login 异常", exception);
            // Exceptions thrown synchronously by HelpBot.login are reported through safeError,
            // which puts the exception message under detail but includes no requestId.
            sendToJs("LOGIN_FAILURE", safeError("login_exception", exception));
        }
    }

    /**
     * 规范化 loginConfig（兼容字段名）：将 fullPrivacyEnabled 复制为 full_privacy_enabled（若后者不存在）。
     *
     * @param loginConfig 登录配置 Map（允许为 null）。
     */
    private static void normalizeLoginConfig(Map<String, Object> loginConfig) {
        try {
            if (loginConfig == null) {
                return;
            }
            
            // For example, {"fullPrivacyEnabled":true} becomes
            // {"fullPrivacyEnabled":true,"full_privacy_enabled":true}. If full_privacy_enabled is
            // already present, its value is kept; the camelCase key always stays in the map.
            if (!loginConfig.containsKey("full_privacy_enabled") && loginConfig.containsKey("fullPrivacyEnabled")) {
                loginConfig.put("full_privacy_enabled", loginConfig.get("fullPrivacyEnabled"));
            }
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * 批量添加问题标签。
     *
     * <p>返回：完成后 sendToJs("TAGS_RESULT", result)。
     * <p>返回格式：{"success": true} / {"success": false, "errorMessage": "..."}
     *
     * @param tagsJsonArray 标签数组 JSON（例如：["vip","level_50"]）。
     */
    public static void addIssueTags(String tagsJsonArray) {
        try {
            // Blank, over-long, malformed or non-array input gives an empty array, so the SDK is
            // called with an empty list rather than the call failing. Elements are trimmed and
            // blanks dropped: ["vip"," ","level_50 "] becomes [vip, level_50].
            JSONArray array = parseArraySafe(tagsJsonArray);
            ArrayList<String> tags = jsonArrayToStringList(array);

            // resultToJson reduces the result to success plus, on failure, errorMessage and
            // errorCode. Adding and removing tags both answer with TAGS_RESULT, so the event name
            // alone does not say which call a result belongs to.
            HelpBotResult<Void> r = HelpBot.addIssueTags(tags);
            JSONObject res = resultToJson(r);
            sendToJs("TAGS_RESULT", res);
        } catch (Exception exception) {
            sendToJs("TAGS_RESULT", safeError("addIssueTags_exception", exception));
        }
    }

    /**
     * 批量删除问题标签。
     *
     * <p>返回：完成后 sendToJs("TAGS_RESULT", result)。
     *
     * @param tagsJsonArray 标签数组 JSON。
     */
    public static void removeIssueTags(String tagsJsonArray) {
        try {
            // Parsing and filtering are the same as in addIssueTags.
            JSONArray array = parseArraySafe(tagsJsonArray);
            ArrayList<String> tags = jsonArrayToStringList(array);

            HelpBotResult<Void> r = HelpBot.removeIssueTags(tags);
            JSONObject res = resultToJson(r);
            sendToJs("TAGS_RESULT", res);
        } catch (Exception exception) {
            sendToJs("TAGS_RESULT", safeError("removeIssueTags_exception", exception));
        }
    }

    /**
     * 添加“用户身份”标识（identity）。
     *
     * <p>返回：完成后 sendToJs("ADD_USER_IDENTITY_RESULT", result)。
     *
     * @param identityType  identity 标识（例如 "email"/"phone"）。
     * @param identityValue identity 值。
     */
    public static void addUserIdentity(String identityType, String identityValue) {
        try {
            // Nulls become empty strings and both values are trimmed; empty values are still
            // passed on to the SDK.
            String t = identityType == null ? "" : identityType.trim();
            String v = identityValue == null ? "" : identityValue.trim();

            HelpBotResult<Void> r = HelpBot.addUserIdentity(t, v);
            JSONObject res = resultToJson(r);
            sendToJs("ADD_USER_IDENTITY_RESULT", res);
        } catch (Exception exception) {
            sendToJs("ADD_USER_IDENTITY_RESULT", safeError("addUserIdentity_exception", exception));
        }
    }

    /**
     * 更新自定义用户信息（custom meta）。
     *
     * <p>返回：完成后 sendToJs("META_RESULT", result)。
     *
     * @param metaJson 自定义用户信息 JSON Map。
     */
    public static void updateCustomMeta(String metaJson) {
        try {
            // Anything that does not parse to an object becomes an empty map. Nested values arrive
            // as JSON text: {"vip":true,"stats":{"lv":5}} gives vip=true and stats="{\"lv\":5}".
            JSONObject obj = parseObjectSafe(metaJson);
            Map<String, Object> meta = jsonToMap(obj);

            HelpBotResult<Void> r = HelpBot.updateCustomMeta(meta);
            JSONObject res = resultToJson(r);
            sendToJs("META_RESULT", res);
        } catch (Exception exception) {
            sendToJs("META_RESULT", safeError("updateCustomMeta_exception", exception));
        }
    }

    /**
     * 更新 SDK 自定义元数据。
     *
     * <p>返回：完成后 sendToJs("META_RESULT", result)。
     *
     * @param sdkMetaJson sdk 自定义元数据 JSON Map。
     */
    public static void updateSdkMeta(String sdkMetaJson) {
        try {
            // Conversion is the same as in updateCustomMeta. The result shares the META_RESULT
            // event, so script cannot tell the two calls apart by event name.
            JSONObject obj = parseObjectSafe(sdkMetaJson);
            Map<String, Object> sdkMeta = jsonToMap(obj);

            HelpBotResult<Void> r = HelpBot.updateSDKMeta(sdkMeta);
            JSONObject res = resultToJson(r);
            sendToJs("META_RESULT", res);
        } catch (Exception exception) {
            sendToJs("META_RESULT", safeError("updateSdkMeta_exception", exception));
        }
    }

    /**
     * 启用/禁用 SSE 实时通知。
     *
     * @param enable true 启用；false 禁用。
     */
    public static void enableSseNotification(boolean enable) {
        try {
            // No event is sent and failures are swallowed. isSseNotificationEnabled reads the
            // state back.
            HelpBot.enableSseNotification(enable);
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * 显示/打开聊天界面。
     *
     * <p>返回：sendToJs("SHOW_CONVERSATION_RESULT", data)。
     */
    public static void showConversation() {
        try {
            Activity activity = getActivitySafe();
            if (activity == null) {
                sendToJs("SHOW_CONVERSATION_RESULT", safeError("activity_null", null));
                return;
            }

            // Unlike resultToJson, a failure here also carries errorCodeName, errorCodeCode and
            // errorCodeMessage. A null result is reported as success false with no errorMessage.
            HelpBotResult<Void> result = HelpBot.showConversation(activity);
            JSONObject data = new JSONObject();
            data.put("success", result != null && result.isSuccess());

            if (result != null && !result.isSuccess()) {
                data.put("errorMessage", result.getErrorMessage());
                if (result.getErrorCode() != null) {
                    data.put("errorCode", String.valueOf(result.getErrorCode()));
                    data.put("errorCodeName", result.getErrorCode().name());
                    data.put("errorCodeCode", result.getErrorCode().getCode());
                    data.put("errorCodeMessage", result.getErrorCode().getMessage());
                }
            }

            sendToJs("SHOW_CONVERSATION_RESULT", data);
        } catch (Exception exception) {
            sendToJs("SHOW_CONVERSATION_RESULT", safeError("showConversation_exception", exception));
        }
    }

    /**
     * 隐藏会话窗口（若存在）。
     *
     * <p>返回：sendToJs("HIDE_CONVERSATION_RESULT", result)。
     */
    public static void hideConversation() {
        try {
            // The payload shape matches showConversation; hiding needs no Activity.
            HelpBotResult<Void> result = HelpBot.hideConversation();
            JSONObject data = new JSONObject();
            data.put("success", result != null && result.isSuccess());
            if (result != null && !result.isSuccess()) {
                data.put("errorMessage", result.getErrorMessage());
                if (result.getErrorCode() != null) {
                    data.put("errorCode", String.valueOf(result.getErrorCode()));
                    data.put("errorCodeName", result.getErrorCode().name());
                    data.put("errorCodeCode", result.getErrorCode().getCode());
                    data.put("errorCodeMessage", result.getErrorCode().getMessage());
                }
            }
            sendToJs("HIDE_CONVERSATION_RESULT", data);
        } catch (Exception exception) {
            sendToJs("HIDE_CONVERSATION_RESULT", safeError("hideConversation_exception", exception));
        }
    }

    /**
     * 查询会话窗口是否可见。
     *
     * <p>返回：true=可见；false=不可见。
     */
    public static boolean isConversationVisible() {
        try {
            // Any exception reads as not visible.
            return HelpBot.isConversationVisible();
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * 上报系统信息。
     *
     * <p>返回：sendToJs("REPORT_SYSTEM_INFO_RESULT", result)。
     */
    public static void reportSystemInfoToServer() {
        try {
            // The result is reduced by resultToJson, so only the string form of errorCode is
            // reported.
            HelpBotResult<Void> result = HelpBot.reportSystemInfoToServer();
            JSONObject data = resultToJson(result);
            sendToJs("REPORT_SYSTEM_INFO_RESULT", data);
        } catch (Exception exception) {
            sendToJs("REPORT_SYSTEM_INFO_RESULT", safeError("reportSystemInfoToServer_exception", exception));
        }
    }

    /**
     * 打开 FAQ 列表。
     *
     * <p>返回：sendToJs("SHOW_FAQS_RESULT", data)。
     */
    public static void showFAQs() {
        try {
            Activity activity = getActivitySafe();
            if (activity == null) {
                sendToJs("SHOW_FAQS_RESULT", safeError("activity_null", null));
                return;
            }

            // Without an Activity, the SDK is not called, and the event carries activity_null.
            HelpBotResult<Void> result = HelpBot.showFAQs(activity);
            sendToJs("SHOW_FAQS_RESULT", resultToJson(result));
        } catch (Exception exception) {
            sendToJs("SHOW_FAQS_RESULT", safeError("showFAQs_exception", exception));
        }
    }

    /**
     * 打开单个 FAQ 详情。
     *
     * <p>返回：sendToJs("SHOW_SINGLE_FAQ_RESULT", data)。
     *
     * @param faqId FAQ id。
     */
    public static void showSingleFAQ(String faqId) {
        try {
            Activity activity = getActivitySafe();
            if (activity == null) {
                sendToJs("SHOW_SINGLE_FAQ_RESULT", safeError("activity_null", null));
                return;
            }

            // A null id becomes "" and any other id is trimmed before the call.
            HelpBotResult<Void> result = HelpBot.showSingleFAQ(activity, faqId == null ? "" : faqId.trim());
            sendToJs("SHOW_SINGLE_FAQ_RESULT", resultToJson(result));
        } catch (Exception exception) {
            sendToJs("SHOW_SINGLE_FAQ_RESULT", safeError("showSingleFAQ_exception", exception));
        }
    }

    /**
     * 打开 FAQ 分区。
     *
     * <p>返回：sendToJs("SHOW_FAQ_SECTION_RESULT", data)。
     *
     * @param sectionId FAQ sectionId。
     */
    public static void showFAQSection(String sectionId) {
        try {
            Activity activity = getActivitySafe();
            if (activity == null) {
                sendToJs("SHOW_FAQ_SECTION_RESULT", safeError("activity_null", null));
                return;
            }

            // A null section id becomes "" and any other id is trimmed, as in showSingleFAQ.
            HelpBotResult<Void> result = HelpBot.showFAQSection(activity, sectionId == null ? "" : sectionId.trim());
            sendToJs("SHOW_FAQ_SECTION_RESULT", resultToJson(result));
        } catch (Exception exception) {
            sendToJs("SHOW_FAQ_SECTION_RESULT", safeError("showFAQSection_exception", exception));
        }
    }

    /**
     * 获取 SDK 版本信息。
     *
     * @return SDK 版本字符串；读取失败返回空字符串。
     */
    public static String getSdkVersion() {
        try {
            // A null from the SDK and a thrown exception both give "", so callers cannot tell them
            // apart.
            String v = HelpBot.getSDKVersion();
            return v == null ? "" : v;
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * 获取版本信息。
     *
     * @return 版本字符串；读取失败返回空字符串。
     */
    public static String getVersion() {
        try {
            // Same null and exception handling as getSdkVersion.
            String v = HelpBot.getVersion();
            return v == null ? "" : v;
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * (调试用) 获取 Web SDK 相关的健康度快照。
     *
     * <p>返回一个 JSON 字符串（JS 侧需 JSON.parse）；失败时返回 "{}"。
     */
    public static String getWebSdkHealthSnapshot() {
        try {
            // Entries with null or blank keys or null values are dropped. Other values are put
            // into the JSONObject as given, and any failure returns "{}".
            Map<String, Object> snap = HelpBot.getWebSdkHealthSnapshot();
            JSONObject json = new JSONObject();

            if (snap != null) {
                for (Map.Entry<String, Object> entry : snap.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    String k = entry.getKey();
                    Object v = entry.getValue();
                    if (k == null || k.trim().isEmpty() || v == null) {
                        continue;
                    }
                    json.put(k, v);
                }
            }

            return json.toString();
        } catch (Exception ignored) {
            return "{}";
        }
    }

    /**
     * 诊断 WebViewSettings 的关键开关。
     *
     * @return JSON 字符串（JS 侧 JSON.parse）
     */
    public static String getWebViewSettingsSnapshot() {
        try {
            // Uses the WebView held by the session singleton. When there is none, a fixed error
            // object is returned instead of a snapshot.
            HelpBotWebViewSession session = HelpBotWebViewSession.getInstance();
            WebView webView = session.getWebView();
            if (webView == null) {
                return "{\"error\":\"webview_null\"}";
            }

            android.webkit.WebSettings settings = webView.getSettings();
            JSONObject json = new JSONObject();

            // Each setting is read through its own getter, so one failing read records false (or
            // -1 for int getters) and the rest still run. A false in the snapshot may therefore
            // also mean the read failed.
            json.put("javaScriptEnabled", safeBool(new SafeBooleanGetter() {
                @Override
                public boolean get() throws Exception {
                    return settings.getJavaScriptEnabled();
                }
            }));
            json.put("domStorageEnabled", safeBool(new SafeBooleanGetter() {
                @Override
                public boolean get() throws Exception {
                    return settings.getDomStorageEnabled();
                }
            }));
            json.put("databaseEnabled", safeBool(new SafeBooleanGetter() {
                @Override
                public boolean get() throws Exception {
                    return settings.getDatabaseEnabled();
                }
            }));
            json.put("javaScriptCanOpenWindowsAutomatically", safeBool(new SafeBooleanGetter() {
                @Override
                public boolean get() throws Exception {
                    return settings.getJavaScriptCanOpenWindowsAutomatically();
                }
            }));
            json.put("supportMultipleWindows", safeBool(new SafeBooleanGetter() {
                @Override
                public boolean get() throws Exception {
                    return settings.supportMultipleWindows();
                }
            }));
            json.put("allowFileAccess", safeBool(new SafeBooleanGetter() {
                @Override
                public boolean get() throws Exception {
                    return settings.getAllowFileAccess();
                }
            }));
            json.put("allowContentAccess", safeBool(new SafeBooleanGetter() {
                @Override
                public boolean get() throws Exception {
                    return settings.getAllowContentAccess();
                }
            }));
            // apiLevel only gates safeBrowsingEnabled. Below API 26 (Build.VERSION_CODES.O) that
            // key is left out of the JSON entirely rather than reported as false.
            int apiLevel = Build.VERSION.SDK_INT;
            json.put("allowFileAccessFromFileURLs", safeBool(new SafeBooleanGetter() {
                @Override
                public boolean get() throws Exception {
                    return settings.getAllowFileAccessFromFileURLs();
                }
            }));
            json.put("allowUniversalAccessFromFileURLs", safeBool(new SafeBooleanGetter() {
                @Override
                public boolean get() throws Exception {
                    return settings.getAllowUniversalAccessFromFileURLs();
                }
            }));
            json.put("mixedContentMode", safeInt(new SafeIntGetter() {
                @Override
                public int get() throws Exception {
                    return settings.getMixedContentMode();
                }
            }));
            if (apiLevel >= Build.VERSION_CODES.O) {
                json.put("safeBrowsingEnabled", safeBool(new SafeBooleanGetter() {
                    @Override
                    public boolean get() throws Exception {
                        return settings.getSafeBrowsingEnabled();
                    }
                }));
            }
            json.put("cacheMode", safeInt(new SafeIntGetter() {
                @Override
                public int get() throws Exception {
                    return settings.getCacheMode();
                }
            }));

            // Cookie state is read in its own try, so a CookieManager failure only leaves out
            // acceptCookie and acceptThirdPartyCookies, keeping the rest of the snapshot.
            try {
                android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                json.put("acceptCookie", cookieManager.acceptCookie());
                json.put("acceptThirdPartyCookies", cookieManager.acceptThirdPartyCookies(webView));
            } catch (Exception ignored) {
                // ignored
            }

            return json.toString();
        } catch (Exception exception) {
            // Any other failure, such as getting the session or settings, returns a fixed error
            // object.
            return "{\"error\":\"snapshot_exception\"}";
        }
    }

    /**
     * Lets each settings read throw any Exception so that safeBool can turn it into a default.
     */
    public interface SafeBooleanGetter {
        boolean get() throws Exception;
    }

    public interface SafeIntGetter {
        int get() throws Exception;
    }

    /**
     * Turns any Exception from the getter into false.
     */
    private static boolean safeBool(SafeBooleanGetter getter) {
        try {
            return getter.get();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Turns any Exception from the getter into -1, which marks a failed read in the snapshot.
     */
    private static int safeInt(SafeIntGetter getter) {
        try {
            return getter.get();
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * 清理 WebView 缓存与历史记录（在主线程执行）。
     */
    public static void clearWebViewData() {
        // Returns at once when no WebView exists. Otherwise the clear is only queued, so it has
        // not run when this method returns, and no event reports its outcome.
        try {
            HelpBotWebViewSession session = HelpBotWebViewSession.getInstance();
            final WebView webView = session.getWebView();
            if (webView == null) {
                return;
            }

            // WebView methods must be called on the UI thread, so the work is posted to the main
            // Looper rather than run on the caller's thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.clearCache(true);
                        webView.clearHistory();
                    } catch (Exception ignored) {
                        // ignored
                    }
                }
            });
        } catch (Exception ignored) {
            // ignored
        }
    }
    /**
     * 销毁 SDK。
     *
     * <p>作用：释放 SDK 内部资源。
     *
     * <p>返回：sendToJs("DESTROY_RESULT", data)。
     */
    public static void destroy() {
        try {
            // success true is sent only when destroy returns without throwing. The bridge's own
            // state (init flag, Activity, listener) is not reset, so a later init call still
            // returns early.
            HelpBot.destroy();
            JSONObject data = new JSONObject();
            data.put("success", true);
            sendToJs("DESTROY_RESULT", data);
        } catch (Exception exception) {
            sendToJs("DESTROY_RESULT", safeError("destroy_exception", exception));
        }
    }

    /**
     * SDK 是否已初始化。
     */
    public static boolean isInitialized() {
        try {
            // Any exception reads as not initialized.
            return HelpBot.isInitialized();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * SSE 是否已启用；读取失败返回 false。
     */
    public static boolean isSseNotificationEnabled() {
        try {
            // Any exception reads as disabled.
            return HelpBot.isSseNotificationEnabled();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 获取诊断信息（派发模式、可用的 JS 投递通道、Activity 是否已注入）。
     *
     * @return JSON 字符串（JS 侧 JSON.parse）。
     */
    public static String diagnose() {
        try {
            JSONObject root = new JSONObject();
            // The has* flags only check whether each class can be loaded by name, not whether the
            // methods the bridge calls exist on it.
            root.put("lastDispatchMode", getLastDispatchMode());
            root.put("hasEvalString", classExists("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge"));
            root.put("hasCocosHelper", classExists("org.cocos2dx.lib.Cocos2dxHelper"));
            root.put("hasJsbBridgeWrapper", classExists("com.cocos.lib.JsbBridgeWrapper"));
            root.put("hasJsbBridge", classExists("com.cocos.lib.JsbBridge"));
            // True only while the weakly held Activity is still alive; the Cocos helper fallback
            // is not counted here.
            root.put("activityInjected", (attachedActivityRef != null && attachedActivityRef.get() != null));
            return root.toString();
        } catch (Exception ignored) {
            return "{}";
        }
    }


    /**
     * 诊断环境网络。
     *
     * @return JSON 字符串（JS 侧 JSON.parse）。
     */
    public static String diagnoseNetwork() {
        try {
            // Any Activity serves as the Context, and its application context is passed on to the
            // diagnosis. A null diagnosis returns "{}".
            Context context = getActivitySafe();
            if (context == null) {
                return "{\"error\":\"activity_null\"}";
            }
            NetworkUtils.NetworkDiagnosis diagnosis = NetworkUtils.diagnose(context.getApplicationContext());
            JSONObject root = new JSONObject();
            if (diagnosis != null) {
                root.put("hasAccessNetworkStatePermission", diagnosis.hasAccessNetworkStatePermission);
                root.put("networkConnected", diagnosis.networkConnected);
                root.put("hasInternetCapability", diagnosis.hasInternetCapability);
                root.put("validated", diagnosis.validated);
                root.put("transport", diagnosis.transport);
                root.put("hint", diagnosis.buildUserHint());
            }
            return root.toString();
        } catch (Exception ignored) {
            return "{\"error\":\"diagnose_exception\"}";
        }
    }

    private static boolean classExists(String className) {
        try {
            // Class.forName also initializes the class the first time it loads; a
            // ClassNotFoundException gives false.
            Class.forName(className);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static Activity getActivitySafe() {
        try {
            // Copies the volatile field once, so the null check and get() use the same reference.
            WeakReference<Activity> ref = attachedActivityRef;
            if (ref != null) {
                Activity activity = ref.get();
                if (activity != null) {
                    return activity;
                }
            }
        } catch (Exception ignored) {
            // ignored
        }

        // 未注册 Activity 时，回退到 Cocos2dxHelper.getActivity()
        try {
            // Fallback to the Cocos helper's static getActivity, looked up by reflection so the
            // bridge loads without that class. A failed lookup or invocation, or a non-Activity
            // result, ends at the final null.
            Class<?> helperClass = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
            Method getActivityMethod = helperClass.getDeclaredMethod("getActivity");
            Object activityObj = getActivityMethod.invoke(null);
            if (activityObj instanceof Activity) {
                return (Activity) activityObj;
            }
        } catch (Exception ignored) {
            // ignored
        }

        return null;
    }

    private static JSONArray parseArraySafe(String json) {
        try {
            String normalized = normalizeJson(json);
            // Only trimmed text starting with "[" is parsed. An object, blank text or malformed
            // JSON gives an empty array rather than null, so callers never check for null.
            if (normalized == null || !normalized.startsWith("[")) {
                return new JSONArray();
            }
            return new JSONArray(normalized);
        } catch (Exception ignored) {
            return new JSONArray();
        }
    }

    private static JSONObject parseObjectSafe(String json) {
        try {
            String normalized = normalizeJson(json);
            if (normalized == null) {
                return null;
            }
            // Returns null, not an empty object, so login can tell a missing config apart;
            // jsonToMap(null) turns it into an empty map.
            if (!normalized.startsWith("{")) {
                return null;
            }
            return new JSONObject(normalized);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static String normalizeJson(String json) {
        try {
            if (json == null) {
                return null;
            }
            // Trims first, so surrounding whitespace does not count toward MAX_JSON_CHARS, and
            // whitespace-only input counts as absent.
            String s = json.trim();
            if (s.isEmpty()) {
                return null;
            }
            if (s.length() > MAX_JSON_CHARS) {
                return null;
            }
            return s;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static ArrayList<String> jsonArrayToStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        try {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                // Non-string elements are turned into text by optString; for example, 50 becomes
                // "50". The catch keeps any entries collected before a failure.
                String v = array.optString(i, "");
                if (v == null) {
                    continue;
                }
                v = v.trim();
                if (!v.isEmpty()) {
                    list.add(v);
                }
            }
        } catch (Exception ignored) {
            // ignored
        }
        return list;
    }

    private static Map<String, Object> jsonToMap(JSONObject obj) {
        // Always returns a new mutable HashMap, empty for null input, so normalizeLoginConfig can
        // add keys to it. Blank keys are skipped.
        Map<String, Object> map = new HashMap<>();
        if (obj == null) {
            return map;
        }
        try {
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (key == null || key.trim().isEmpty()) {
                    continue;
                }
                Object value = obj.opt(key);
                // A JSON null is left out like a missing key, so an option keeps its default.
                if (value == null || value == JSONObject.NULL) {
                    continue;
                }
                if (value instanceof Boolean || value instanceof Number || value instanceof String) {
                    map.put(key, value);
                    continue;
                }
                // Nested objects and arrays are stored as their JSON text, not as maps.
                map.put(key, String.valueOf(value));
            }
        } catch (Exception ignored) {
            // ignored
        }
        return map;
    }

    private static JSONObject mapToJson(Map<String, Object> map) {
        JSONObject obj = new JSONObject();
        try {
            // Only called with a non-null map from the SDK event listener. Null or blank keys and
            // null values are dropped, and the catch keeps what was added before a failure.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key == null || key.trim().isEmpty() || value == null) {
                    continue;
                }
                obj.put(key, value);
            }
        } catch (Exception ignored) {
            // ignored
        }
        return obj;
    }

    private static JSONObject safeErrorWithRequestId(String requestId, String errorMessage) {
        // Builds {"success":false,"errorMessage":...} and adds requestId only when it is
        // non-blank; "  " is left out.
        JSONObject obj = new JSONObject();
        try {
            obj.put("success", false);
            obj.put("errorMessage", errorMessage);
            if (requestId != null && !requestId.trim().isEmpty()) {
                obj.put("requestId", requestId);
            }
        } catch (Exception ignored) {
            // ignored
        }
        return obj;
    }

    private static JSONObject safeOkWithRequestId(String requestId, String message) {
        // Success counterpart of safeErrorWithRequestId; message holds the callback name, such as
        // onInitStart.
        JSONObject obj = new JSONObject();
        try {
            obj.put("success", true);
            obj.put("message", message);
            if (requestId != null && !requestId.trim().isEmpty()) {
                obj.put("requestId", requestId);
            }
        } catch (Exception ignored) {
            // ignored
        }
        return obj;
    }

    private static JSONObject safeError(String prefix, Exception exception) {
        // Used where no requestId is available. detail holds the exception message, "" when it has
        // none, and is omitted when exception is null.
        JSONObject obj = new JSONObject();
        try {
            obj.put("success", false);
            obj.put("errorMessage", prefix);
            if (exception != null) {
                obj.put("detail", exception.getMessage() == null ? "" : exception.getMessage());
            }
        } catch (Exception ignored) {
            // ignored
        }
        return obj;
    }

    private static JSONObject resultToJson(HelpBotResult<Void> result) {
        // A null result counts as failure with no errorMessage. Unlike showConversation, only the
        // string form of errorCode is included.
        JSONObject obj = new JSONObject();
        try {
            boolean success = result != null && result.isSuccess();
            obj.put("success", success);
            if (!success && result != null) {
                obj.put("errorMessage", result.getErrorMessage());
                if (result.getErrorCode() != null) {
                    obj.put("errorCode", String.valueOf(result.getErrorCode()));
                }
            }
        } catch (Exception ignored) {
            // ignored
        }
        return obj;
    }

    private static void sendToJs(String eventName, JSONObject data) {
        try {
            // The Java listener is notified first, on the caller's thread. Script delivery runs
            // later on the GL thread: evalString first, then the JSB bridge, with the result
            // recorded in lastDispatchMode. The Runnable captures data and reads it when it runs.
            tryNotifyJavaListener(eventName, data);
            final String js = buildJsDispatch(eventName, data);
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (tryEvalJs(js)) {
                        lastDispatchMode = DispatchMode.EVAL_STRING;
                        return;
                    }
                    boolean dispatched = tryDispatchEventToScript(eventName, data);
                    lastDispatchMode = dispatched ? DispatchMode.JSB_BRIDGE : DispatchMode.NONE;
                }
            });
        } catch (Exception exception) {
            // Reached only if scheduling itself throws. The same two-step delivery is then posted
            // to the main Looper, building the script again inside the Runnable.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String js = buildJsDispatch(eventName, data);
                    if (tryEvalJs(js)) {
                        lastDispatchMode = DispatchMode.EVAL_STRING;
                        return;
                    }
                    boolean dispatched = tryDispatchEventToScript(eventName, data);
                    lastDispatchMode = dispatched ? DispatchMode.JSB_BRIDGE : DispatchMode.NONE;
                }
            });
        }
    }

    private static void tryNotifyJavaListener(String eventName, JSONObject data) {
        try {
            // Reads the volatile field once. data.toString() is the text the listener receives;
            // any exception, including from the listener, is swallowed.
            JavaEventListener listener = javaEventListener;
            if (listener == null) {
                return;
            }
            listener.onEvent(eventName, data.toString());
        } catch (Exception ignored) {
            // ignored
        }
    }

    private static String buildJsDispatch(String eventName, JSONObject data) {
        try {
            // The payload is passed as a quoted JSON string, not an object literal, so the script
            // function receives text; quote() escapes both arguments. The global object is found
            // by trying globalThis, window, global, self, then this. If no handler is defined or
            // it throws, the script does nothing but still counts as evaluated.
            String payload = data.toString();
            return "try{"
                    + "var g=(typeof globalThis!=='undefined'?globalThis:(typeof window!=='undefined'?window:(typeof global!=='undefined'?global:(typeof self!=='undefined'?self:this))));"
                    + "var fn=g&&g.__helpBotCocosOnNativeEvent;"
                    + "if(fn){fn(" + JSONObject.quote(eventName) + "," + JSONObject.quote(payload) + ");}"
                    + "}catch(e){}";
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void runOnGLThread(Runnable runnable) {
        try {
            // The Cocos helper's runOnGLThread is looked up by reflection on every call. If the
            // class or method is missing or the invocation throws, the Runnable is posted to the
            // main Looper instead.
            Class<?> helperClass = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
            Method m = helperClass.getDeclaredMethod("runOnGLThread", Runnable.class);
            m.invoke(null, runnable);
        } catch (Exception ignored) {
            mainHandler.post(runnable);
        }
    }

    private static boolean tryEvalJs(String js) {
        try {
            // An empty script counts as handled without being evaluated. Otherwise true means
            // evalString was invoked without an exception; a missing class or method, or a failure
            // inside it, returns false so sendToJs tries the JSB bridge.
            if (js.trim().isEmpty()) {
                return true;
            }
            Class<?> bridgeClass = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
            Method evalMethod = bridgeClass.getDeclaredMethod("evalString", String.class);
            evalMethod.invoke(null, js);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static Method findDispatchMethod(Class<?> cls) {
        try {
            // The exact (String, String) signature is tried first. getDeclaredMethod only sees
            // methods declared on cls itself, not inherited ones.
            return cls.getDeclaredMethod("dispatchEventToScript", String.class, String.class);
        } catch (Exception ignored) {
            // ignored
        }

        try {
            // The scan accepts a (String, String) overload or a three-parameter one starting with
            // two Strings, returning the first match in the order the array lists them.
            Method[] methods = cls.getDeclaredMethods();
            for (Method m : methods) {
                if (m == null) {
                    continue;
                }
                if (!"dispatchEventToScript".equals(m.getName())) {
                    continue;
                }

                Class<?>[] p = m.getParameterTypes();
                if (p == null) {
                    continue;
                }

                if (p.length == 2 && p[0] == String.class && p[1] == String.class) {
                    return m;
                }

                if (p.length == 3 && p[0] == String.class && p[1] == String.class) {
                    return m;
                }
            }
        } catch (Exception ignored) {
            // ignored
        }

        return null;
    }

    private static void invokeDispatch(Method m, Object target, String eventName, String payloadJson) throws Exception {
        // A third parameter is filled with 0, false or null according to its type. Any other
        // primitive type makes invoke throw, and the caller catches that.
        Class<?>[] p = m.getParameterTypes();
        if (p != null && p.length == 2) {
            m.invoke(target, eventName, payloadJson);
            return;
        }

        if (p != null && p.length == 3) {
            Class<?> thirdType = p[2];
            if (thirdType == int.class || thirdType == Integer.class) {
                m.invoke(target, eventName, payloadJson, 0);
                return;
            }

            if (thirdType == boolean.class || thirdType == Boolean.class) {
                m.invoke(target, eventName, payloadJson, false);
                return;
            }

            m.invoke(target, eventName, payloadJson, null);
        }
    }

    private static boolean tryDispatchEventToScript(String eventName, JSONObject data) {
        try {
            Class<?> cls = null;

            try {
                // The wrapper class is preferred. Whichever class loads first is used for both the
                // static and the instance attempt below.
                cls = Class.forName("com.cocos.lib.JsbBridgeWrapper");
            } catch (Exception ignored) {
                // ignored
            }

            if (cls == null) {
                try {
                    cls = Class.forName("com.cocos.lib.JsbBridge");
                } catch (Exception ignored) {
                    // ignored
                }
            }

            if (cls == null) {
                return false;
            }

            // For an event named X with data {"success":true}, payloadJson is
            // {"eventName":"X","data":{"success":true}}.
            JSONObject wrapper = new JSONObject();
            wrapper.put("eventName", eventName);
            wrapper.put("data", data);
            String payloadJson = wrapper.toString();

            // 先尝试静态调用，失败再通过 getInstance() 实例调用
            try {
                // With a null target, Method.invoke throws for an instance method. The catch then
                // moves on to the getInstance attempt below.
                Method m = findDispatchMethod(cls);
                if (m != null) {
                    m.setAccessible(true);
                    // The script-side event name is always HelpBotNativeEvent; the real event name
                    // travels inside payloadJson.
                    invokeDispatch(m, null, "HelpBotNativeEvent", payloadJson);
                    return true;
                }
            } catch (Exception ignored) {
                // ignored
            }

            try {
                // A getInstance that is missing or returns null leads to false, which sendToJs
                // records as DispatchMode.NONE.
                Method getInstance = cls.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                Object instance = getInstance.invoke(null);
                if (instance != null) {
                    Method m = findDispatchMethod(cls);
                    if (m != null) {
                        m.setAccessible(true);
                        invokeDispatch(m, instance, "HelpBotNativeEvent", payloadJson);
                        return true;
                    }
                }
            } catch (Exception ignored) {
                // ignored
            }
        } catch (Exception ignored) {
            // ignored
        }
        return false;
    }
}
