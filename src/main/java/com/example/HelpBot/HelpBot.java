/*
 * Static entry point to a help-desk service: install reads the channel's configuration from the
 * server on a single background thread and, back on the main thread, stores the config and marks
 * the SDK initialized, which the other calls check first. Logins and system reports run on that
 * same thread, one at a time in the order given, and every callback and event is posted to the
 * main thread. Tags, identities and metadata are kept in static collections as they are sent to
 * the conversation page; buildKeptCalls replays them for a page that loads later, and destroy
 * clears them.
 */
package com.example.HelpBot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.example.HelpBot.core.HelpBotAuthenticationFailureReason;
import com.example.HelpBot.core.HelpBotCallback;
import com.example.HelpBot.core.HelpBotConfig;
import com.example.HelpBot.core.HelpBotErrorCode;
import com.example.HelpBot.core.HelpBotEvent;
import com.example.HelpBot.core.HelpBotEventsListener;
import com.example.HelpBot.core.HelpBotInitCallback;
import com.example.HelpBot.core.HelpBotResult;
import com.example.HelpBot.log.HBlogger;
import com.example.HelpBot.storage.EncryptedStorage;
import com.example.HelpBot.utils.SDKUrls;
import com.example.HelpBot.web.HelpBotJsCommand;
import com.example.HelpBot.web.HelpBotWebViewSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * HelpBot 客服 SDK 入口：安装（向客服服务器读取渠道配置）、用户登录、会话界面与 FAQ、
 * 标签/身份/元数据，以及事件回调。回调与事件都在主线程投递。
 */
public final class HelpBot {
    private static final String TAG = "HelpBot";
    /**
     * Every callback and event goes through this handler, so listeners always run on the main
     * thread whichever thread raised them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread: install, login and system reports run one after another in submission order,
     * never in parallel.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Volatile because these are written on one thread and read on another, such as config set on
     * the main thread and read by login on the executor.
     */
    private static volatile HelpBotConfig config;
    private static volatile boolean initialized;
    private static volatile boolean loggedIn;
    private static volatile boolean sseEnabled;
    private static volatile HelpBotEventsListener eventsListener;
    /**
     * Set by install before its request is sent; login uses it for storage and
     * reportSystemInfoToServer for the package name.
     */
    private static Context appContext;
    /**
     * Held weakly so a finished conversation activity can be collected; onConversationVisible sets
     * and clears it.
     */
    private static WeakReference<Activity> conversation = new WeakReference<>(null);
    private static boolean conversationVisible;
    /**
     * Insertion-ordered and without duplicates: adding a tag twice keeps it once, in its first
     * place.
     */
    private static final Set<String> tags = new LinkedHashSet<>();
    /**
     * One value per identity type; adding a type again replaces its value but keeps its place.
     */
    private static final Map<String, String> identities = new LinkedHashMap<>();
    private static final Map<String, Object> customMeta = new HashMap<>();
    private static final Map<String, Object> sdkMeta = new HashMap<>();

    /** One login to run: the user, the token, and who hears the result. */
    public static final class LoginRequest {
        public final String userId;
        public final String userToken;
        public final HelpBotCallback<Void> callback;

        public LoginRequest(String userId, String userToken, HelpBotCallback<Void> callback) {
            this.userId = userId;
            this.userToken = userToken;
            this.callback = callback;
        }
    }

    private HelpBot() {
    }

    public static void setHelpBotEventsListener(HelpBotEventsListener listener) {
        eventsListener = listener;
    }

