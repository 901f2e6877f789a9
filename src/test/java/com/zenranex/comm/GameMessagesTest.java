/*
 * Drives the static PlatformHandler entry points the engine calls and checks where each one lands:
 * on the IamMT activity's views, on Android services read through Robolectric shadows, on an SDK
 * object, or back in the engine as entries in Engine.calls. Each test gets a fresh device and
 * activity in setUp. It then calls PlatformHandler and runs the main looper, because the handler
 * posts its work to the main thread. Network cases serve files from a TemporaryFolder through
 * UpdateServer and poll with Device.waitFor, since that work ends on other threads.
 */
package com.zenranex.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zenranex.IamMT;
import com.zenranex.PlatformHandler;
import com.zenranex.dorrevik.immt_a_chs.R;
import com.zenranex.sdk.BuyBundle;
import com.zenranex.sdk.BuyItemResultListener;
import com.zenranex.sdk.ZenranexSDK;

import host.Device;
import host.Engine;
import host.UpdateServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import map.MapView;
import speech.Recognizer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The engine's other messages, as MyActivity's handler routes them. */
@RunWith(RobolectricTestRunner.class)
public class GameMessagesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Application app;
	private IamMT game;

	@Before
	public void setUp() {
		// Device.setUp() must run before the activity is built, so that Engine.calls and the
		// statics it resets start empty for this activity.
		app = Device.setUp();
		game = Robolectric.buildActivity(IamMT.class).setup().get();
		// Startup posts work to the main looper; draining it here lets every test begin from a
		// settled activity.
		idle();
	}

	private static void idle() {
		// In Robolectric's paused looper mode, posted work runs only when the looper is idled, so
		// every PlatformHandler call must be followed by this before its effect can be asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String toast() {
		// The toast is shown from posted work, so the looper is drained before the latest toast
		// text is read.
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void webPagesShowRunScriptsAndHide() {
		// The four numbers are expected back as the left margin, top margin, width and height of
		// the web view's parent, as the assertion below reads them.
		PlatformHandler.showWebPage(10, 20, 300, 200, "http://news.zenranex.example/");
		idle();
		WebView web = game.findViewById(R.id.webview);
		// The placement is read from the parent's layout params, not from the WebView's own.
		FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) ((View) web.getParent()).getLayoutParams();
		assertEquals("10,20,300,200", at.leftMargin + "," + at.topMargin + "," + at.width + "," + at.height);
		assertEquals("http://news.zenranex.example/", shadowOf(web).getLastLoadedUrl());
		PlatformHandler.callWebPageJS("refresh()");
		idle();
		// The script string is expected to reach evaluateJavascript exactly as passed, with
		// nothing added.
		assertEquals("refresh()", shadowOf(web).getLastEvaluatedJavascript());
		PlatformHandler.hideWebPage();
		idle();
		// A null lookup shows that hiding removes the view from the hierarchy rather than making
		// it invisible.
		assertNull(game.findViewById(R.id.webview));

		// The register page uses the same R.id.webview, so the same lookup finds it and its
		// removal.
		PlatformHandler.showWebPageRegister(0, 0, 400, 300, "http://reg.zenranex.example/");
		idle();
		assertEquals("http://reg.zenranex.example/", shadowOf((WebView) game.findViewById(R.id.webview)).getLastLoadedUrl());
		PlatformHandler.hideWebPageRegister();
		idle();
		assertNull(game.findViewById(R.id.webview));
	}

	@Test
	public void toastShowsTheText() {
		PlatformHandler.androidToast("欢迎回来");
		assertEquals("欢迎回来", toast());
	}

	@Test
	public void permissionsAreAskedAndAnswered() {
		// With the permission already granted, the request is expected to answer at once with no
		// dialog, so the engine gets 0 (PERMISSION_GRANTED).
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		PlatformHandler.requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		idle();
		assertEquals("ackPermissions(android.permission.ACCESS_FINE_LOCATION, 0)", Engine.calls.get(Engine.calls.size() - 1));

		// RECORD_AUDIO is not granted, so a real request with code 7 goes to the activity.
		PlatformHandler.requestPermissionsWithCode(Manifest.permission.RECORD_AUDIO, 7);
		idle();
		assertEquals(7, shadowOf(game).getLastRequestedPermission().requestCode);
		// The test plays the user's answer by calling the result callback directly; DENIED is -1,
		// which the engine is expected to receive unchanged.
		game.onRequestPermissionsResult(7, new String[] { Manifest.permission.RECORD_AUDIO },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("ackPermissions(android.permission.RECORD_AUDIO, -1)", Engine.calls.get(Engine.calls.size() - 1));
	}

	@Test
	public void selfUpdateOpensTheDownloadOrSaysThereIsNone() throws Exception {
		// This file holds the reply to the check URL; it is rewritten between the two calls so
		// that one server gives both answers.
		File reply = folder.newFile("check");
		UpdateServer server = new UpdateServer(folder.getRoot());
		try {
			// MsgCode "1" with a DownUrl is expected to give the ask-update toast and then to
			// start a VIEW activity on that URL.
			Files.write(reply.toPath(), "{\"MsgCode\":\"1\",\"DownUrl\":\"http://dl.zenranex.example/immt.apk\"}".getBytes());
			PlatformHandler.updateAPK("http://serverlist.zenranex.example/res/check?game=23");
			// The check finishes off the main thread, so the test polls the toast for up to 10
			// seconds instead of idling once.
			Device.waitFor(() -> app.getString(R.string.mt_ask_update).equals(ShadowToast.getTextOfLatestToast()), 10000);
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals("http://dl.zenranex.example/immt.apk", view.getDataString());

			// MsgCode "0" is expected to give only the no-update toast.
			Files.write(reply.toPath(), "{\"MsgCode\":\"0\"}".getBytes());
			PlatformHandler.updateAPK("http://serverlist.zenranex.example/res/check?game=23");
			Device.waitFor(() -> app.getString(R.string.mt_no_update).equals(ShadowToast.getTextOfLatestToast()), 10000);
		} finally {
			// Stopping the server in finally keeps a failed assertion from leaving it running into
			// the next test.
			server.stop();
		}
	}

	@Test
	public void hdResourcesDownloadTheChangedPicturesOrStop() throws Exception {
		StringBuilder list = new StringBuilder();
		for (String name : new String[] { "hd/a.png", "hd/b.jpg", "hd/readme.txt" }) {
			File file = new File(folder.getRoot(), name);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), name.getBytes());
			// Each file's content is its own name, and its list line is "path,md5" of that
			// content; the readme.txt entry is listed along with the two pictures.
			list.append(name).append(',').append(com.zenranex.comm.utils.MD5FileUtil.getFileMD5String(file)).append('\n');
		}
		Files.write(new File(folder.getRoot(), "file.list").toPath(), list.toString().getBytes());
		// This VERSION is expected to be stored as the long hd_version once the run succeeds.
		Files.write(new File(folder.getRoot(), "VERSION").toPath(), "1000003".getBytes());
		UpdateServer server = new UpdateServer(folder.getRoot());
		try {
			PlatformHandler.StartDownloadHDResource();
			Device.waitFor(() -> !Engine.callsTo("downloadHDResourceSuccess").isEmpty(), 20000);
			File hd = app.getDir("assert_hd", Context.MODE_PRIVATE);
			// Expected run: statuses 1 to 5, then a status 5 before each picture. With two
			// pictures the progress goes 1 of 2 = 50, then 2 of 2 = 100, all with type 5, followed
			// by the path and success. readme.txt adds no step.
			assertEquals("[downloadHDResourceStatus(1), downloadHDResourceStatus(2), downloadHDResourceStatus(3), "
					+ "downloadHDResourceStatus(4), downloadHDResourceStatus(5), doanloadHDResourceSchedule(50, 5), "
					+ "downloadHDResourceStatus(5), doanloadHDResourceSchedule(100, 5), setHDResourcePath(" + hd + "), "
					+ "downloadHDResourceSuccess(0)]", Engine.calls.subList(Engine.calls.indexOf("downloadHDResourceStatus(1)"),
							Engine.calls.size()).toString());
			assertEquals("hd/b.jpg", new String(Files.readAllBytes(new File(hd, "hd/b.jpg").toPath())));
			// Only the .png and .jpg entries are fetched, so the listed text file never appears in
			// the local folder.
			assertEquals(false, new File(hd, "hd/readme.txt").exists());
			assertEquals(1000003L, app.getSharedPreferences("BACKUP", 0).getLong("hd_version", 0));

			// The call log is cleared so that the second run can be compared whole with
			// toString().
			Engine.calls.clear();
			Files.write(new File(folder.getRoot(), "hd/a.png").toPath(), "new".getBytes());
			list.setLength(0);
			list.append("hd/a.png,").append(com.zenranex.comm.utils.MD5FileUtil.getFileMD5String(new File(folder.getRoot(), "hd/a.png")));
			// The new list names only a.png with its changed md5, so the next run fetches one file
			// and reports 100 straight away (1 of 1).
			Files.write(new File(folder.getRoot(), "file.list").toPath(), list.toString().getBytes());
			// a stopped run's late reply does not feed the next run
			PlatformHandler.StartDownloadHDResource();
			// Stopping right after a start is expected to report failure code 6, and the second
			// start must run to its own success.
			PlatformHandler.StopDownloadHDResource();
			PlatformHandler.StartDownloadHDResource();
			Device.waitFor(() -> !Engine.callsTo("downloadHDResourceSuccess").isEmpty(), 20000);
			// The sleep and idle give the first run's late reply time to arrive. If it fed the
			// second run, extra calls would appear and the whole-list comparison below would fail.
			Thread.sleep(500);
			idle();
			assertEquals("[downloadHDResourceStatus(1), downloadHDResourceFailed(6), downloadHDResourceStatus(1), "
					+ "downloadHDResourceStatus(2), downloadHDResourceStatus(3), downloadHDResourceStatus(4), "
					+ "downloadHDResourceStatus(5), doanloadHDResourceSchedule(100, 5), setHDResourcePath(" + hd + "), "
					+ "downloadHDResourceSuccess(0)]", Engine.calls.toString());

			// a VERSION that is no number ends the run at its version step
			Engine.calls.clear();
			// Failure code 2 matches the status number the runs above send at their version step.
			Files.write(new File(folder.getRoot(), "VERSION").toPath(), "v3".getBytes());
			PlatformHandler.StartDownloadHDResource();
			Device.waitFor(() -> !Engine.callsTo("downloadHDResourceFailed").isEmpty(), 20000);
			assertEquals("[downloadHDResourceFailed(2)]", Engine.callsTo("downloadHDResourceFailed").toString());
		} finally {
			server.stop();
		}
	}

	/** Records what the handler hands the SDK. */
	static class RecordingSdk extends ZenranexSDK {
		/**
		 * One string per SDK call, in arrival order, compared whole after the calls.
		 */
		final List<String> calls = new ArrayList<>();

		@Override
		public void queryRealNameState(String uin) {
			calls.add("queryRealNameState " + uin);
		}

		@Override
		public void showChangeRealNameWnd(String msg) {
			calls.add("showChangeRealNameWnd " + msg);
		}

		@Override
		public void reportOrderResult(BuyBundle bundle) {
			// Only orderId and productNumber of the bundle are recorded, which is what the order
			// JSON below is expected to fill.
			calls.add("reportOrderResult " + bundle.orderId + " " + bundle.productNumber);
		}

		@Override
		public void AliPayBuyItem(String goods, BuyItemResultListener listener) {
			// The listener is never called, so no payment result comes back in this test.
			calls.add("AliPayBuyItem " + goods);
		}

		@Override
		public void WXPayBuyItem(String goods, BuyItemResultListener listener) {
			calls.add("WXPayBuyItem " + goods);
		}

		@Override
		public void sendToAppCpa(int num, String param) {
			calls.add("sendToAppCpa " + num + " " + param);
		}

		@Override
		public void shareWeibo(String title, int sizeType, String path) {
			calls.add("shareWeibo " + title + " " + sizeType + " " + path);
		}
	}

	@Test
	public void realNameOrdersPaymentsAndSharesReachTheSdk() {
		RecordingSdk sdk = new RecordingSdk();
		// initOther gives the activity this recording object, so the handler's later SDK calls
		// reach it.
		game.initOther(sdk);
		PlatformHandler.queryRealNameState("r1");
		PlatformHandler.requestChangeRealNamePage("r2");
		// The JSON's OrderId and result are expected as the bundle's orderId "o9" and
		// productNumber 1.
		PlatformHandler.ReportOrderResult("{\"OrderId\":\"o9\",\"result\":1}");
		PlatformHandler.AliPayChargeDiamondsOn("{\"a\":1}");
		PlatformHandler.WXPayChargeDiamondsOn("{\"w\":1}");
		// The caller passes only 5; the second argument 200190360 in the expected call is supplied
		// by the handler.
		PlatformHandler.sendtoAppCpa(5);
		// The share without a picture is expected to reach shareWeibo with an empty path, which is
		// why "1 " ends that entry.
		PlatformHandler.shareWeibo("一起来玩", 1);
		PlatformHandler.shareWeiboWithPic("看图", 2, "/sdcard/shot.png");
		// A single idle runs all eight posted calls in the order they were posted.
		idle();
		assertEquals("[queryRealNameState r1, showChangeRealNameWnd r2, reportOrderResult o9 1, AliPayBuyItem {\"a\":1}, "
				+ "WXPayBuyItem {\"w\":1}, sendToAppCpa 5 200190360, shareWeibo 一起来玩 1 , shareWeibo 看图 2 /sdcard/shot.png]",
				sdk.calls.toString());
	}

	@Test
	public void locationGoesToTheEngine() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		// The accuracy of 35 metres is expected to reach the engine as the int radius argument.
		fix.setAccuracy(35);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		PlatformHandler.getMyLocation();
		idle();
		assertEquals("updateMyLocation(31.23, 121.47, 35)", Engine.calls.get(Engine.calls.size() - 1));
	}

	@Test
	public void mapViewIsPlacedShownFilledAndHidden() {
		PlatformHandler.initMapView(5, 6, 200, 100);
		PlatformHandler.showMapView();
		PlatformHandler.addOnePlayer(31.2, 121.4, "icon_3", 42, 9, 0, 1);
		idle();
		MapView map = null;
		FrameLayout root = (FrameLayout) game.findViewById(android.R.id.content);
		// The MapView is found by its type among the children of the content view's first child.
		for (int i = 0; i < ((FrameLayout) root.getChildAt(0)).getChildCount(); i++) {
			View child = ((FrameLayout) root.getChildAt(0)).getChildAt(i);
			if (child instanceof MapView) {
				map = (MapView) child;
			}
		}
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(5, ((FrameLayout.LayoutParams) map.getLayoutParams()).leftMargin);
		// The fourth argument of addOnePlayer, 42, is expected at index 3 of the first marker.
		assertEquals(42, map.markers.get(0)[3]);
		PlatformHandler.hideMapView();
		idle();
		// Hiding keeps the same view in place and only sets it to GONE, unlike the web page, which
		// is removed.
		assertEquals(View.GONE, map.getVisibility());
	}

	@Test
	public void weChatShareWithoutWeChatTellsTheUser() {
		// Nothing installs WeChat on the test device, so the check gives 0 and the share is
		// expected to end in the share_error toast.
		assertEquals(0, PlatformHandler.checkWXInstalled());
		PlatformHandler.shareWeChatJNI("http://share.zenranex.example/", 0);
		assertEquals(app.getString(R.string.share_error), toast());
	}

	@Test
	public void speechEventsReachTheEngine() {
		PlatformHandler.initListener();
		Recognizer.hear("冲锋");
		// Empty speech is expected to give begin and end and then error 10118 with "no speech"
		// instead of a result.
		Recognizer.hear("");
		// The list is cut from RecognizeInit(0) onward so that engine calls made during activity
		// setup are left out.
		assertEquals("[RecognizeInit(0), RecognizeOnBeginOfSpeech(), RecognizeOnEndOfSpeech(), RecognizeOnResult(冲锋), "
				+ "RecognizeOnBeginOfSpeech(), RecognizeOnEndOfSpeech(), RecognizeOnError(10118, no speech)]",
				Engine.calls.subList(Engine.calls.indexOf("RecognizeInit(0)"), Engine.calls.size()).toString());
	}
}
