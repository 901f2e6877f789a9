/*
 * Checks PlatformHandler's static calls that answer from the device without going through the
 * platform SDK: identifiers, network and SIM state, app and version facts, contacts, SMS,
 * screenshots, clipboard, screen lock and restart. Each test starts from Device.setUp and a
 * freshly created IamMT activity, because several calls act on the current activity or on the
 * application's system services. The tests fill those services' Robolectric shadows before each
 * call and read them back afterwards.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import host.Device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The engine's calls that PlatformHandler answers directly from the device. */
@RunWith(RobolectricTestRunner.class)
public class DirectCallsTest {
	/**
	 * The application the shadows come from; its system services are the ones PlatformHandler
	 * queries.
	 */
	private Application app;
	/**
	 * The running game activity, needed for the permission result callback and the window flags
	 * checked below.
	 */
	private IamMT game;

	@Before
	public void setUp() {
		app = Device.setUp();
		game = Robolectric.buildActivity(IamMT.class).setup().get();
	}

	@Test
	public void deviceAndSystemFacts() {
		String mac = PlatformHandler.getMacAddress();
		// The address is a 32-character string and must come back the same on every call, as must
		// the IMEI.
		assertEquals(32, mac.length());
		assertEquals(mac, PlatformHandler.getMacAddress());
		assertEquals(PlatformHandler.getIMEI(), PlatformHandler.getIMEI());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// getNetworkType is expected to return this type name, so it is set directly on the
		// NetworkInfo's field.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		assertEquals("WIFI", PlatformHandler.getNetworkType());
		assertTrue(PlatformHandler.isNetworkAvailable());
		// With no active network, the type falls back to "NONE" and the network counts as
		// unavailable.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("NONE", PlatformHandler.getNetworkType());
		assertFalse(PlatformHandler.isNetworkAvailable());

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM is marked ready before the operator name is read.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperatorName("中国移动");
		assertEquals("中国移动", PlatformHandler.getISPName());
		shadowOf(tm).setDeviceId("860000000000001");
		assertEquals("860000000000001", PlatformHandler.getDeviceIMEI());
		assertFalse(PlatformHandler.getOSName().isEmpty());

		// The manifest version code comes back as a number here and as its decimal string from
		// getVersionCode.
		assertEquals(10, PlatformHandler.getAndroidMainfestVersionCode());
		assertEquals("10", PlatformHandler.getVersionCode());
		assertEquals("com.zenranex.dorrevik.immt_a_chs", PlatformHandler.getAppPackageName());
		assertEquals("1", PlatformHandler.getAndroidType());
		assertEquals(160, PlatformHandler.getDPI());
		// getRevisionVersion reads these saved values, index 0 from the "version" key and 1 from
		// "hd_version"; the test expects the low digits, 304 from 1020304 and 5 from 70005.
		app.getSharedPreferences("BACKUP", 0).edit().putLong("version", 1020304).putLong("hd_version", 70005).commit();
		assertEquals(304, PlatformHandler.getRevisionVersion(0));
		assertEquals(5, PlatformHandler.getRevisionVersion(1));
		// 2L << 30 and 4L << 30 are 2 GiB and 4 GiB, the amounts expected of this device.
		assertEquals(2L << 30, PlatformHandler.getAvailableMemory());
		assertEquals(4L << 30, PlatformHandler.getTotalMemory());
		assertEquals("23", PlatformHandler.getSh7Road_GameId());
		assertEquals("200190360", PlatformHandler.getSh7Road_Channel());
		assertTrue(PlatformHandler.getAndroidDeviceTypeString().matches("\\S+_\\S+_35"));
		// The URL already has a query, so the package name and version code are appended after an
		// ampersand, with more parameters following.
		assertTrue(PlatformHandler.getUpdateApk("http://update.zenranex.example/check?a=1")
				.startsWith("http://update.zenranex.example/check?a=1&packagename=com.zenranex.dorrevik.immt_a_chs&version=10&"));
		// Each order id is 32 lowercase hex digits.
		assertTrue(PlatformHandler.getAliPayOrderId().matches("[0-9a-f]{32}"));
		// Two points one degree apart along the equator are about 111319.49 metres apart, checked
		// to within a centimetre.
		assertEquals(111319.49, PlatformHandler.distanceBetweenOrderBy(0, 0, 0, 1), 0.01);
		// The progress is a whole percentage: 37 of 200 is 18.5, which ends up as 18.
		PlatformHandler.showCurtPos(37, 200);
		assertEquals(18, PlatformHandler.progress);
	}

