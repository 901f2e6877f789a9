/*
 * Plain stand-in for the native game engine, which is not part of this tree: see stubs/README.md.
 * A Robolectric shadow of PlatformHandler's native methods, registered for every run in
 * robolectric.properties. It holds the game data that getGameData() returns and records every
 * call the Java side makes into the engine, so a run can read what the engine got.
 */
package host;

import com.zenranex.PlatformHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlatformHandler.class)
public class Engine {
    /** Every call into the engine, as "Name(arg, arg)". */
    public static final List<String> calls = new ArrayList<>();
    /** What getGameData() answers: the engine's view of the game and the signed-in role. */
    public static JSONObject gameData;

    static {
        reset();
    }

    public static void reset() {
        calls.clear();
        try {
            gameData = new JSONObject()
                    .put("APP_ID", "10023").put("APP_KEY", "zenranex-app-key").put("GAME_ID", "23")
                    .put("USER_ID", "9001").put("USER_NAME", "勇者").put("USER_LVL", "12")
                    .put("GAME_SERVER_ID", "3").put("GAME_SERVER_NAME", "三区")
                    .put("ACCESSTOKEN", "token-9001").put("UIN", "uin-9001")
                    .put("PAY_NOTIFY_URI", "http://pay.zenranex.example/notify").put("PAYMENT_KEY", "pay-key");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(sb.append(')').toString());
    }

    /** The calls whose name is the given one. */
    public static List<String> callsTo(String name) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith(name + "(")) {
                found.add(call);
            }
        }
        return found;
    }

    @Implementation protected static String getGameData() { return gameData.toString(); }
    @Implementation protected static int SetPlatformInfo(String info) { record("SetPlatformInfo", info); return 0; }
    @Implementation protected static void ackPermissions(String perm, int code) { record("ackPermissions", perm, code); }
    @Implementation protected static int RealNameDataPlatformResultCB(int code) { record("RealNameDataPlatformResultCB", code); return 0; }
    @Implementation protected static int LoginPlatformResultCB(String result) { record("LoginPlatformResultCB", result); return 0; }
    @Implementation protected static void PayResultCB(String order, String product, int result) { record("PayResultCB", order, product, result); }
    @Implementation protected static void showUserInfo(int type) { record("showUserInfo", type); }
    @Implementation protected static void updateMyLocation(double lat, double lng, int radius) { record("updateMyLocation", lat, lng, radius); }
    @Implementation protected static void HelpBotCB(String cmd, String data) { record("HelpBotCB", cmd, data); }
    @Implementation protected static void setHDResourcePath(String path) { record("setHDResourcePath", path); }
    @Implementation protected static void setExResourcePath(String path) { record("setExResourcePath", path); }
    @Implementation protected static void setEasyAssistResourcePath(String path) { record("setEasyAssistResourcePath", path); }
    @Implementation protected static void doanloadHDResourceSchedule(int progress, int type) { record("doanloadHDResourceSchedule", progress, type); }
    @Implementation protected static void downloadHDResourceStatus(int status) { record("downloadHDResourceStatus", status); }
    @Implementation protected static void downloadHDResourceSuccess(int type) { record("downloadHDResourceSuccess", type); }
    @Implementation protected static void downloadHDResourceFailed(int type) { record("downloadHDResourceFailed", type); }
    @Implementation protected static void RecognizeInit(int data) { record("RecognizeInit", data); }
    @Implementation protected static void RecognizeOnBeginOfSpeech() { record("RecognizeOnBeginOfSpeech"); }
    @Implementation protected static void RecognizeOnEndOfSpeech() { record("RecognizeOnEndOfSpeech"); }
    @Implementation protected static void RecognizeOnResult(String data) { record("RecognizeOnResult", data); }
    @Implementation protected static void RecognizeOnError(int code, String message) { record("RecognizeOnError", code, message); }
}
