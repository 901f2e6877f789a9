/*
 * The start command's host: Robolectric launches the launcher activity as Android would, with the
 * stand-ins (update server on 127.0.0.1, engine, platform SDK), and writes a PNG of each screen it
 * shows under target/screens/. Run by the README's start command.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.zenranex.IamMT;
import com.zenranex.PlatformHandler;
import com.zenranex.comm.IamMTWelActivity;
import com.zenranex.loading.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start {
    @Test
    public void start() throws Exception {
        Device.setUp();
        UpdateServer server = new UpdateServer(new File("stubs/update"));
        try {
            IamMTWelActivity launcher = Robolectric.buildActivity(IamMTWelActivity.class).setup().get();
            Device.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
            Dialog consent = ShadowDialog.getLatestDialog();
            Device.screenshot(consent.getWindow().getDecorView(), "1-consent");
            ((CheckBox) consent.getWindow().findViewById(R.id.tv_read)).setChecked(true);
            consent.getWindow().findViewById(R.id.tv_agree).performClick();
            Device.screenshot(launcher.getWindow().getDecorView(), "2-update");
            Device.waitFor(() -> ShadowDialog.getLatestDialog() != consent
                    || shadowOf(launcher).getNextStartedActivity() != null, 30000);
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            Device.screenshot(confirm.getWindow().getDecorView(), "3-update-confirm");
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] next = new Intent[1];
            Device.waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null, 30000);
            Device.screenshot(launcher.getWindow().getDecorView(), "4-update-done");

            IamMT game = Robolectric.buildActivity(IamMT.class, next[0]).setup().get();
            Device.screenshot(game.getWindow().getDecorView(), "5-game-loading");
            PlatformHandler.loginPlatform(0);
            Device.waitFor(() -> ShadowDialog.getLatestDialog() != confirm, 5000);
            Device.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "6-login");
            System.out.println("Engine got: " + Engine.calls);
        } finally {
            server.stop();
        }
    }
}
