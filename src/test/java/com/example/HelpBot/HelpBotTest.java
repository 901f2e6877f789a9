/*
 * Drives HelpBot as the engine does: each command goes in through PlatformHandler.helpBotOp, and
 * replies are read back as HelpBotCB strings recorded in the static Engine.calls. A local
 * HelpDeskServer with channel c1 answers network calls, and the IamMT activity is the host from
 * which help screens are started. op idles the main looper after each command so posted work runs.
 * event waits up to ten seconds for a named reply and returns the newest one. Because that wait
 * stops as soon as any match exists, Engine.calls is cleared before a repeated event must be
 * awaited afresh.
 */
package com.example.HelpBot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.HelpBot.storage.EncryptedStorage;
import com.zenranex.IamMT;
import com.zenranex.PlatformHandler;

import host.Device;
import host.Engine;
import host.HelpDeskServer;

import java.lang.reflect.Proxy;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** HelpBot as the engine drives it: PlatformHandler.helpBotOp in, HelpBotCB events out. */
@RunWith(RobolectricTestRunner.class)
public class HelpBotTest {
	/**
	 * Request r1 on channel c1, which setUp registers with the server, so this config installs
	 * successfully.
	 */
	private static final String INSTALL = "{\"requestId\":\"r1\",\"channelId\":\"c1\",\"domain\":\"" + HelpDeskServer.DOMAIN + "\"}";
	private HelpDeskServer server;
	private IamMT game;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		server = new HelpDeskServer();
		server.addChannel("c1");
		// The game activity is built here because help screens are started from it, and
		// openedScreen reads them back from its shadow.
		game = Robolectric.buildActivity(IamMT.class).setup().get();
	}

	@After
	public void tearDown() {
		// HelpBot keeps process-wide state, so it is destroyed after every test, then the server
		// is stopped.
		HelpBot.destroy();
		server.stop();
	}

	private static void op(String cmd, String data) {
		PlatformHandler.helpBotOp(cmd, data);
		// Idling runs everything posted to the main looper, so synchronous replies are already
		// recorded when op returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The payload of the engine's last event of that name, once it has come. */
	private static String event(String name) {
		// For "HelpBotCB(isInitialized, true)" the prefix is "HelpBotCB(isInitialized, " and the
		// payload is the text between it and the final ")", here "true".
		String prefix = "HelpBotCB(" + name + ", ";
		Device.waitFor(() -> Engine.calls.stream().anyMatch(c -> c.startsWith(prefix)), 10000);
		List<String> calls = Engine.callsTo("HelpBotCB");
		// The scan runs from newest to oldest, so the latest matching reply wins; the preceding
		// wait having seen a match is what lets the loop end.
		for (int i = calls.size() - 1; ; i--) {
			if (calls.get(i).startsWith(prefix)) {
				return calls.get(i).substring(prefix.length(), calls.get(i).length() - 1);
			}
		}
	}

	private static JSONObject json(String name) throws Exception {
		return new JSONObject(event(name));
	}

	private static void install() throws Exception {
		op("install", INSTALL);
		json("INSTALL_SUCCESS");
		// Cleared so later lookups cannot match install replies.
		Engine.calls.clear();
	}

	/** Logs user u9 in with a token the server issued to the given user. */
	private void login(String requestId, String tokenUser) {
		// The token is issued for tokenUser, while the login always claims user u9; a different
		// tokenUser therefore makes the token and the user disagree.
		op("login", "{\"requestId\":\"" + requestId + "\",\"token\":\"" + server.issueToken(tokenUser)
				+ "\",\"loginConfig\":{\"userId\":\"u9\"}}");
	}

	/**
	 * INSTALL_START must appear in Engine.calls before INSTALL_SUCCESS, which the index comparison
	 * checks.
	 */
	@Test
	public void installReportsStartAndSuccessOrTheConfigError() throws Exception {
		op("install", INSTALL);
		assertEquals("r1", json("INSTALL_SUCCESS").getString("requestId"));
		assertTrue(Engine.calls.indexOf("HelpBotCB(INSTALL_START, {\"success\":true,\"message\":\"onInitStart\",\"requestId\":\"r1\"})")
				< Engine.calls.indexOf(Engine.callsTo("HelpBotCB").stream().filter(c -> c.contains("INSTALL_SUCCESS")).findFirst().get()));
		op("isInitialized", "");
		assertEquals("true", event("isInitialized"));

		HelpBot.destroy();
		// Without a channelId the config is rejected with INVALID_CONFIG, code 1002.
		op("install", "{\"requestId\":\"r2\",\"domain\":\"" + HelpDeskServer.DOMAIN + "\"}");
		JSONObject failure = json("INSTALL_FAILURE");
		assertEquals("INVALID_CONFIG", failure.getString("errorCodeName"));
		assertEquals(1002, failure.getInt("errorCodeCode"));
		// Cleared because the earlier INSTALL_FAILURE would otherwise satisfy the wait before the
		// r3 reply arrives.
		Engine.calls.clear();
		op("install", "{\"requestId\":\"r3\",\"channelId\":\"nope\",\"domain\":\"" + HelpDeskServer.DOMAIN + "\"}");
		failure = json("INSTALL_FAILURE");
		assertEquals("r3", failure.getString("requestId"));
		assertEquals("unknown channel nope", failure.getString("errorMessage"));
		// A failed install leaves HelpBot uninitialized.
		op("isInitialized", "");
		assertEquals("false", event("isInitialized"));
	}

	@Test
	public void loginAcceptsOnlyATokenTheServerIssued() throws Exception {
		install();
		login("l1", "u9");
		assertEquals("l1", json("LOGIN_SUCCESS").getString("requestId"));
		// A token for u8 offered as u9 fails login and also raises USER_AUTHENTICATION_FAILED with
		// reason INVALID_TOKEN.
		login("l2", "u8");
		JSONObject failure = json("LOGIN_FAILURE");
		assertEquals("LOGIN_FAILED", failure.getString("errorCodeName"));
		assertEquals("invalid token", failure.getString("errorMessage"));
		assertEquals("INVALID_TOKEN", json("USER_AUTHENTICATION_FAILED").getString("reason"));
	}

	private ActivityController<HelpBotActivity> openedScreen(String expectedUrl) {
		// getNextStartedActivity consumes the start, so each call checks the next screen opened.
		// The intent is then run through setup so the screen's lifecycle actually executes.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(HelpBotActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(HelpDeskServer.DOMAIN + expectedUrl, intent.getStringExtra(HelpBotActivity.EXTRA_URL));
		return Robolectric.buildActivity(HelpBotActivity.class, intent).setup();
	}

	@Test
	public void conversationAndFaqScreensOpenAndClose() throws Exception {
		install();
		op("showConversation", "");
		assertTrue(json("SHOW_CONVERSATION_RESULT").getBoolean("success"));
		ActivityController<HelpBotActivity> screen = openedScreen("webchat/index.html");
		// The WebView is the first child of the screen's container view.
		WebView web = (WebView) ((ViewGroup) screen.get().findViewById(R.id.hbWebViewContainer)).getChildAt(0);
		assertEquals(HelpDeskServer.DOMAIN + "webchat/index.html", shadowOf(web).getLastLoadedUrl());
		op("isConversationVisible", "");
		assertEquals("true", event("isConversationVisible"));
		// a page that fails to load is reported to the engine once
		Engine.calls.clear();
		// A proxy WebResourceRequest: isForMainFrame answers true, getUrl answers the help-desk
		// domain, and every other method returns null.
		WebResourceRequest page = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> "isForMainFrame".equals(method.getName())
						? (Object) true : "getUrl".equals(method.getName()) ? Uri.parse(HelpDeskServer.DOMAIN) : null);
		shadowOf(web).getWebViewClient().onReceivedError(web, page, new WebResourceError() {
			@Override
			public int getErrorCode() {
				return WebViewClient.ERROR_CONNECT;
			}

			@Override
			public CharSequence getDescription() {
				return "net::ERR_CONNECTION_REFUSED";
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one SDK_ERROR reaches the engine for the failed page.
		assertEquals(1, Engine.callsTo("HelpBotCB").stream().filter(c -> c.startsWith("HelpBotCB(SDK_ERROR, ")).count());
		TextView back = (TextView) screen.get().findViewById(R.id.hbNavBack);
		assertEquals("返回", back.getText().toString());
		back.performClick();
		assertTrue(screen.get().isFinishing());
		// Once the finished screen pauses, isConversationVisible reports false.
		screen.pause();
		op("isConversationVisible", "");
		assertEquals("false", event("isConversationVisible"));

		op("showFAQs", "");
		screen = openedScreen("webchat/index.html#faqs");
		// Hiding finishes the FAQ screen currently open.
		op("hideConversation", "");
		assertTrue(json("HIDE_CONVERSATION_RESULT").getBoolean("success"));
		assertTrue(screen.get().isFinishing());
		// A single FAQ maps to "#faq/<id>" and a section to "#section/<id>" on the same page.
		op("showSingleFAQ", "12");
		openedScreen("webchat/index.html#faq/12");
		op("showFAQSection", "s3");
		openedScreen("webchat/index.html#section/s3");
		// A blank id opens nothing and reports failure.
		op("showSingleFAQ", " ");
		assertFalse(json("SHOW_SINGLE_FAQ_RESULT").getBoolean("success"));
	}

	/**
	 * Identity and tags set before the screen opens are applied once the page reports finished.
	 * Both calls appear in the last evaluated script, with the identity rewritten as {"email":
	 * value}.
	 */
	@Test
	public void whatIsSetBeforeTheConversationReachesItsPage() throws Exception {
		install();
		login("l1", "u9");
		json("LOGIN_SUCCESS");
		op("addUserIdentity", "{\"type\":\"email\",\"value\":\"hero@mail.example\"}");
		op("addIssueTags", "[\"vip\"]");
		op("showConversation", "");
		WebView web = (WebView) ((ViewGroup) openedScreen("webchat/index.html").get().findViewById(R.id.hbWebViewContainer)).getChildAt(0);
		shadowOf(web).getWebViewClient().onPageFinished(web, HelpDeskServer.DOMAIN + "webchat/index.html");
		String js = shadowOf(web).getLastEvaluatedJavascript();
		assertTrue(js.contains("HelpBotWeb.addUserIdentity({\"email\":\"hero@mail.example\"})"));
		assertTrue(js.contains("HelpBotWeb.addTags([\"vip\"])"));
	}

	@Test
	public void tagsIdentityMetaSseAndSystemInfoGetTheirResults() throws Exception {
		// Without clearing between steps, each check relies on the reply having been recorded
		// during op's idle; an older result would otherwise be read.
		install();
		op("addIssueTags", "[\"vip\",\"level_50\"]");
		assertTrue(json("TAGS_RESULT").getBoolean("success"));
		op("removeIssueTags", "[\"vip\"]");
		assertTrue(json("TAGS_RESULT").getBoolean("success"));
		op("addIssueTags", "not json");
		assertFalse(json("TAGS_RESULT").getBoolean("success"));
		op("addUserIdentity", "{\"type\":\"email\",\"value\":\"hero@mail.example\"}");
		assertTrue(json("ADD_USER_IDENTITY_RESULT").getBoolean("success"));
		op("updateCustomMeta", "{\"level\":50}");
		assertTrue(json("META_RESULT").getBoolean("success"));
		op("updateSdkMeta", "{oops");
		assertFalse(json("META_RESULT").getBoolean("success"));
		op("enableSseNotification", "false");
		op("isSseNotificationEnabled", "");
		assertEquals("false", event("isSseNotificationEnabled"));
		op("getWebSdkHealthSnapshot", "");
		// The snapshot lists only level_50 because vip was removed after being added.
		assertEquals("[level_50]", json("getWebSdkHealthSnapshot").getString("tags"));
		op("reportSystemInfoToServer", "");
		assertTrue(json("REPORT_SYSTEM_INFO_RESULT").getBoolean("success"));
		// The first system-info report the server received carries channel c1.
		assertEquals("c1", new JSONObject(server.reports.get(0)).getString("channelId"));
		// With the server stopped the report fails; the clear makes the wait pick up this new
		// result, not the earlier success.
		server.stop();
		Engine.calls.clear();
		op("reportSystemInfoToServer", "");
		assertFalse(json("REPORT_SYSTEM_INFO_RESULT").getBoolean("success"));
	}

	@Test
	public void diagnosticsAnswerAndDestroyTearsDown() throws Exception {
		install();
		op("diagnose", "");
		// The test expects the host activity injected and a validated cellular network.
		assertTrue(json("diagnose").getBoolean("activityInjected"));
		op("diagnoseNetwork", "");
		JSONObject network = json("diagnoseNetwork");
		assertTrue(network.getBoolean("validated"));
		assertEquals("cellular", network.getString("transport"));
		op("getVersion", "");
		assertEquals("com.example.HelpBot/0.1.25", event("getVersion"));
		op("destroy", "");
		assertTrue(json("DESTROY_RESULT").getBoolean("success"));
		op("isInitialized", "");
		assertEquals("false", event("isInitialized"));
		// An unknown command is reported as HELPBOT_OP_ERROR with the command name as the payload.
		op("noSuchCommand", "");
		assertEquals("noSuchCommand", event("HELPBOT_OP_ERROR"));
	}

	@Test
	public void encryptedStorageKeepsValuesOnlyWithAKeystore() {
		EncryptedStorage storage = EncryptedStorage.getInstance(game);
		// clearing the values keeps the wrapped master key that opens them after a restart
		SharedPreferences file = game.getSharedPreferences("helpbot_encrypted_store", 0);
		// A preset wrapped-key value and one stored entry, written straight to the backing
		// preferences file.
		file.edit().putString("master_key_wrapped_v2", "d3JhcHBlZA==").putString("k", "v").commit();
		storage.clear();
		assertEquals("d3JhcHBlZA==", file.getString("master_key_wrapped_v2", null));
		assertNull(file.getString("k", null));
		// Robolectric may lack AndroidKeyStore, so both outcomes are checked and the test passes
		// either way.
		if (storage.isAvailable()) {
			assertTrue(storage.putEncryptedString("k", "secret"));
			assertEquals("secret", storage.getEncryptedString("k"));
		} else {
			// Robolectric has no AndroidKeyStore: nothing is kept in the clear
			assertFalse(storage.putEncryptedString("k", "secret"));
			assertNull(storage.getEncryptedString("k"));
		}
	}
}
