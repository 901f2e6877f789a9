/*
 * Runs the launcher IamMTWelActivity through its first-run consent. On the first run a dialog
 * shows and the download screen does not. Agree works only once the checkbox is ticked. The answer
 * is stored under IsFirstEnterApp: "1" goes on to the download screen and "0" finishes the
 * activity. When "1" is already stored, launch skips the dialog.
 */
package com.zenranex.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenranex.loading.R;

import host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Before
	public void setUp() {
		Device.setUp();
	}

	private IamMTWelActivity launch() {
		// The dialog is shown from posted work, so the looper is idled before the test reads it.
		IamMTWelActivity activity = Robolectric.buildActivity(IamMTWelActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void firstRunAsksConsentBeforeTheUpdate() {
		IamMTWelActivity activity = launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Window window = dialog.getWindow();
		Spanned text = (Spanned) ((TextView) window.findViewById(R.id.tv_content)).getText();
		// The consent text is expected to carry exactly two clickable spans.
		assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
		// The game's progress bar is absent until consent is given, so the update screen has not
		// started yet.
		assertNull(activity.findViewById(com.zenranex.dorrevik.immt_a_chs.R.id.progressBarDownloading));

		window.findViewById(R.id.tv_agree).performClick();
		// Agree with the box unticked only shows this toast and leaves the dialog open.
		assertEquals("请先勾选我已同意《隐私政策》和《用户协议》", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		((CheckBox) window.findViewById(R.id.tv_read)).setChecked(true);
		window.findViewById(R.id.tv_agree).performClick();
		// Once the box is ticked, the same click closes the dialog, stores "1" and brings up the
		// progress bar.
		assertFalse(dialog.isShowing());
		assertEquals("1", Utils.getZenranexPrivateValueByKey(activity, "IsFirstEnterApp"));
		assertNotNull(activity.findViewById(com.zenranex.dorrevik.immt_a_chs.R.id.progressBarDownloading));
	}

	@Test
	public void cancelStoresTheRefusalAndCloses() {
		IamMTWelActivity activity = launch();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_cancel).performClick();
		// Cancel stores "0" rather than leaving the key unset, and finishes the activity.
		assertEquals("0", Utils.getZenranexPrivateValueByKey(activity, "IsFirstEnterApp"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void secondRunGoesStraightToTheUpdate() {
		// The flag must be written before launch so the activity finds it when it starts.
		Utils.setZenranexPrivateValueByKey(Device.setUp(), "IsFirstEnterApp", "1");
		IamMTWelActivity activity = launch();
		// No dialog at all is created when the flag is already "1".
		assertNull(ShadowDialog.getLatestDialog());
		assertNotNull(activity.findViewById(com.zenranex.dorrevik.immt_a_chs.R.id.progressBarDownloading));
	}
}
