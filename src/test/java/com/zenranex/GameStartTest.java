/*
 * Checks how IamMT starts. A successful start shows the loading view, registers itself with
 * PlatformHandler, and passes the platform info and resource path to the engine. After the posted
 * SDK init runs, it also sets up AppCPA. A start that fails the memory check shows a message
 * instead and calls nothing in the engine.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.zenranex.loading.R;

import host.Device;
import host.Engine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	private Context app;

	@Before
	public void setUp() {
		app = Device.setUp();
	}

	@Test
	public void startShowsLoadingAndHandsTheEngineItsPlatform() throws Exception {
		IamMT game = Robolectric.buildActivity(IamMT.class).setup().get();
		assertNotNull(game.findViewById(R.id.rl_anim));
		assertSame(game, PlatformHandler.GetSelfActivity());
		// Engine records each call as name(args), so stripping the name with its opening
		// parenthesis and the closing one leaves the JSON argument.
		JSONObject info = new JSONObject(Engine.callsTo("SetPlatformInfo").get(0).replaceAll("^SetPlatformInfo\\(|\\)$", ""));
		assertEquals("200190360", info.getString("MainChannelId"));
		assertEquals(1, Engine.callsTo("setExResourcePath").size());
		// The SDK init is posted to the main looper and only runs when it idles.
		shadowOf(Looper.getMainLooper()).idle();
		// the init message reached the SDK, whose success set up AppCPA from the game's config
		assertEquals("YOUR_TALKINGDATA_APP_ID", TalkingDataAppCpa.appId);
		assertEquals("200190360", TalkingDataAppCpa.channel);
		// Stopping the loading view removes it from the layout.
		game.stopLoadingView();
		assertNull(game.findViewById(R.id.rl_anim));
	}

	@Test
	public void failedCheckShowsItsMessageInstead() {
		// the game's own minimum: just enough runs; a new start with a byte less does not
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
		// Available memory exactly at the game's minimum passes the check.
		low.availMem = com.zenranex.comm.Utils.AvailableMemory;
		shadowOf(am).setMemoryInfo(low);
		Robolectric.buildActivity(IamMT.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
		// Device.setUp runs again so the engine calls checked at the end come only from the second
		// start.
		Device.setUp();
		// One byte below the minimum fails the check.
		low.availMem--;
		shadowOf(am).setMemoryInfo(low);
		Robolectric.buildActivity(IamMT.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(com.zenranex.dorrevik.immt_a_chs.R.string.no_mem),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// A failed start hands nothing to the engine.
		assertTrue(Engine.calls.isEmpty());
	}
}
