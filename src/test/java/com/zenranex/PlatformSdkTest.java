/*
 * Drives PlatformHandler's SDK calls the way the engine does and checks the callbacks the engine
 * receives. The platform's login, payment, member centre and exit dialogs are operated by pressing
 * their buttons. Dorrevik keeps static state, a list of submitted roles and a paid flag, so setUp
 * clears the one and tearDown resets the other. Each call is followed by an idle of the main
 * looper, since the handler posts its work there.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrevik.Dorrevik;
import com.zenranex.sdk.ResultCode;

import host.Device;
import host.Engine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The engine's calls through PlatformHandler to the platform SDK, and what the engine gets back. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {
	private IamMT game;

	@Before
	public void setUp() {
		Device.setUp();
		Dorrevik.submittedRoles.clear();
		game = Robolectric.buildActivity(IamMT.class).setup().get();
		// Lets the SDK init posted during start run before any test call.
		idle();
	}

	@After
	public void tearDown() {
		Dorrevik.setPaid(false);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(int which) {
		// The click's result is posted as well, so the looper is idled again.
		dialog().getButton(which).performClick();
		idle();
	}

	private static String lastArgs(String call) {
		// Takes the most recent recorded call and strips the name and its parentheses, leaving the
		// argument list.
		String last = Engine.callsTo(call).get(Engine.callsTo(call).size() - 1);
		return last.substring(call.length() + 1, last.length() - 1);
	}

	/** The engine asks for a login and the user signs in as the given name. */
	private JSONObject login(String user) throws Exception {
		PlatformHandler.loginPlatform(0);
		idle();
		// The dialog's custom view holds a form whose first two children are the user name and
		// password fields.
		ViewGroup form = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(user);
		((EditText) form.getChildAt(1)).setText("secret");
		// Confirming signs in, and the engine then gets LoginPlatformResultCB with a JSON result.
		click(DialogInterface.BUTTON_POSITIVE);
		return new JSONObject(lastArgs("LoginPlatformResultCB"));
	}

	@Test
	public void loginHandsTheEngineTheSignedInUserOrAFailure() throws Exception {
		JSONObject user = login("hero");
		assertEquals(ResultCode.LJ_LOGIN_SUCCESS, user.getInt("resultCode"));
		assertEquals("hero", user.getString("userName"));
		assertFalse(user.getString("session").isEmpty());

		PlatformHandler.loginPlatform(0);
		idle();
		// Cancelling the login gives the failure result code.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(ResultCode.LJ_LOGIN_FAIL, new JSONObject(lastArgs("LoginPlatformResultCB")).getInt("resultCode"));
	}

	@Test
	public void purchaseAnswersNotPaidUnlessThePlatformSaysPaid() throws Exception {
		login("hero");
		String product = "{\"ProductName\":\"60钻石\",\"ProductId\":\"p60\",\"ProductNum\":1,\"ProductPrice\":6}";
		PlatformHandler.chargeDiamondsOn(product);
		idle();
		click(DialogInterface.BUTTON_POSITIVE);
		// PayResultCB's arguments are the 32-character order id, the product id and the paid flag,
		// "0" here because the platform is not set to paid.
		String[] unpaid = lastArgs("PayResultCB").split(", ");
		assertEquals(32, unpaid[0].length());
		assertEquals("p60", unpaid[1]);
		assertEquals("0", unpaid[2]);

		Dorrevik.setPaid(true);
		PlatformHandler.chargeDiamondsOn(product);
		idle();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", lastArgs("PayResultCB").split(", ")[2]);
		// A paid purchase is also saved under "pay" in the "zenranexAPPCPA" preferences.
		assertEquals("1", game.getSharedPreferences("zenranexAPPCPA", 0).getString("pay", null));

		AlertDialog last = dialog();
		// Without a ProductId no payment dialog opens, so the latest dialog is still the previous
		// one.
		PlatformHandler.chargeDiamondsOn("{\"ProductName\":\"60钻石\",\"ProductNum\":1,\"ProductPrice\":6}");
		idle();
		assertTrue(last == dialog());
	}

	@Test
	public void logoutInTheMemberCentreAsksTheEngineToLogInAgain() throws Exception {
		login("hero");
		PlatformHandler.enterPlatformUserInfPage();
		idle();
		assertEquals("账号: hero", shadowOf(dialog()).getMessage().toString());
		// Logging out asks the engine to log in again, and the login dialog opens.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, Engine.callsTo("logoutAndReloginGame").size());
		assertEquals("登录", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void backAsksBeforeEndingTheGame() {
		game.onBackPressed();
		idle();
		// Cancelling keeps the game running; confirming finishes it.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		game.onBackPressed();
		idle();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void roleDataReachesThePlatform() throws Exception {
		PlatformHandler.sendDefaultDataToSdk("{\"PLAYER_LVL\":\"4\",\"GAME_SERVER_ID\":\"7\",\"GAME_SERVER_NAME\":\"七区\","
				+ "\"USER_NAME\":\"新角色\",\"USER_ID\":\"77\",\"ACCOUNT_ID\":\"a77\"}");
		PlatformHandler.enterGame();
		PlatformHandler.onRegisterSuccess("9001");
		PlatformHandler.onGetServerInfoSuccess();
		idle();
		// The first role comes from the JSON given to sendDefaultDataToSdk, and the next two carry
		// the id passed to onRegisterSuccess.
		assertEquals("7,七区,77,新角色,4,3", String.join(",", Dorrevik.submittedRoles.get(0)));
		assertEquals("3,三区,9001,勇者,12,3", String.join(",", Dorrevik.submittedRoles.get(1)));
		assertEquals("3,三区,9001,勇者,12,2", String.join(",", Dorrevik.submittedRoles.get(2)));
		assertEquals(4, Dorrevik.submittedRoles.size());
	}
}
