/*
 * The Android device that Robolectric stands in for, set up as a phone would have it: GLES 2.0,
 * memory and storage to spare, the permissions granted at install, a mobile network, and the app's
 * own bound service really bound; each test starts as a new process would. See stubs/README.md.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.example.HelpBot.storage.EncryptedStorage;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.zenranex.comm.WelActivity;
import com.zenranex.comm.application.MySdkApplication;
import com.zenranex.comm.service.BusinessServiceImpl;
import com.zenranex.comm.utils.FileUitls;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowStatFs;

public class Device {

    public static Application setUp() {
        endLastProcess();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf(am).setDeviceConfigurationInfo(gl);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 2L << 30;
        memory.totalMem = 4L << 30;
        shadowOf(am).setMemoryInfo(memory);
        // what Android grants at install: the manifest's normal permissions
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        // its network: mobile data, connected and reaching the internet
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities mobile = ShadowNetworkCapabilities.newInstance();
        shadowOf(mobile).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(mobile).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(mobile).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), mobile);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BusinessServiceImpl.class),
                Robolectric.setupService(BusinessServiceImpl.class).onBind(null));
        // the device's clock shows the real time, as the app's own threads see it
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Engine.reset();
        MySdkApplication.showLoading = true;
        newProcess(WelActivity.class, FileUitls.class, EncryptedStorage.class);
        TalkingDataAppCpa.appId = null;
        TalkingDataAppCpa.channel = null;
        return app;
    }

    /** The last process's threads end with it, and what they left for its main thread goes too. */
    private static void endLastProcess() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // A real process end stops its threads at once. Here the code only polls for up to 30
        // seconds for pool tasks, and for threads whose class name starts with "com.", to end on
        // their own; nothing is interrupted, and the code goes on if they outlast the wait.
        long end = System.currentTimeMillis() + 30000;
        while ((tasks.getActiveCount() > 0 || Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getClass().getName().startsWith("com."))) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).reset();
    }

    /** The classes' statics as a new process has them: null, 0 or false, until their code sets them. */
    private static void newProcess(Class<?>... classes) {
        try {
            // A new process reruns each class's static and field initializers. Here the non-final
            // statics of only the listed classes are set to null, 0 or false, no initializer runs,
            // and statics of every other class carry over from the last test.
            for (Class<?> type : classes) {
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                        field.setAccessible(true);
                        Class<?> t = field.getType();
                        field.set(null, t == int.class ? (Object) 0 : t == boolean.class ? (Object) false
                                : t == long.class ? (Object) 0L : null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, as the device's time goes by. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes what the view shows to target/screens/NAME.png. */
    public static File screenshot(View view, String name) throws Exception {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        File file = java.nio.file.Paths.get("target/screens", name + ".png").normalize().toFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