    public static HelpBotConfig getConfig() {
        return config;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void install(Activity activity, final HelpBotConfig cfg, final HelpBotInitCallback callback) {
        // An empty channel or domain fails at once on the calling thread, before onInitStart and
        // without touching any state.
        if (cfg.getChannelId().isEmpty() || cfg.getDomain().isEmpty()) {
            callback.onInitFailure(HelpBotErrorCode.INVALID_CONFIG, HelpBotErrorCode.INVALID_CONFIG.getMessage());
            return;
        }
        appContext = activity.getApplicationContext();
        // onInitStart runs on the calling thread; every later init callback is posted to the main
        // thread.
        callback.onInitStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HelpBotErrorCode failed = null;
                String message = null;
                try {
                    // The channel id is URL-encoded into the query string, and the init timeout
                    // bounds both connecting and reading.
                    Object[] reply = http("GET", cfg.getDomain() + SDKUrls.SDK_CONFIG + "?channelId="
                            + URLEncoder.encode(cfg.getChannelId(), "UTF-8"), null, cfg.getInitTimeout());
                    // Any status other than 200 counts as a bad config and the reply body becomes
                    // the message: a 404 with body "no channel" fails as INVALID_CONFIG with "no
                    // channel".
                    failed = (Integer) reply[0] == 200 ? null : HelpBotErrorCode.INVALID_CONFIG;
                    message = (String) reply[1];
                } catch (IOException e) {
                    HBlogger.e(TAG, "install 网络异常", e);
                    // Here message stays null, so the failure is reported with NETWORK_ERROR's own
                    // message.
                    failed = HelpBotErrorCode.NETWORK_ERROR;
                }
                final HelpBotErrorCode error = failed;
                final String reason = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callback.onInitFailure(error, reason == null ? error.getMessage() : reason);
                            return;
                        }
                        // On success the reply body is passed as the progress message at 100.
                        callback.onInitProgress(100, reason);
                        // config is written before initialized, so a thread that sees initialized
                        // as true through the volatile also sees this config.
                        config = cfg;
                        sseEnabled = cfg.isEnableSseNotification();
                        initialized = true;
                        // SDK_READY is dispatched after onInitSuccess and carries only the channel
                        // id.
                        callback.onInitSuccess();
                        Map<String, Object> data = new HashMap<>();
                        data.put("channelId", cfg.getChannelId());
                        dispatchEvent(HelpBotEvent.SDK_READY, data);
                    }
                });
            }
        });
    }

    /** Logs the user in off the main thread; the callback hears the result on the main thread. */
    public static void login(String token, Map<String, Object> loginConfig, HelpBotCallback<Void> callback) {
        if (!initialized) {
            // Even without install the failure is posted to the main thread, so the callback never
            // runs inside this call.
            notifyLoginFailure(callback, HelpBotErrorCode.NOT_INITIALIZED, HelpBotErrorCode.NOT_INITIALIZED.getMessage());
            return;
        }
        // userId may be of any type and is turned into text: 42 becomes "42"; a null map or
        // missing key becomes the empty string.
        Object userId = loginConfig == null ? null : loginConfig.get("userId");
        executor.execute(new LoginRunnable(new LoginRequest(userId == null ? "" : String.valueOf(userId), token, callback)));
    }

    /** Asks the help desk to accept the token; blocks, so it runs off the main thread. */
    public static HelpBotResult<Void> login(String userId, String userToken) {
        // Reads config once; after destroy it is null, and the NullPointerException that follows
        // lands in the generic catch as INTERNAL_ERROR.
        HelpBotConfig cfg = config;
        try {
            JSONObject body = new JSONObject().put("channelId", cfg.getChannelId()).put("userId", userId)
                    .put("token", userToken);
            Object[] reply = http("POST", cfg.getDomain() + SDKUrls.SDK_LOGIN, body.toString(), cfg.getInitTimeout());
            // Any non-200 reply is taken as a rejected token: the events listener hears
            // INVALID_TOKEN on the main thread and the caller gets LOGIN_FAILED, both with the
            // reply body.
            if ((Integer) reply[0] != 200) {
                final String message = (String) reply[1];
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HelpBotEventsListener listener = eventsListener;
                        if (listener != null) {
                            listener.onUserAuthenticationFailure(HelpBotAuthenticationFailureReason.INVALID_TOKEN, message);
                        }
                    }
                });
                return HelpBotResult.failure(HelpBotErrorCode.LOGIN_FAILED, message);
            }
            EncryptedStorage storage = EncryptedStorage.getInstance(appContext);
            // When encrypted storage is not available the token is not kept, but the login still
            // succeeds.
            if (storage.isAvailable()) {
                storage.putEncryptedString("user_token", userToken);
            }
            return HelpBotResult.success(null);
        } catch (IOException e) {
            // Connection and read failures from http become NETWORK_ERROR; anything else, such as
            // a JSON error, becomes INTERNAL_ERROR.
            return HelpBotResult.failure(HelpBotErrorCode.NETWORK_ERROR, e.getMessage());
        } catch (Exception e) {
            return HelpBotResult.failure(HelpBotErrorCode.INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * loggedIn changes only here and in destroy; neither login method sets it.
     */
    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    public static void notifyLoginResult(final HelpBotCallback<Void> callback, final Void data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    public static void notifyLoginFailure(final HelpBotCallback<Void> callback, final HelpBotErrorCode code,
            final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, message);
            }
        });
    }

    public static HelpBotResult<Void> addIssueTags(List<String> list) {
        return update("addTags", list, new Runnable() {
            @Override
            public void run() {
                // Runs only after update's checks pass, so an empty list never reaches the kept
                // tags.
                tags.addAll(list);
            }
        });
    }

    public static HelpBotResult<Void> removeIssueTags(List<String> list) {
        return update("removeTags", list, new Runnable() {
            @Override
            public void run() {
                tags.removeAll(list);
            }
        });
    }

    public static HelpBotResult<Void> addUserIdentity(final String type, final String value) {
        Map<String, String> identity = new HashMap<>();
        // If either part is empty the map stays empty, and update turns that into INVALID_PARAM
        // without keeping anything: ("email", "") fails.
        if (!type.isEmpty() && !value.isEmpty()) {
            identity.put(type, value);
        }
        // The page is sent only this one pair, while identities keeps all of them for
        // buildKeptCalls.
        return update("addUserIdentity", identity, new Runnable() {
            @Override
            public void run() {
                identities.put(type, value);
            }
        });
    }

    public static HelpBotResult<Void> updateCustomMeta(final Map<String, Object> meta) {
        return update("updateCustomMeta", meta, new Runnable() {
            @Override
            public void run() {
                // Merges into what is kept; a key given again overwrites its old value.
                customMeta.putAll(meta);
            }
        });
    }

    public static HelpBotResult<Void> updateSDKMeta(final Map<String, Object> meta) {
        return update("updateSdkMeta", meta, new Runnable() {
            @Override
            public void run() {
                sdkMeta.putAll(meta);
            }
        });
    }

    /** Keeps a non-empty change and hands it to the conversation page. */
    private static HelpBotResult<Void> update(String method, Object value, Runnable keep) {
        // Checks run in this order: not installed, then an empty List or Map; values of other
        // types skip the empty check.
        if (!initialized) {
            return HelpBotResult.failure(HelpBotErrorCode.NOT_INITIALIZED, null);
        }
        if ((value instanceof List && ((List<?>) value).isEmpty()) || (value instanceof Map && ((Map<?, ?>) value).isEmpty())) {
            return HelpBotResult.failure(HelpBotErrorCode.INVALID_PARAM, null);
        }
        // The change is kept before it is sent, so buildKeptCalls includes it whether or not the
        // page takes this call.
        keep.run();
        HelpBotWebViewSession.getInstance().execute(HelpBotJsCommand.buildCall(method, value));
        return HelpBotResult.success(null);
    }

    /** The calls that give a newly loaded conversation page what was set before it was there. */
    public static String buildKeptCalls() {
        StringBuilder js = new StringBuilder();
        // Identities, tags, custom meta and SDK meta, in that order, each skipped when empty; with
        // nothing kept the result is the empty string.
        if (!identities.isEmpty()) {
            js.append(HelpBotJsCommand.buildCall("addUserIdentity", identities));
        }
        if (!tags.isEmpty()) {
            // The tag set is copied into a list so it goes out as a list, the same shape
            // addIssueTags sends.
            js.append(HelpBotJsCommand.buildCall("addTags", new ArrayList<>(tags)));
        }
        if (!customMeta.isEmpty()) {
            js.append(HelpBotJsCommand.buildCall("updateCustomMeta", customMeta));
        }
        if (!sdkMeta.isEmpty()) {
            js.append(HelpBotJsCommand.buildCall("updateSdkMeta", sdkMeta));
        }
        return js.toString();
    }

    public static void enableSseNotification(boolean enable) {
        sseEnabled = enable;
    }

    public static boolean isSseNotificationEnabled() {
        return sseEnabled;
    }

    public static HelpBotResult<Void> showConversation(Activity activity) {
        return show(activity, SDKUrls.WEBCHAT_PAGE);
    }

    public static HelpBotResult<Void> showFAQs(Activity activity) {
        return show(activity, SDKUrls.WEBCHAT_PAGE + "#faqs");
    }

    public static HelpBotResult<Void> showSingleFAQ(Activity activity, String faqId) {
        // An empty id fails with INVALID_PARAM and starts nothing; any other id is appended after
        // "#faq/" as given.
        return faqId.isEmpty() ? HelpBotResult.<Void>failure(HelpBotErrorCode.INVALID_PARAM, null)
                : show(activity, SDKUrls.WEBCHAT_PAGE + "#faq/" + faqId);
    }

    public static HelpBotResult<Void> showFAQSection(Activity activity, String sectionId) {
        return sectionId.isEmpty() ? HelpBotResult.<Void>failure(HelpBotErrorCode.INVALID_PARAM, null)
                : show(activity, SDKUrls.WEBCHAT_PAGE + "#section/" + sectionId);
    }

    private static HelpBotResult<Void> show(Activity activity, String page) {
        if (!initialized) {
            return HelpBotResult.failure(HelpBotErrorCode.NOT_INITIALIZED, null);
        }
        // The address is the configured domain followed by the page path and fragment, handed to
        // HelpBotActivity as EXTRA_URL.
        activity.startActivity(new Intent(activity, HelpBotActivity.class)
                .putExtra(HelpBotActivity.EXTRA_URL, config.getDomain() + page));
        return HelpBotResult.success(null);
    }

    public static HelpBotResult<Void> hideConversation() {
        // Empty when no conversation is showing or the activity was collected; then INVALID_PARAM
        // is returned.
        Activity activity = conversation.get();
        if (activity == null) {
            return HelpBotResult.failure(HelpBotErrorCode.INVALID_PARAM, "会话未显示");
        }
        activity.finish();
        return HelpBotResult.success(null);
    }

    public static boolean isConversationVisible() {
        return conversationVisible;
    }

    /** The conversation screen tells the SDK when it shows and goes. */
    static void onConversationVisible(Activity activity, boolean visible) {
        // Hiding clears the reference, so hideConversation fails until the screen shows again.
        conversation = new WeakReference<>(visible ? activity : null);
        conversationVisible = visible;
    }

    /** Sends the device's facts to the help desk in the background. */
    public static HelpBotResult<Void> reportSystemInfoToServer() {
        if (!initialized) {
            return HelpBotResult.failure(HelpBotErrorCode.NOT_INITIALIZED, null);
        }
        final HelpBotConfig cfg = config;
        final String info;
        try {
            // The JSON is built on the calling thread; only the request itself runs on the
            // executor.
            info = new JSONObject().put("channelId", cfg.getChannelId()).put("model", Build.MODEL)
                    .put("os", Build.VERSION.RELEASE).put("sdkInt", Build.VERSION.SDK_INT)
                    .put("package", appContext.getPackageName()).put("sdkVersion", getSDKVersion()).toString();
        } catch (Exception e) {
            return HelpBotResult.failure(HelpBotErrorCode.INTERNAL_ERROR, e.getMessage());
        }
        // sent on the SDK's own thread; the answer waits for the help desk's reply
        Future<Object[]> sent = executor.submit(new Callable<Object[]>() {
            @Override
            public Object[] call() throws IOException {
                return http("POST", cfg.getDomain() + SDKUrls.SYSTEM_INFO, info, cfg.getInitTimeout());
            }
        });
        try {
            // Blocks the caller until the reply arrives, and until any install or login queued
            // earlier has finished, since they share the one thread.
            Object[] reply = sent.get();
            // A non-200 reply is reported as NETWORK_ERROR with the reply body as its message.
            return (Integer) reply[0] == 200 ? HelpBotResult.<Void>success(null)
                    : HelpBotResult.<Void>failure(HelpBotErrorCode.NETWORK_ERROR, (String) reply[1]);
        } catch (ExecutionException e) {
            // The cause is the exception call() threw, such as the IOException from http.
            HBlogger.e(TAG, "reportSystemInfoToServer 失败", e.getCause());
            return HelpBotResult.failure(HelpBotErrorCode.NETWORK_ERROR, e.getCause().getMessage());
        } catch (InterruptedException e) {
            return HelpBotResult.failure(HelpBotErrorCode.INTERNAL_ERROR, e.getMessage());
        }
    }

    public static String getSDKVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getVersion() {
        return BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME;
    }

    public static Map<String, Object> getWebSdkHealthSnapshot() {
        Map<String, Object> snapshot = new HashMap<>();
        HelpBotWebViewSession session = HelpBotWebViewSession.getInstance();
        snapshot.put("initialized", initialized);
        snapshot.put("loggedIn", loggedIn);
        snapshot.put("conversationVisible", conversationVisible);
        snapshot.put("webViewCreated", session.getWebView() != null);
        snapshot.put("lastLoadError", session.getLastLoadError());
        // Tags are copied and turned into text, so tags a and b give "[a, b]".
        snapshot.put("tags", new ArrayList<>(tags).toString());
        return snapshot;
    }

    public static void destroy() {
        // Runs first, while the activity can still be reached; its failure when nothing is showing
        // is ignored.
        hideConversation();
        HelpBotWebViewSession.getInstance().destroy();
        // eventsListener, sseEnabled, appContext and the conversation visibility are left as they
        // were.
        initialized = false;
        loggedIn = false;
        config = null;
        tags.clear();
        identities.clear();
        customMeta.clear();
        sdkMeta.clear();
    }

    public static void dispatchEvent(final String eventName, final Map<String, Object> data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the event is delivered, not when it is posted, so one
                // set in between receives it; with none set the event is dropped.
                HelpBotEventsListener listener = eventsListener;
                if (listener != null) {
                    listener.onEventOccurred(eventName, data);
                }
            }
        });
    }

    /** One request to the help desk: its status code and body. */
    private static Object[] http(String method, String url, String body, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // The same timeout bounds connecting and each read.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Only a request with a body sends one, as UTF-8 JSON; GET callers pass null.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Status 400 and above is read from the error stream, which can be null; in that case
            // the body is empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    reply.write(buf, 0, n);
                }
                in.close();
            }
            // Returned as {Integer status, String body}; callers cast both by position, so the
            // order must stay.
            return new Object[] {code, reply.toString("UTF-8")};
        } finally {
            // Runs on success and on any exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