	/** The phone's contacts, as the contacts provider answers. */
	public static class Contacts extends android.content.ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any projection gets the same three rows, so the values fill the requested columns in
			// order; the second row has an empty number, which the test below expects to be
			// skipped.
			MatrixCursor contacts = new MatrixCursor(projection);
			contacts.addRow(new Object[] { "张三", "13800000001", 1 });
			contacts.addRow(new Object[] { "无号码", "", 2 });
			contacts.addRow(new Object[] { "李四", "13800000002", 3 });
			return contacts;
		}
	}

	@Test
	public void contactsAndSms() {
		// Registers the provider under the contacts authority, so the handler's contact queries
		// reach it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		PlatformHandler.requestPermissions(Manifest.permission.READ_CONTACTS);
		// The permission request is posted to the main looper and only runs once the looper idles.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the user allows in the system's dialog
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Answers with the request code the activity actually used; 0 is
		// PackageManager.PERMISSION_GRANTED.
		game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.READ_CONTACTS }, new int[] { 0 });
		// Only two of the three rows have numbers, so the count is 2 and index 1 is the third row;
		// an index past the end gives an empty name.
		assertEquals(2, PlatformHandler.cGetAllContactCount());
		assertEquals("李四", PlatformHandler.GetContactNameAtIndex(1));
		assertEquals("13800000002", PlatformHandler.GetPhoneNumberAtIndex(1));
		assertEquals("", PlatformHandler.GetContactNameAtIndex(2));

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// Whether a text can be sent follows the SIM state: 0 with no SIM, 1 when it is ready.
		assertEquals(0, PlatformHandler.cCanSendTextSMS());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals(1, PlatformHandler.cCanSendTextSMS());

		PlatformHandler.cSendSMS("13800000001", "来玩吧");
		// The SMS goes to the system's messaging app as an smsto intent with the text in
		// "sms_body", rather than being sent directly.
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals("smsto:13800000001", sms.getDataString());
		assertEquals("来玩吧", sms.getStringExtra("sms_body"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenshotGoesToTheGallery() throws Exception {
		File shot = new File(app.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// A blank 40 by 30 PNG is written as the screenshot file.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the gallery keeps what is written to the first image it adds
		ByteArrayOutputStream gallery = new ByteArrayOutputStream();
		shadowOf(app.getContentResolver()).registerOutputStream(
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery);
		// fullScreenShot decodes the file, writes it into the media store and broadcasts a media
		// scan.
		PlatformHandler.fullScreenShot(shot.getPath());
		Bitmap saved = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
		// The matching width shows the gallery received this image.
		assertEquals(40, saved.getWidth());
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());

		// what does not decode is neither saved nor announced
		PlatformHandler.fullScreenShot("/nonexistent/shot.png");
		// Still only the one broadcast from the first shot.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void clipboardLockScreenMacCheckAndRestart() {
		PlatformHandler.cCopyToPasteBoard("兑换码 ABC");
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text lands as the first item of the primary clip.
		assertEquals("兑换码 ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		PlatformHandler.forbidLockScreen();
		// Forbidding the lock screen sets FLAG_KEEP_SCREEN_ON on the game's window.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		PlatformHandler.checkMac();
		// checkMac saves the current address under "mac" in the "locojoymac" preferences and, with
		// nothing saved before, shows no dialog.
		assertEquals(PlatformHandler.getMacAddress(), app.getSharedPreferences("locojoymac", 0).getString("mac", null));
		assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());

		// the restart ends the process after starting the launcher: the JVM is kept alive here
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			// RestartApp starts the welcome activity and then exits; the exception caught here is
			// that exit.
			PlatformHandler.RestartApp();
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally so later tests run without it.
			System.setSecurityManager(null);
		}
		// The activity started before the exit is the launcher.
		assertEquals("com.zenranex.comm.IamMTWelActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
