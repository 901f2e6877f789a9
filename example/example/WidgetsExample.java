/*
 * Example of the platform view library (com.dorrevik.widget): it does the platform's part, putting
 * each screen in a dialog on an activity, and writes a PNG of each under target/widgets/.
 * Run: mvn -q test -Dtest=WidgetsExample
 */
package example;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevik.to.UserTO;
import com.dorrevik.widget.info.BindPhoneView;
import com.dorrevik.widget.info.BindQuestionView;
import com.dorrevik.widget.info.ChargeHistoryView;
import com.dorrevik.widget.info.ChooseView;
import com.dorrevik.widget.info.ConsumeHistoryView;
import com.dorrevik.widget.info.FreedbackView;
import com.dorrevik.widget.info.InfoView;
import com.dorrevik.widget.info.MoreView;
import com.dorrevik.widget.info.ProvingQuestionView;
import com.dorrevik.widget.info.ResetView;
import com.dorrevik.widget.login.GetbackChoose;
import com.dorrevik.widget.login.GetbackPhone;
import com.dorrevik.widget.login.GetbackProving;
import com.dorrevik.widget.login.GetbackQuestion;
import com.dorrevik.widget.login.GetbackRest;
import com.dorrevik.widget.login.LoginTitle;
import com.dorrevik.widget.pay.PayEditView;
import com.dorrevik.widget.pay.PayFinishView;
import com.dorrevik.widget.pay.PayView;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs under Robolectric so the Android classes work on the JVM; native graphics mode makes
 * drawing produce real pixels for the images, and the fixed 480x800 dp portrait screen keeps the
 * sizes the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port")
public class WidgetsExample {

    /** Shows the screen in a dialog, as the platform does, and writes what it shows. */
    static void show(Activity activity, View screen, String name) throws Exception {
        // The dialog belongs to the activity, so it needs the running activity that screens()
        // builds.
        Dialog dialog = new Dialog(activity);
        // Full width but only the screen's own height, so the image shows the screen at its
        // natural height inside the dialog.
        dialog.setContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Shown before the capture so the window exists and the screen is attached under its decor
        // view.
        dialog.show();
        // Captures the whole decor view, dialog frame included, not only the screen.
        Device.screenshot(dialog.getWindow().getDecorView(), "../widgets/" + name);
        // Dismissed before the next screen so only one dialog is open at a time.
        dialog.dismiss();
    }

    /**
     * Builds every screen on the same activity and writes one image each, in array order.
     */
    @Test
    public void screens() throws Exception {
        Device.setUp();
        // A real activity taken through its lifecycle by setup(), used as the context of every
        // screen and the owner of each dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the two history screens take a user and a third argument, passed as null here.
        UserTO user = new UserTO("u1", "hero");
        View[] screens = {new LoginTitle(activity), new GetbackProving(activity), new GetbackChoose(activity),
                new GetbackPhone(activity), new GetbackQuestion(activity), new GetbackRest(activity),
                new PayEditView(activity), new PayView(activity), new PayFinishView(activity), new InfoView(activity),
                new MoreView(activity), new FreedbackView(activity), new ResetView(activity), new ChooseView(activity),
                new BindPhoneView(activity), new BindQuestionView(activity), new ProvingQuestionView(activity),
                new ChargeHistoryView(activity, user, null), new ConsumeHistoryView(activity, user, null)};
        for (View screen : screens) {
            // The image is named by the class's simple name, such as PayView, so two screens of
            // one class would write the same file.
            show(activity, screen, screen.getClass().getSimpleName());
        }
    }
}
