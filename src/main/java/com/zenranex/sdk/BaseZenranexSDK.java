/*
 * Base game SDK layer that subclasses extend. init stores the activity, handler, init bundle and
 * result listener in protected fields, then decrypts the asset gamedata.cfg with DesEncrypt and
 * parses it as GB2312 JSON into gameData. Most other public methods only store a listener, log a
 * tag or do nothing, leaving the real work to subclasses. destroy shows a confirm dialog whose OK
 * button runs exitOcl, which tears the SDK down and ends the process. launchAPPCPA and trackAPPCPA
 * keep one-time flags in the shared preferences file zenranexAPPCPA, and init must run first
 * because these paths read context or initBD.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import com.zenranex.loading.R;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.io.InputStream;
import java.util.UUID;

import org.json.JSONObject;

public class BaseZenranexSDK {

	/** 当前使用的Activity */
	protected Activity context = null;

	/** 被设定的退出游戏接口回调 */
	protected AppExistListener onExistListener = null;

	/** 被设定的登录结果回调 */
	protected LoginResultListener onLoginResult = null;

	/** 被设定的购买物品结果回调 */
	protected BuyItemResultListener onBuyItemResult = null;

	/** 被设定的初始化结果回调 */
	protected InitResultListener onInitResult = null;

	/** 被设定的切换账号结果回调 */
	protected SwitchAccountListener onSwitchAccountResult = null;

	/** 游戏配置文件gamedata.cfg的内容 */
	protected JSONObject gameData = null;

	/**
	 * Makes exitOcl call onLogOut at most once; nothing shown resets it to false.
	 */
	protected boolean hasLogoutHand = false;

	/**
	 * OK handler of the exit dialog: it notifies the exit listener while context is still set,
	 * logs out, finishes the activity, drops every stored bundle and listener, and then kills the
	 * process.
	 */
	private OnClickListener exitOcl = new OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Null when destroy was given a null listener.
			if (onExistListener != null) {
				onExistListener.onAppExist();
			}
			if (!hasLogoutHand) {
				onLogOut();
				hasLogoutHand = true;
			}
			// Must come before context is set to null on the line further down.
			context.finish();
			if (initBD != null) {
				initBD = null;
			}
			if (buyBD != null) {
				buyBD = null;
			}
			if (onInitResult != null) {
				onInitResult = null;
			}
			if (onLoginResult != null) {
				onLoginResult = null;
			}
			if (onBuyItemResult != null) {
				onBuyItemResult = null;
			}
			if (onSwitchAccountResult != null) {
				onSwitchAccountResult = null;
			}
			context = null;
			Process.killProcess(Process.myPid());
		}
	};

	/** 订单号 */
	protected String order = null;

	/** 购买物品的订单 */
	protected BuyBundle buyBD = null;

	/** SDK接口被初始化启用时的参数内容 */
	protected InitBundle initBD = null;

	/**
	 * Only stored by init; the base class never posts to it.
	 */
	protected Handler handler = null;

	public void onCreate(Activity act) {
		Log.d("LJ", "BaseZenranexSDK onCreate");
	}

	public void init(InitBundle initBD, Handler handler, InitResultListener lis) {
		Log.d("LJ", "BaseZenranexSDK init");
		// With a null bundle nothing is recorded, so context, initBD and gameData keep their
		// earlier values.
		if (initBD == null) {
			return;
		}
		this.context = initBD.context;
		this.handler = handler;
		this.onInitResult = lis;
		this.initBD = initBD;
		// The context, handler and listener set above stay in place even if reading the config
		// fails here.
		try {
			DesEncrypt des = new DesEncrypt();
			// 从assets文件夹读取加密的配置文件
			InputStream is = this.context.getAssets().open("gamedata.cfg");
			// The buffer is sized from available() and filled with a single read call.
			byte[] gameDataB = new byte[is.available()];
			is.read(gameDataB);
			is.close();
			// Returns null on a key or padding error; the String constructor then throws, and the
			// catch leaves gameData unchanged.
			gameDataB = des.getDesCode(gameDataB);
			String json = new String(gameDataB, "GB2312");
			gameData = new JSONObject(json);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Only remembers the listener; sdkId is not used here.
	 */
	public void login(LoginResultListener lis,int sdkId) {
		this.onLoginResult = lis;
	}
	public void queryRealNameState(String uin){};
	public void changUserAccount(){};
	public void sendToAppCpa(int num,String param){};
	public void showChangeRealNameWnd(String msg){};
	public void setState(int state){};
	public void AliPayBuyItem(String goodinfo,BuyItemResultListener buyItemListener){};
	public void WXPayBuyItem(String goodinfo,BuyItemResultListener buyItemListener){};
	public void reLogin(LoginResultListener lis) {
		this.onLoginResult = lis;
	}
	
	public void buyItem(BuyBundle bdl, BuyItemResultListener biLis) {
		this.onBuyItemResult = biLis;
		this.buyBD = bdl;
		// Gives a 32-character hex order id, e.g. 123e4567-e89b-12d3-a456-426614174000 becomes
		// 123e4567e89b12d3a456426614174000.
		order = UUID.randomUUID().toString();
		order = order.replace("-", "");
	}

	public void reportOrderResult(BuyBundle bdl) {
		String order = bdl.orderId;
	}

	public void setOnSwitchAccountListener(SwitchAccountListener swLis) {
		this.onSwitchAccountResult = swLis;
	}

	public void shareWeibo(String title, int sizeType, String path) {
		// Throws if init has not stored a bundle, and Integer.valueOf throws if channelId is not a
		// decimal integer string.
		String isLcs = initBD.channelId;
		int channelId = Integer.valueOf(isLcs).intValue();
	}

	public void onResume() {
		Log.d("LJ", "BaseZenranexSDK onResume");
	}
	protected void attachBaseContext(Context newBase) {
		Log.d("LJ", "BaseZenranexSDK attachBaseContext");
	}
	public void onRestart() {
		Log.d("LJ", "BaseZenranexSDK onRestart");
	}
	public void onStart() {
		Log.d("LJ", "BaseZenranexSDK onStart");
	}
	public void onStart(Context mContext) {}
	public void onStop() {
		Log.d("LJ", "BaseZenranexSDK onStop");
	}
	public void onPause() {
		Log.d("LJ", "BaseZenranexSDK onPause");
	}
	public void onBackPressed() {
		Log.d("LJ", "BaseZenranexSDK onBackPressed");
	}
	/**
	 * Nothing exits here; the app keeps running unless the user confirms, and Cancel only closes
	 * the dialog.
	 */
	public void destroy(AppExistListener lis) {
		this.onExistListener = lis;
		showExitDialog(exitOcl);
	}

	public void onDestroy() {
		Log.d("LJ", "BaseZenranexSDK onDestroy");
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("LJ", "BaseZenranexSDK onConfigurationChanged");
	}

	public void onSetrolerdata() {};
	
	public void sendRoleChange(Bundle data){};
	
	public void APPCPA_LOGIN(String uin){};
	
	public void onLogOut(){};
	
	public void onNewIntent(Intent intent){};
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){};

	public void sendStaticsToSdk(Bundle data){};
	
	public void sendRegisterDataToSdk(Bundle data){};
	
	public void helpBotOp(String username,String mailbody){};
	
	public void enterBBS(){};
	
	public void enterPlatform(){};
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){};
	
	/**
	 * AppCPA的初始化（仅首次调用时执行）
	 */
	public void launchAPPCPA(String gameID, String channelID) {
		// Any exception, including a null context before init, is caught and printed.
		try {
			SharedPreferences sp = context.getSharedPreferences(
					"zenranexAPPCPA", Context.MODE_PRIVATE);
			if (sp == null) {
				return;
			}
			String reg = sp.getString("reg", null);
			// A missing reg key marks the first run; once "1" is committed, later calls skip the
			// init.
			if (reg == null) {
				// Appending an empty string turns a null channelID into the text "null"; gameID is
				// only logged.
				TalkingDataAppCpa.init(context,
						"YOUR_TALKINGDATA_APP_ID", channelID + "");
				Log.d("appcpa", "appcpa:: login ::onRegister" + gameID);
				Log.d("lcs", "appcpa:: login ::onRegister" + gameID);
				Editor edit = sp.edit();
				edit.putString("reg", "1");
				// commit writes synchronously, so the flag is on disk before the method returns.
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 记录AppCPA的首次支付标记
	 */
	public void trackAPPCPA(String out_trade_no) {
		try {
			SharedPreferences sp = context.getSharedPreferences("zenranexAPPCPA", Context.MODE_PRIVATE);
			if (sp == null) {
				return;
			}
			String pay = sp.getString("pay", null);
			// Same once-only pattern as launchAPPCPA, in the same file under a separate pay key.
			if (pay == null) {
				Log.d("appcpa", "appcpa:: 1");
				Editor edit = sp.edit();
				edit.putString("pay", "1");
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出的对话框
	 */
	protected void showExitDialog(OnClickListener oOcl) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setTitle(R.string.q_title);
		ad.setMessage(R.string.q_msg);
		// With a null listener the dialog has only the Cancel button.
		if (oOcl != null)
			ad.setPositiveButton(R.string.ok, oOcl);
		ad.setNegativeButton(R.string.cancel, new OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
			}
		});
		Dialog aD = ad.create();
		// Back key and outside taps cannot close the dialog, so the user must pick a button.
		aD.setCancelable(false);
		aD.setCanceledOnTouchOutside(false);
		aD.show();
	}
}
