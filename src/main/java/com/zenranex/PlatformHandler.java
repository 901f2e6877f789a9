/*
 * Bridges game code to the Android UI thread through static methods, and declares the native entry
 * points the game library implements. Most calls pack their arguments into a Bundle, InitBundle or
 * BuyBundle and post a Message to the Handler that init stores. The handler's receiving code
 * decides what each message does. init must run first, because it sets the shared activity,
 * handler, NetworkInf and channel ids that nearly every other method reads without a null check.
 * Player, server and app data come from native getGameData as a JSON string, which each method
 * parses again on every call. mainChannelId chooses which channel-specific messages are sent.
 */
package com.zenranex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.zenranex.comm.MyActivity;
import com.zenranex.comm.NetworkInf;
import com.zenranex.comm.UiMsg;
import com.zenranex.comm.Utils;
import com.zenranex.comm.utils.AddressBookHelper;
import com.zenranex.comm.utils.FileUitls;
import com.zenranex.sdk.BuyBundle;
import com.zenranex.sdk.InitBundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHandler 
{	
	/**
	 * Set once by init and read by most methods. Only some of them check it for null, so the
	 * others throw NullPointerException if called before init.
	 */
	private static MyActivity context;
    /**
     * Receives every posted message. It stays null until init, so any send made before init throws
     * NullPointerException.
     */
    private static Handler handler;
    /**
     * Public and not final, so any assignment changes the tag for every later log call that reads
     * it.
     */
    public static String LJTAG = "LJMT";
    /**
     * Created in init. getMacAddress and checkMac return or do nothing while it is still null.
     */
    private static NetworkInf inf;
    /**
     * Changed only by loginPlatform, and only when it is already above zero. From its initial 0 no
     * code in this class moves it.
     */
    private static int count = 0;
	/**
	 * Last percentage computed by showCurtPos. Public and static, so other code reads it directly.
	 */
	public static int progress = 0;
	/**
	 * Copied from the activity in init and compared against literal ids by many methods. While it
	 * is still "", none of the channel branches match.
	 */
	public static String mainChannelId = "";
	/**
	 * Starts as init's channelNo argument and can be replaced by the last five characters of the
	 * channel asset.
	 */
	public static String subChannelId = "";
	private int COUNT = 0;
	private String IamMT_channelid = "";
	private String IamMT_gameid = "";
	private String IamMT_type = "";
	/**
	 * Returns the activity stored by init, or null before init has run.
	 */
	public static MyActivity GetSelfActivity()
	{
		return context;
	}
    /**
     * Order matters here. The statics are stored first, the channel asset is read next, and the
     * platform info is pushed to native code before getGameData is read. INIT_PLATFORM is posted
     * last, so the handler sees the final channel ids.
     */
    public static void init(MyActivity activity, Handler handler ,String gameId,String channelNo){
    	// This local copy, not the instance field of the same name, is what fills ApkType in both
    	// JSON objects below.
    	String IamMT_type = activity.IamMT_type;
    	Log.d(LJTAG, LJTAG+" ====== PlatformHandler init()");
    	PlatformHandler.context = activity;
		PlatformHandler.handler = handler;
    	mainChannelId = activity.IamMT_channelid;
    	PlatformHandler.subChannelId = channelNo;

		Log.d(LJTAG, LJTAG+" ====== mainChannelId="+ mainChannelId);
		Log.d(LJTAG, LJTAG+" ====== subChannelId="+ subChannelId);
        PlatformHandler.inf = new NetworkInf(activity, handler);
        // readFileByChars reads through the static context, so it must come after the activity is
        // stored above.
        String mainChannelStr = readFileByChars();
        Log.e("LJ","LJ ===== CPS readFileByChars()");
        Log.e("LJ","LJ ===== CPS mainChannelStr="+ mainChannelStr);
		// a 9-character channel file overrides the sub channel with its last five characters
		if (mainChannelStr!=null && !"".equals(mainChannelStr) && mainChannelStr.length()==9) {
			// substring(4) keeps indexes 4 to 8 of the nine characters, and mainChannelId itself
			// is left unchanged.
			subChannelId = mainChannelStr.substring(4);
			Log.e("LJ","LJ ===== CPS mainChannelId="+ mainChannelId);
	        Log.e("LJ","LJ ===== CPS subChannelId="+ subChannelId);
	        // This object is only built and logged. The object passed to SetPlatformInfo is
	        // rebuilt below and adds ApkGo.
	        JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("MainChannelId",mainChannelId);
				jsonObject.put("SubChannelId",subChannelId);
				jsonObject.put("ApkType",IamMT_type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("LJ","LJ ===== CPS SetPlatformInfo(jsonObject.toString()");
	        Log.e("LJ","LJ ===== CPS jsonObject.toString()=" + jsonObject.toString());
		}
		
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("MainChannelId",mainChannelId);
			jsonObject.put("SubChannelId",subChannelId);
			jsonObject.put("ApkType",IamMT_type);
			jsonObject.put("ApkGo",activity.IamMT_ApkGo);
			// SetPlatformInfo receives the channel ids and apk type before getGameData is read,
			// and before the INIT_PLATFORM message is posted.
			SetPlatformInfo(jsonObject.toString());

			String json = getGameData();
			Log.d(LJTAG, LJTAG+" ====== PlatformHandler String json = getGameData()");
			Log.d(LJTAG, LJTAG+" ====== PlatformHandler json");
			// getGameData must return JSON with APP_ID and APP_KEY. If either is missing, or
			// gameId is null, the catch below swallows the error and no INIT_PLATFORM message is sent.
			JSONObject jobj = new JSONObject(json);
			InitBundle initInfo = new InitBundle();
            initInfo.context = activity;
            initInfo.type = activity.IamMT_type;
			initInfo.appId = jobj.getString("APP_ID");
			initInfo.appKey = jobj.getString("APP_KEY");
			initInfo.channelId = mainChannelId;
				// Takes the sub channel after any override from the asset, so InitBundle and
				// SetPlatformInfo get the same value.
				initInfo.subChannelId = subChannelId;
			// Only this literal game id skips posting INIT_PLATFORM. SetPlatformInfo has already
			// been called either way.
			if(!gameId.equals("200190362")){
				Message msg = new Message();
				msg.obj = initInfo;
				msg.what = UiMsg.INIT_PLATFORM;
				PlatformHandler.handler.sendMessage(msg);
			}		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

    }

	  // reads the channel file from the assets, or returns "" when it cannot be read
	  private static String readFileByChars() {  
	        String readMainIni ="";	
	        try {  
	        	// Throws NullPointerException if called before init stores context. The asset name
	        	// is used exactly as spelled here.
	        	InputStream fis = context.getResources().getAssets().open("channle.ini");  
	        	
	            int lenght = fis.available();
	        	byte[]   buffer = new byte[lenght];    
	        	fis.read(buffer);      
	        	// Decodes the bytes as UTF-8. A missing asset raises IOException, and the method
	        	// then returns the initial empty string.
	        	readMainIni = EncodingUtils.getString(buffer, "UTF-8");   
	        	fis.close();                 
	        } catch (IOException e) {  
	            e.printStackTrace();  
	            return readMainIni;	
	        }  
	        return readMainIni;	
	    }

	    /**
	     * Intentionally does nothing. Callers get no version check from this method.
	     */
	    public static void checkVersion()
	    {

	    }

	    /**
	     * Asks NetworkInf to check the MAC address, but only once init has created it. Before that
	     * the call does nothing.
	     */
	    public static void checkMac()
	    {

	    	if(inf!=null)
	    	{

	    		inf.checkMacAddress();
	    	}

	    }

	    /**
	     * Returns the constant 1 whatever the state.
	     */
	    public static int isVersionMatched() {
	    	return 1;
	    }

	/**
	 * The bundle travels in msg.obj, not in msg.getData(), so the handler case for
	 * REQUEST_PERMISSIONS must read obj.
	 */
	public static void requestPermissions(String perm)
	{
		Log.d("LJ", "LJ PlatformHandler::requestPermissions():->" + perm);
		Bundle data = new Bundle();
		data.putString("permission", perm);
		Message msg	= new Message();
		msg.what = UiMsg.REQUEST_PERMISSIONS;
		msg.obj = data;

		handler.sendMessage(msg);
	}

	/**
	 * Implemented natively. The result of a permission request is passed through it as the
	 * permission name and an int code.
	 */
	public static native void ackPermissions(String perm, int code);


	/**
	 * The log line reuses the requestPermissions text, so both methods look the same in logs.
	 */
	public static void requestPermissionsWithCode(String perm,int code)
	{
		Log.d("LJ", "LJ PlatformHandler::requestPermissions():->" + perm);

		Bundle data = new Bundle();

		data.putString("permission", perm);
		// Uses the same REQUEST_PERMISSIONS code as requestPermissions; only the extra "code" entry differs.
		data.putInt("code",code);
		Message msg	= new Message();
		msg.what = UiMsg.REQUEST_PERMISSIONS;

		msg.obj = data;

		handler.sendMessage(msg);
	}

    /**
     * Posts the realsign string in msg.obj under QUERY_REALNAME_STATES. Nothing is parsed or
     * checked here.
     */
    public static void queryRealNameState(String realsign)
    {
    	Log.d("LJ", "LJ PlatformHandler::queryRealNameState():->" + realsign);
    	Bundle data = new Bundle();
    	data.putString("realsign", realsign);
    	Message msg = new Message();
    	msg.what = UiMsg.QUERY_REALNAME_STATES;
    	msg.obj = data;
    	handler.sendMessage(msg);
    }
    
    /**
     * Native callback that takes the real-name query result code and returns an int.
     */
    public static native int RealNameDataPlatformResultCB(int returncode);
    /**
     * Same bundle layout as queryRealNameState, posted under SHOW_CHANGEREALNAME_WND.
     */
    public static void requestChangeRealNamePage(String realsign)
    {
    	Log.d("LJ", "LJ PlatformHandler::requestChangeRealNamePage():->" + realsign);
    	Bundle data = new Bundle();
    	data.putString("realsign", realsign);
    	Message msg = new Message();
    	msg.what = UiMsg.SHOW_CHANGEREALNAME_WND;
    	msg.obj = data;
    	handler.sendMessage(msg);
    }


	/**
	 * Rebuilds the InitBundle from current game data and channel ids. Unlike init, it has no game
	 * id check and no SetPlatformInfo call, and it returns early on a JSON error after logging.
	 */
	public static void initPlatform()
	{
		Log.d("LJ", "LJ PlatformHandler::initPlatform() " + Utils.getCurrentTime());
    	String json = getGameData();
    	InitBundle initInfo = new InitBundle();
        initInfo.context = context;
        initInfo.type = context.IamMT_type;
        try
        {
        	JSONObject jobj = new JSONObject(json);
        	initInfo.appId = jobj.getString("APP_ID");
        	initInfo.appKey = jobj.getString("APP_KEY");
        }
        catch(Exception e)
        {
        	Log.e("LJ", "initPlatform");
        	return;
        }
        initInfo.channelId = mainChannelId;
        initInfo.subChannelId = subChannelId;
		Message msg = new Message();
		msg.obj = initInfo;
		msg.what = UiMsg.INIT_PLATFORM;
		handler.sendMessage(msg);
	}

	/**
	 * The login type goes in a bundle in msg.obj under the key "type".
	 */
	public static void loginPlatform(int iExtLoginType)
	{
         // The counter moves only when it is already positive.
         if (count>0) {
       	  count++;
         }
		Log.d("LJ", "LJ PlatformHandler::loginPlatform() " + Utils.getCurrentTime());
		Bundle data = new Bundle();
		data.putInt("type", iExtLoginType);
		Message msg = new Message();
		msg.what = UiMsg.LOGIN_PLATFORM;
		msg.obj = data;
		handler.sendMessage(msg);
	}

	/**
	 * Native callbacks for login, register and pay results. Their arguments are passed through as
	 * given.
	 */
	public static native int LoginPlatformResultCB(String result);

	public static native void LJRegisterResultCB(String p0, String p1, String p2);

	public static native void PayResultCB(String p0, String p1, int p2);

	/**
	 * Posts an empty ENTER_PLATFORM message with no data.
	 */
	public static void enterPlatformUserInfPage()
	{
		Log.d(LJTAG, LJTAG+" ====== enterPlatformUserInfPage()");
		handler.sendEmptyMessage(UiMsg.ENTER_PLATFORM);
	}
    
    public static native void showUserInfo(int type);
	/**
	 * Posts an empty ENTER_BBS message with no data.
	 */
	public static void enterPlatformForum()
	{
		Log.d(LJTAG, LJTAG+" ====== enterPlatformForum()");
		handler.sendEmptyMessage(UiMsg.ENTER_BBS);
	}
    
    /**
     * USERNAME carries the game data's USER_ID value. A missing USER_ID or bad JSON throws
     * JSONException to the caller before anything is posted.
     */
    public static void onGetServerInfoSuccess() throws JSONException{
    	Bundle bundle = new Bundle();
    	 String json = getGameData();
		  JSONObject jobjzz = new JSONObject(json);
		  bundle.putString("USERNAME", jobjzz.getString("USER_ID"));
		  bundle.putString("CHANNELID",mainChannelId);
          Message msg = new Message();
          msg.what = UiMsg.GET_SERVER_INFO_SUCCESS;
          msg.obj = bundle;
          handler.sendMessage(msg);
          Log.d(LJTAG,LJTAG+" ====== onGetServerInfoSuccess()");
    }
    
    /**
     * Posts REGISTER_SUCCESS first, then, for most channels, a SEND_DATA message. JSON errors in
     * the first part propagate to the caller, while errors in the second part are swallowed.
     */
    public static void onRegisterSuccess(String uid) throws JSONException{
    	Bundle bundle = new Bundle();
    	String json = getGameData();
		JSONObject jobjzz = new JSONObject(json);

		// For these five channels the uid argument becomes USER_ID. In the else branch uid is not
		// used, and USERNAME comes from the game data's USER_ID instead.
		if(mainChannelId.equals("200100500") || mainChannelId.equals("200190336") || mainChannelId.equals("200190337") || mainChannelId.equals("200190360") || mainChannelId.equals("200190361")){
			Log.i("LJ ", "LJ onRegisterSuccess userId ="+uid+"userName ="+jobjzz.getString("USER_NAME"));
			bundle.putString("USER_ID", uid);
			bundle.putString("USER_NAME", jobjzz.getString("USER_NAME"));
			bundle.putString("USER_LVL", jobjzz.getString("USER_LVL"));
			bundle.putString("GAME_SERVER_ID", jobjzz.getString("GAME_SERVER_ID"));
			bundle.putString("GAME_SERVER_NAME", jobjzz.getString("GAME_SERVER_NAME"));
		}else{
			bundle.putString("USERNAME", jobjzz.getString("USER_ID"));
		}
		bundle.putString("CHANNELID",mainChannelId);

          Message msg = new Message();
          msg.what = UiMsg.REGISTER_SUCCESS;
          msg.obj = bundle;
          handler.sendMessage(msg);
          Log.d(LJTAG,LJTAG+" ====== onRegisterSuccess()");

		// The negation covers only the first test. As written, the block runs for every channel
		// except 200100500, and 200190336 already passes through that first test.
		if(!mainChannelId.equals("200100500") || mainChannelId.equals("200190336") || mainChannelId.equals("200190337") || mainChannelId.equals("200190360") || mainChannelId.equals("200190361")){
			try
	        {
				// The bundle stays empty unless the channel is in the list below, yet it is still
				// sent as SEND_DATA.
				Bundle dataSdk = new Bundle();
		    	// This list differs from the one above. 200104000 and 200102500 also get TYPE 1
		    	// data here.
		    	if(mainChannelId.equals("200104000") || mainChannelId.equals("200102500") || mainChannelId.equals("200190336") || mainChannelId.equals("200190337") || mainChannelId.equals("200190360") || mainChannelId.equals("200190361"))
		    	{
		    		Log.i(LJTAG, LJTAG+" ====== onRegisterSuccess type:1");
		    	    String laststr = getGameData();
		    	    JSONObject jobj = new JSONObject(laststr);
		    	    dataSdk.putInt("TYPE", 1);
		    	    dataSdk.putString("GAME_SERVER_ID",jobj.getString("GAME_SERVER_ID") );
		    	    dataSdk.putString("GAME_SERVER_NAME", jobj.getString("GAME_SERVER_NAME"));
		    	    dataSdk.putString("USER_ID", uid);
		    	    dataSdk.putString("USER_NAME", jobj.getString("USER_NAME"));
		    	    dataSdk.putString("USER_LVL", jobj.getString("USER_LVL"));
		    	}
		    	Log.d(LJTAG, LJTAG+" SEND_DATA ====== onRegisterSuccess()");
		    	Message msg1 = new Message();
		    	msg1.obj = dataSdk;
		    	msg1.what = UiMsg.SEND_DATA;
		    	handler.sendMessage(msg1);
	        }
	        catch(Exception e)
	        {
	        	// fillInStackTrace only records the trace and logs nothing, so a failure in this
	        	// block leaves no output.
	        	e.fillInStackTrace();
	        }
		}

    }

    
    /**
     * Carries only the channel id, in a bundle in msg.obj.
     */
    public static void onPaySuccess() {
		Log.d(LJTAG, LJTAG+" ====== onPaySuccess()");
		   Message msg = new Message();
		   Bundle bundle = new Bundle();
		    bundle.putString("CHANNELID", mainChannelId);
		   msg.obj = bundle;
		   msg.what = UiMsg.PAY_SUCCESS;		   
		   handler.sendMessage(msg);	
	}


    /**
     * For channel 200102500 a TYPE 3 SEND_DATA message goes out first, and its errors are
     * swallowed. GET_CHANGE_ACCOUNT is then built for every channel, and its JSON errors
     * propagate.
     */
    public static void KyExitGame() throws JSONException{
    	try
    	{
    		if(mainChannelId.equals("200102500"))
    		{
		    		Log.i(LJTAG, LJTAG+" ====== KyExitGame type:3");
		    	    String laststr = getGameData();
		    	    JSONObject jobj = new JSONObject(laststr);

		    	    Bundle bundle = new Bundle();
		    	    bundle.putInt("TYPE", 3);
		    	    bundle.putString("GAME_SERVER_ID",jobj.getString("GAME_SERVER_ID") );
		    	    bundle.putString("GAME_SERVER_NAME", jobj.getString("GAME_SERVER_NAME"));
		    	    bundle.putString("USER_ID", jobj.getString("USER_ID"));
		    	    bundle.putString("USER_NAME", jobj.getString("USER_NAME"));
		    	    bundle.putString("USER_LVL", jobj.getString("USER_LVL"));

		    	    Message msg = new Message();
		    	    msg.obj = bundle;
		    	    msg.what = UiMsg.SEND_DATA;
		    	    handler.sendMessage(msg);
    		}
    	}
    	catch(Exception e)
    	{
    		e.fillInStackTrace();
    	}

    	// Runs even when the block above failed. It parses the game data again, so a missing
    	// USER_ID or USER_LVL throws JSONException here.
    	Bundle bundle = new Bundle();
    	String json = getGameData();
		JSONObject jobjzz = new JSONObject(json);
		bundle.putString("USERNAME", jobjzz.getString("USER_ID"));
		bundle.putString("CHANNELID",mainChannelId);
		bundle.putString("USER_LVL",jobjzz.getString("USER_LVL"));
        Message msg = new Message();
        msg.what = UiMsg.GET_CHANGE_ACCOUNT;
        msg.obj = bundle;
        handler.sendMessage(msg);
        Log.d(LJTAG,LJTAG+" ====== onUserLvUpSuccess()");
    }

    /**
     * Tags the bundle with 360TYPE "levelUp". Any missing game-data key throws JSONException
     * before GET_USER_LVUP_SUCCESS is posted.
     */
    public static void onUserLvUpSuccess() throws JSONException{
    	Bundle bundle = new Bundle();
    	String json = getGameData();
    	JSONObject jobjzz = new JSONObject(json);
    	bundle.putString("360TYPE", "levelUp");
        bundle.putString("GAME_SERVER_ID", jobjzz.getString("GAME_SERVER_ID"));
        bundle.putString("GAME_SERVER_NAME", jobjzz.getString("GAME_SERVER_NAME"));
        bundle.putString("USER_ID", jobjzz.getString("USER_ID"));
        bundle.putString("USER_NAME", jobjzz.getString("USER_NAME"));
        bundle.putString("USER_LVL", jobjzz.getString("USER_LVL"));
        bundle.putString("CHANNELID",mainChannelId);
        bundle.putString("USER_LVL",jobjzz.getString("USER_LVL"));
        Message msg = new Message();
        msg.what = UiMsg.GET_USER_LVUP_SUCCESS;
        msg.obj = bundle;
        handler.sendMessage(msg);
        Log.d(LJTAG,LJTAG+" ====== onUserLvUpSuccess()");
    }

	/**
	 * Every exception is caught here, so the method never throws.
	 */
	public static void checkLeakOrder(String orderid)
	{
	    try {
	        Log.d(LJTAG, LJTAG+" ====== checkLeakOrder(order)");
	        Log.d(LJTAG, LJTAG+" ====== order="+ orderid);
	        JSONObject resultObj = new JSONObject();
            resultObj.put("success", 1);
			resultObj.put("order", orderid);

    } catch (Exception e) {
        e.fillInStackTrace();
    }
    }
	/**
	 * Merges the purchase request with the current game data into one BuyBundle and posts it as
	 * BUY_ITEM.
	 */
	public static String chargeDiamondsOn(String jStr)
	{
		Log.d(LJTAG, LJTAG+" ====== chargeDiamondsOn(String jsonStr)");
		Log.d(LJTAG, LJTAG+" ====== jsonStr="+ jStr);
		BuyBundle buyinfo = new BuyBundle();
		try{
			// Any missing required key, here or in the game data below, ends in the catch and
			// returns "" without posting BUY_ITEM. The method returns "" on success too, so the return
			// value carries no status.
			JSONObject jsonObj = new JSONObject(jStr);
			// ProductName, ProductId, ProductNum and ProductPrice are required. getInt and
			// getDouble also accept numeric strings such as "3".
			buyinfo.productName = jsonObj.getString("ProductName");
			buyinfo.productId = jsonObj.getString("ProductId");
			buyinfo.productNumber = jsonObj.getInt("ProductNum");
			buyinfo.productPrice = jsonObj.getDouble("ProductPrice");


		       // isNull is true both for an absent key and for JSON null, so either case leaves
		       // the BuyBundle's default value for the field.
		       if (!jsonObj.isNull("PayToken")) {

		    	   buyinfo.payToken = jsonObj.getString("PayToken");
		    }

		       if (!jsonObj.isNull("TokenUrl")) {

		    	   buyinfo.tokenUrl = jsonObj.getString("TokenUrl");
		    }

		       if (!jsonObj.isNull("AppOrderId")) {

		    	   buyinfo.appOrderId = jsonObj.getString("AppOrderId");
		    }

		       if (!jsonObj.isNull("OrderId")) {

		    	   buyinfo.orderId = jsonObj.getString("OrderId");
		    }

		    // extParam is set to "" first, so it is never left at the BuyBundle's default.
		    buyinfo.extParam = "";
			if (!jsonObj.isNull("ExtBuyData")) {
				buyinfo.extParam = jsonObj.getString("ExtBuyData");
			}
			Log.i("LJ", "LJ BuyBundle.extParam:->("+buyinfo.extParam+")");


			String laststr = getGameData();
			JSONObject jobj = new JSONObject(laststr);

		    buyinfo.gameId = jobj.getString("GAME_ID");
		    // Before init has created NetworkInf this is "".
		    buyinfo.mac = getMacAddress();
		    // nickName and userName are both filled from the same USER_NAME key.
		    buyinfo.nickName = jobj.getString("USER_NAME");
		    buyinfo.serverName = jobj.getString("GAME_SERVER_NAME");
		    buyinfo.serverId = jobj.getString("GAME_SERVER_ID");
		    buyinfo.userId = jobj.getString("USER_ID");
		    buyinfo.userName = jobj.getString("USER_NAME");
		    buyinfo.accessToken = jobj.getString("ACCESSTOKEN");
		    buyinfo.platformUIN = jobj.getString("UIN");
		    buyinfo.payUrl = jobj.getString("PAY_NOTIFY_URI");
		    buyinfo.userLVL = jobj.getString("USER_LVL");
			buyinfo.payment_Key = jobj.getString("PAYMENT_KEY");

		    
		    Log.i("LJ userLVL ="+buyinfo.userLVL+"serverName ="+buyinfo.serverName+"userName ="+buyinfo.userName,"LJ userLVL ="+buyinfo.userLVL+"serverName ="+buyinfo.serverName+"userName ="+buyinfo.userName);

		}

		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
		
		// Reached only when every required key above was present, so a posted BuyBundle always has
		// its required fields filled.
		Message msg = new Message();
		msg.what = UiMsg.BUY_ITEM;
		msg.obj = buyinfo;
		handler.sendMessage(msg);
		return "";
	}
	/**
	 * Posts ACK_REPORTORDER with the order id and the numeric result packed into a BuyBundle.
	 */
	public static void ReportOrderResult(String jStr)
	{
		Log.d(LJTAG, LJTAG + " ReportOrderResult ====== jsonStr="+ jStr);
		BuyBundle buyinfo = new BuyBundle();
		try{
			JSONObject jsonObj = new JSONObject(jStr);
			buyinfo.orderId = jsonObj.getString("OrderId");
			// The result value travels in productNumber. The ACK_REPORTORDER message is sent even when
			// parsing fails, carrying whatever fields were set before the error.
			buyinfo.productNumber = jsonObj.getInt("result");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		Message msg = new Message();
		msg.what = UiMsg.ACK_REPORTORDER;
		msg.obj = buyinfo;
		handler.sendMessage(msg);
	}


    /**
     * The JSON string is posted unparsed in msg.obj under REQUEST_ALIPAY_TASK. Malformed input is
     * not checked here, and the method always returns "".
     */
    public static String AliPayChargeDiamondsOn(String jsonStr) {
        Log.d(LJTAG, LJTAG+" ====== AliPayChargeDiamondsOn(String jsonStr)");
        Log.d(LJTAG, LJTAG+" ====== AlijsonStr="+ jsonStr);
        Message msg = new Message();
        msg.what = UiMsg.REQUEST_ALIPAY_TASK;
        msg.obj = jsonStr;
        handler.sendMessage(msg);
        return "";
    }

    /**
     * Same pattern as AliPayChargeDiamondsOn, posted under REQUEST_WXPAY_TASK.
     */
    public static String WXPayChargeDiamondsOn(String jsonStr) {
        Log.d(LJTAG, LJTAG+" ====== WXPayChargeDiamondsOn(String jsonStr)");
        Log.d(LJTAG, LJTAG+" ====== WXjsonStr="+ jsonStr);
        Message msg = new Message();
        msg.what = UiMsg.REQUEST_WXPAY_TASK;
        msg.obj = jsonStr;
        handler.sendMessage(msg);
        return "";
    }
	/**
	 * Builds the update URL into the static Utils.updateUrl, then posts MT_ASK_UPDATE with no
	 * data. Any exception stops both steps silently.
	 */
	public static void updateAPK(String jStr)
	{		
		Log.d(LJTAG, LJTAG+" ====== updateAPK(String url)");
		Log.d(LJTAG, LJTAG+" ====== url"+ jStr);
		try {
			String sign = "";
			// Scans every installed package to find this app. Only its first signature is hashed,
			// and sign stays "" if there are no signatures.
			List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);  
			  for(int i = 0; i < packs.size(); i++) 
			  {  
			   android.content.pm.PackageInfo p = packs.get(i);  
			   if(p.packageName.equals(context.getPackageName()))
			   {
				   if (p.signatures != null && p.signatures.length > 0) {
					   sign = Utils.getMd5(p.signatures[0].toCharsString());
				   }
				break;
			   }
			  }
			// The parameters are joined with "&", so jStr is expected to contain its own "?". For
			// example, "base?x=1" becomes "base?x=1&packagename=...". A NameNotFoundException from
			// getPackageInfo goes to the catch.
			Utils.updateUrl = jStr +"&packagename="+ context.getPackageName()+"&version="+context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode+"&sign="+sign+"&apktype="+context.IamMT_type+"&mainChannelId="+mainChannelId+"&subChannelId="+subChannelId;
			Log.d(LJTAG, LJTAG+" ====== updateUrl"+Utils.updateUrl);
			handler.sendEmptyMessage(UiMsg.MT_ASK_UPDATE);
			
	        } catch (Exception e) {
	            e.fillInStackTrace();
	        }
		
		
	}
	
	/**
	 * Repeats the URL construction of updateAPK. It returns the URL instead of posting, or "" on
	 * any exception. A change to one copy must be made in the other.
	 */
	public static  String getUpdateApk(String url)
	{		
		Log.d(LJTAG, LJTAG+" ====== getUpdateApk(String url)");
		Log.d(LJTAG, LJTAG+" ====== url"+ url);
		try {
			String sign = "";
			List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);  
			  for(int i = 0; i < packs.size(); i++) 
			  {  
			   android.content.pm.PackageInfo p = packs.get(i);  
			   if(p.packageName.equals(context.getPackageName()))
			   {
				   if (p.signatures != null && p.signatures.length > 0) {
					   sign = Utils.getMd5(p.signatures[0].toCharsString());
				   }
				break;
			   }
			  }
			Utils.updateUrl = url +"&packagename="+ context.getPackageName()+"&version="+context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode+"&sign="+sign+"&apktype="+context.IamMT_type+"&mainChannelId="+mainChannelId+"&subChannelId="+subChannelId;
			Log.d(LJTAG, LJTAG+" ====== updateUrl"+Utils.updateUrl);
			return Utils.updateUrl;
			
	        } catch (Exception e) {
	            e.fillInStackTrace();
	            return "";
	        }
		
		
	}

	/**
	 * Builds a TYPE 2 SEND_DATA bundle straight from the caller's JSON, not from getGameData.
	 */
	public static void sendDefaultDataToSdk(String jStr)
	{	
		try
		{
			Log.d(LJTAG, LJTAG+" ====== sendDefaultDataToSdk(String json)");
			Log.d(LJTAG, LJTAG+" ======  json="+jStr);
		   Bundle dataSdk = new Bundle();
		    	Log.i(LJTAG, LJTAG+" ====== sendDefaultDataToSdk type:2");
			    JSONObject jsonObj = new JSONObject(jStr);
		    	// TYPE 2 is the same value enterGame uses; both post to SEND_DATA.
		    	dataSdk.putInt("TYPE", 2);
		    // PLAYER_LVL "4" gives createRole and "5" gives enterServer. A non-integer such as
		    // "4.0" throws NumberFormatException, and no message is sent.
		    if(jsonObj.getString("PLAYER_LVL")!=null && Integer.parseInt(jsonObj.getString("PLAYER_LVL")) == 4){
		    	dataSdk.putString("360TYPE", "createRole");
		    }else{
		    	dataSdk.putString("360TYPE", "enterServer");
		    }
			    dataSdk.putString("GAME_SERVER_ID",jsonObj.getString("GAME_SERVER_ID"));
		    	dataSdk.putString("GAME_SERVER_NAME", jsonObj.getString("GAME_SERVER_NAME"));
		    	// USER_LVL is read from the caller's PLAYER_LVL key, not from USER_LVL.
		    	dataSdk.putString("USER_LVL", jsonObj.getString("PLAYER_LVL"));
		    	dataSdk.putString("USER_NAME", jsonObj.getString("USER_NAME"));
		    	dataSdk.putString("USER_ID", jsonObj.getString("USER_ID"));
		    	dataSdk.putString("ACCOUNT_ID", jsonObj.getString("ACCOUNT_ID"));
		    	
		    	Message msg = new Message();
		   	    msg.obj = dataSdk;
		   	    msg.what = UiMsg.SEND_DATA;
		   	    handler.sendMessage(msg);
		}
		catch(Exception e)
		{
			e.fillInStackTrace();
		}
	}
    /**
     * Native getters and setters. getGameData supplies the JSON that most methods in this class
     * parse.
     */
    public static native String getGameData();
    public static native String getZenranexPayCheckUrl1();
    public static native String getZenranexPayCheckUrl2();
    public static native int SetPlatformInfo(String ChannelId);
    public static native int CkMTRegister(int type);
    /**
     * Returns "" until init has created NetworkInf, then delegates to it.
     */
    public static String getMacAddress(){
    	if(inf == null)
    	{
    		return "";
    	}
    	return inf.getMacAddress();
    }
    
    /**
     * Both coordinates are the constant 1.0, not a real position.
     */
    public static double getSelfLatitude()
    {
   	 return 1.0;
    }
    public static double getSelfLongitude()
    {
   	 return 1.0;
    }
    
    public static native void updateMyLocation(double dLati, double dLongi, int randius);
    /**
     * Saves the screenshot through FileUitls using the stored activity and the given path.
     */
    public static void fullScreenShot(String mPath)
    {
   	 FileUitls.SaveScrennShot(context, mPath);
   }
    
    /**
     * Stops the loading view directly on the activity before posting. The bundle goes through
     * setData, so the handler reads it with getData, not obj.
     */
    public static void showWebPage(int x, int y, int width, int height, String url)
    {
   	context.stopLoadingView();
   	
   		Bundle bundle = new Bundle();
   	    bundle.putInt("x", x);
   	    bundle.putInt("y", y);
   	    bundle.putInt("width", width);
   	    bundle.putInt("height", height);
   	    bundle.putString("url", url);
   	    Message msg = new Message();
   	    msg.setData(bundle);
   	    msg.what = UiMsg.SHOW_WEB_PAGE;
   	    handler.sendMessage(msg);
   	    
   }
    
    /**
     * Posts an empty HIDE_WEB_PAGE message.
     */
    public static void hideWebPage()
    {
        handler.sendEmptyMessage(UiMsg.HIDE_WEB_PAGE);
    }
    
    /**
     * The script text goes under the key "js" in the message's data bundle.
     */
    public static void callWebPageJS(String js)
    {
	        Message msg = new Message();
	        msg.what = UiMsg.CALL_WEB_PAGE_JS;
	        Bundle bundle = new Bundle();
	        bundle.putString("js", js);
	        msg.setData(bundle);
	        handler.sendMessage(msg);

	   }
   	  
     public static native void HelpBotCB(String cmd, String data);
     /**
      * The two strings go under cmdstr and datastr in the data bundle of a HELPBOT_OP message.
      */
     public static void helpBotOp(String cmd, String data) {
   	   Bundle data2 = new Bundle();
   	   data2.putString("cmdstr", cmd);
   	   data2.putString("datastr", data);
   	   Message msg	= new Message();
   	   msg.what = UiMsg.HELPBOT_OP;
   	   msg.setData(data2);
   	   handler.sendMessage(msg);
   }
     /**
      * Returns the constant 0.
      */
     public static int getBusinessPlatform() 
     {
   	    return 0;
     }
     
     public static void showWebPageRegister(int x, int y, int width, int height, String url)
     {
     	// Same as showWebPage but posted under CKMT_REGISTER_SHOW_WEB_PAGE.
     	context.stopLoadingView();
     	
     		Bundle bundle = new Bundle();
     	    bundle.putInt("x", x);
     	    bundle.putInt("y", y);
     	    bundle.putInt("width", width);
     	    bundle.putInt("height", height);
     	    bundle.putString("url", url);
     	    Message msg = new Message();
     	    msg.setData(bundle);
     	    msg.what = UiMsg.CKMT_REGISTER_SHOW_WEB_PAGE;
     	    handler.sendMessage(msg);
     	    
     }
     
     /**
      * Posts CKMT_REGISTER_HIDE_WEB_PAGE with no data.
      */
     public static void hideWebPageRegister()
     {	 
    	 Message msg = new Message();
    	 msg.what = UiMsg.CKMT_REGISTER_HIDE_WEB_PAGE;
    	 handler.sendMessage(msg);
         
     }
    
     
     
     /**
      * Joins model, release and SDK level with "_" and then replaces spaces. For example, "Model
      * X", "13" and 33 give "Model_X_13_33".
      */
     public static String getAndroidDeviceTypeString()
     {
    	 String model = Utils.getAndroidDeviceTypeString().trim();
    	 Log.d("LJ","Build.MODEL:"+ model);
    	 String version = Utils.getAndroidReleaseVersion().trim();
    	 Log.d("LJ","Build.VERSION.RELEASE:"+ version);
    	 int sdkVersion = Utils.getAndroidSDKVersion();
    	 String sdkVersionStr = String.valueOf(sdkVersion).trim();
    	 Log.d("LJ","Build.VERSION.SDK_INT:"+ sdkVersionStr);
    	 String result = model+"_"+version+"_"+sdkVersionStr;
    	 result = result.replace(" ", "_");
    	 Log.d("LJ","getAndroidDeviceTypeString:"+ result);
    	 return result;
    	 
     }
     
     /**
      * Returns the version code as an int. getVersionCode below returns the same value as a
      * string.
      */
     public static int getAndroidMainfestVersionCode()
     {
   	 return Utils.getVersionCode(context);
     }
     
     public static String getVersionCode()
     {
    	    int versionCode = Utils.getVersionCode(context);
    	 	return String.valueOf(versionCode);
     }
     
     public static String getAppPackageName()
     {
    	 return context.getPackageName();
     }
     
     /**
      * Delegates to Utils with the stored activity, so it needs init to have run.
      */
     public static boolean isNetworkAvailable()
     {
    	 return Utils.haveAvailableNetwork(context);
     }
     
     /**
      * Maps the Utils network constants to fixed labels, defaulting to "NONE" before the mapping
      * runs.
      */
     public static String getNetworkType()
     {
    	  String networkType = "NONE";
    	  int type = Utils.getNetworkType(context);
    	  // Any other code n gives "MOVILE-" followed by n, e.g. NETWORK_MOBILE gives "MOVILE-5".
    	  if(type == Utils.NETWORK_NONE)
    		  networkType = "NONE";
    	  else if(type == Utils.NETWORK_WIFI)
    		  networkType = "WIFI";
    	  else if(type == Utils.NETWORK_2G)
    		  networkType = "2G";
    	  else if(type == Utils.NETWORK_3G)
    		  networkType = "3G";
    	  else if(type == Utils.NETWORK_4G)
    		  networkType = "4G";
    	  else
    		  networkType = "MOVILE-"+type;
    	  return networkType;
     }
     
     // returns the stored device id, or stores the serial number (MAC address when unavailable)
     public static String getIMEI()
     {
   	 // Reads the cached value stored under the private key "imei". An empty result means nothing
   	 // has been cached yet.
   	 String sStoreImei = Utils.getZenranexPrivateValueByKey(context,"imei");
   	 if(sStoreImei.equalsIgnoreCase("")){
   		String sGetImei = Utils.getSerialNumber();
   		
   		// Both placeholder serials are matched case-insensitively and replaced by the MAC address.
   		if(sGetImei.equalsIgnoreCase("00000000")){
   			sGetImei = getMacAddress();
   		}else if(sGetImei.equalsIgnoreCase("unknown")){
   			sGetImei = getMacAddress();
   		}
   		// The fallback can itself be "" before init, and "" is what gets stored. A later call then
   		// finds "" and computes the value again.
   		Utils.setZenranexPrivateValueByKey(context, "imei", sGetImei);
   		Log.d("LJ","LJ getIMEI sGetImei:->"+ sGetImei);
   		return sGetImei;
   	 }else{
   		 Log.d("LJ","LJ getIMEI sStoreImei:->"+ sStoreImei);
   		 return sStoreImei;
   	 }
   
     }
     
     /**
      * Returns the operator name from Utils for the stored activity.
      */
     public static String getISPName()
     {
   	return Utils.getOperatorName(context);
     }
     
     /**
      * Delegates to Utils with the stored activity.
      */
     public static void forbidLockScreen()
     {
   	 Utils.forbidLockScreen(context);
     }
     
    /**
     * Text-only variant. PATH is set to "", while shareWeiboWithPic fills it, and both post
     * SHARE_WEIBO through setData.
     */
    public static void shareWeibo(final String postString ,final int weiboType)
    {
   	 Log.d(LJTAG, LJTAG+" ====== shareWeibo(final String postString ,final int weiboType)");
   	 Log.d(LJTAG, LJTAG+" ====== postString="+ postString);
   	 Log.d(LJTAG, LJTAG+" ====== weiboType="+ weiboType);
     	Message msg = new Message();
   	    Bundle bundle = new Bundle();
   	    bundle.putString("CONTENT", postString);
   	    bundle.putInt("TYPE", weiboType);
   	    bundle.putString("PATH", "");
   	    msg.setData(bundle);
   	    msg.what = UiMsg.SHARE_WEIBO;
   	 handler.sendMessage(msg);
    }
    


/**
 * Identical to shareWeibo except that picpath fills PATH.
 */
public static void shareWeiboWithPic(final String postString ,final int weiboType , final String picpath)
    {
   	 Log.d(LJTAG, LJTAG+" ====== shareWeiboWithPic(final String postString ,final int weiboType , final String picpath)");
   	 Log.d(LJTAG, LJTAG+" ====== postString="+ postString);
   	 Log.d(LJTAG, LJTAG+" ====== weiboType="+ weiboType);
   	 Log.d(LJTAG, LJTAG+" ====== picpath="+ picpath);
     	Message msg = new Message();
   	    Bundle bundle = new Bundle();
   	    bundle.putString("CONTENT", postString);
   	    bundle.putInt("TYPE", weiboType);
   	    bundle.putString("PATH", picpath);
   	    msg.setData(bundle);
   	    msg.what = UiMsg.SHARE_WEIBO;
   	 handler.sendMessage(msg);
    }
    
    // haversine distance in meters
    public static double distanceBetweenOrderBy(double lat1, double lat2, double lng1,double lng2)
    {
   	 // The parameter order is both latitudes, then both longitudes, all in degrees, which differs
   	 // from the usual point-by-point order.
   	 Log.d(LJTAG, LJTAG+" ====== distanceBetweenOrderBy()");
   	Log.d(LJTAG, LJTAG+" ====== lat1="+ lat1);
   	Log.d(LJTAG, LJTAG+" ====== lat2="+ lat2);
   	Log.d(LJTAG, LJTAG+" ====== lng1="+ lng1);
   	Log.d(LJTAG, LJTAG+" ====== lng2="+ lng2);
   	// The radius is in kilometres, and the result is multiplied by 1000 to give metres.
   	double EARTH_RADIUS = 6378.137;
   	double halfDLat = (lat2 - lat1) * Math.PI / 180.0 / 2.0;
   	double halfDLng = (lng2 - lng1) * Math.PI / 180.0 / 2.0;
   	double h = Math.sin(halfDLat) * Math.sin(halfDLat)
   			+ Math.cos(lat1 * Math.PI / 180.0) * Math.cos(lat2 * Math.PI / 180.0)
   			* Math.sin(halfDLng) * Math.sin(halfDLng);
   	// Example: a one-degree latitude change on the same longitude gives h≈7.615e-5, an angle of
   	// about 0.017453 rad, and about 111319 m.
   	double s = Math.atan2(Math.sqrt(h), Math.sqrt(1.0 - h)) * 2.0 * EARTH_RADIUS * 1000.0;
   	Log.d(LJTAG, LJTAG+" ====== distance="+ s);
   	return s;	 
    }
    
    /**
     * Posts the raw code 25091 instead of a UiMsg constant, so the matching handler case must use
     * that literal.
     */
    public static void getMyLocation()
    {
    	handler.sendEmptyMessage(25091);
    }
    
    public static int cGetAllContactCount()
    {
   	 Log.d(LJTAG, LJTAG+" ====== cGetAllContactCount()");
   	 // The AddressBookHelper singleton is fetched with the application context each time, for this
   	 // and the contact methods below.
   	 return AddressBookHelper.getInstance(context.getApplication()).cGetAllContactCount();
    }
    
    public static String GetContactNameAtIndex(int index)
    {
   	
   	Log.d(LJTAG, LJTAG+" ====== cGetContactNameAtIndex()");
       // A null from the helper becomes "", so callers never receive null for a contact name.
       String str = AddressBookHelper.getInstance(context.getApplication()).cGetContactNameAtIndex(index);
       if(str == null)
       str = "";
       return str;
    }
    
    public static String GetPhoneNumberAtIndex(int index)
    {
   	 Log.d(LJTAG, LJTAG+" ====== cGetPhoneNumberAtIndex()");
        // A null from the helper becomes "", the same as for contact names.
        String str = AddressBookHelper.getInstance(context.getApplication()).cGetPhoneNumberAtIndex(index);
        if(str == null)
        str = "";
        return str;
    }
    
    public static int cCanSendTextSMS()
    {
   	// The boolean is converted to 1 or 0.
   	boolean can = AddressBookHelper.getInstance(context.getApplication()).cCanSendTextSMS();
       if(can)
       {
       	 return 1 ;
       }
       else
       {
       	return 0;
       }
    }
    
    public static void cSendSMS(String number,String text)
   {
   	 // Passes text first and number second, the reverse of this method's own parameter order.
   	 AddressBookHelper.getInstance(context.getApplication()).cSendSMS(text, number);
   }
    
    public static void cCopyToPasteBoard(String text)
    {
   	Log.d(LJTAG, LJTAG+" ====== cCopyToPasteBoard()");
   	 // Uses the android.text ClipboardManager type and its setText. The cast relies on the
   	 // clipboard service returning a subclass of it.
   	 ClipboardManager cmb = (ClipboardManager) context.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
	        cmb.setText(text);
    }

   
    /**
     * The channel list here includes 200100500 and leaves out 200190336 and 200190337, unlike
     * onRegisterSuccess.
     */
    public static void enterGame()
    {
   	 try
        {
   		 Bundle dataSdk = new Bundle();
   		// For channels outside this list the SEND_DATA message still goes out with an empty bundle. A
   		// JSON error on a listed channel skips the message entirely.
   		if(mainChannelId.equals("200104000") || mainChannelId.equals("200102500") || mainChannelId.equals("200100500") || mainChannelId.equals("200190360") || mainChannelId.equals("200190361"))
        	{
   			String laststr = getGameData();
   			JSONObject jobj = new JSONObject(laststr);
        	    Log.i(LJTAG, LJTAG+" ====== enterGame type:2");
        	    dataSdk.putInt("TYPE", 2);
        	    dataSdk.putString("GAME_SERVER_ID",jobj.getString("GAME_SERVER_ID") );
        	    dataSdk.putString("GAME_SERVER_NAME", jobj.getString("GAME_SERVER_NAME"));
        	    dataSdk.putString("USER_ID", jobj.getString("USER_ID"));
        	    dataSdk.putString("USER_NAME", jobj.getString("USER_NAME"));
        	    dataSdk.putString("USER_LVL", jobj.getString("USER_LVL"));
        	}
        	Message msg = new Message();
        	msg.obj = dataSdk;
        	msg.what = UiMsg.SEND_DATA;
        	handler.sendMessage(msg);
        }
        catch(Exception e)
        {
        	e.fillInStackTrace();
        }
    }
    
    /**
     * Maps a channel id to a re-login message code, always with an empty bundle in obj. Channels
     * not listed post nothing.
     */
    public static void relogin()
    {
   	 try
        {
        	Log.d(LJTAG, LJTAG+" ====== relogin()");
        	Bundle bundle = new Bundle();
        	if(mainChannelId.equals("200102700"))
			{
        	 Message msg = new Message();
    	     msg.obj = bundle;
    	     // A raw code, not a UiMsg constant. The handler must match 4080 exactly.
    	     msg.what = 4080;
    	     handler.sendMessage(msg);
			}
        	else if(mainChannelId.equals("200104400"))
			{
					 Message msg = new Message();
					 msg.obj = bundle;
					 msg.what = UiMsg.RE_LOGIN;
					 handler.sendMessage(msg);
			}
        	else if(mainChannelId.equals("200103700"))
			{
        	 Message msg = new Message();
    	     msg.obj = bundle;
    	     msg.what = UiMsg.RE_LOGIN_QQ_ACCOUNT;
    	     handler.sendMessage(msg);
			}		
        	else if("200100200".equals(mainChannelId))
			{				
			 Message msg = new Message();
		     msg.obj = bundle;
		     msg.what = UiMsg.RE_LOGIN_91;
		     handler.sendMessage(msg);				
			}
        	else if("200100700".equals(mainChannelId))
			{				
			 Message msg = new Message();
		     msg.obj = bundle;
		     // 200100700 and 200103900 both map to RE_LOGIN_BAIDU.
		     msg.what = UiMsg.RE_LOGIN_BAIDU;
		     handler.sendMessage(msg);				
			}
        	else if("200103900".equals(mainChannelId))
			{				
			 Message msg = new Message();
		     msg.obj = bundle;
		     msg.what = UiMsg.RE_LOGIN_BAIDU;
		     handler.sendMessage(msg);				
			}
        	else if("200100300".equals(mainChannelId))
			{				
        	 Message msg = new Message();
 	         msg.obj = bundle;
 	         // 200100300 shares RE_LOGIN with 200104400.
 	         msg.what = UiMsg.RE_LOGIN;
 	         handler.sendMessage(msg);				
			}
        }
        catch(Exception e)
        {
     	   e.fillInStackTrace();
        }
    }
    public static void initMapView(int x,int y,int w,int h)
    {
   	 Message msg = new Message();
   	 msg.what = UiMsg.MPVIEW_INIT;
   	 // Message.getData creates and keeps an empty Bundle on first use, so these puts are stored in
   	 // the posted message.
   	 msg.getData().putInt("x", x);
   	 msg.getData().putInt("y", y);
   	 msg.getData().putInt("width", w);
   	 msg.getData().putInt("height", h);
   	 handler.sendMessage(msg);
    }
    
    public static void showMapView()
    {
   	 Message msg = new Message();
   	 msg.what = UiMsg.MPVIEW_SHOW;
   	 handler.sendMessage(msg);
    }
    
    public static void hideMapView()
    {
   	 Message msg = new Message();
   	 msg.what = UiMsg.MPVIEW_HIDE;
   	 handler.sendMessage(msg);
    }
    
    /**
     * The x and y parameters are stored under "index" and "count", not as coordinates.
     */
    public static void addOnePlayer(double la,double lo,String stringid,int user_id,int user_level,int x,int y)
    {
   	 Log.e("xc","xc---java--addOnePlayer");
   	 Message msg = new Message();
   	 msg.getData().putDouble("la", la);
   	 msg.getData().putDouble("lo", lo);
   	 msg.getData().putString("icon", stringid);
   	 msg.getData().putInt("userid", user_id);
   	 msg.getData().putInt("level", user_level);
   	 msg.getData().putInt("index", x);
   	 msg.getData().putInt("count", y);
   	 msg.what = UiMsg.MPVIEW_ADDONE;
   	 handler.sendMessage(msg);
    }
    
    /**
     * The text goes in the data bundle under "text".
     */
    public static void androidToast(String str)
    {
   	 Message msg = new Message();
   	 msg.what = UiMsg.SHOW_TOAST;
   	 msg.getData().putString("text", str);
   	 handler.sendMessage(msg);
    }

	/**
	 * arg1 carries the event code and obj carries the channel id string.
	 */
	public static void sendtoAppCpa(int i)
	{
        Message msg = new Message();
        msg.what = UiMsg.TDCPA_EVENT;
        msg.arg1 = i;
		msg.obj = mainChannelId;
        handler.sendMessage(msg);
	}
	   /**
	    * The recording and PCM methods below have empty bodies and return without doing anything.
	    */
	   public static void startRecord()
	   {

	   }

	   public static void startRecord(String records)
	   {

	   }
	   public static void stopRecord()
	   {

	   }
	   public static void cancelRecord()
	   {

	   }
	   public static void playPcmFile(String string){

	   }
	   public static void stopPlayPcm() {
	      
	   }
	   /**
	    * Native callback for PCM playback status.
	    */
	   public static native void PcmPlayStatus(int result);

	public static void showCurtPos(int cur, int all)
	{
		// The division is in float. For example, cur 37 and all 50 give 74. When all is 0, a
		// positive cur gives Infinity, which casts to Integer.MAX_VALUE, and cur 0 gives NaN,
		// which casts to 0.
		progress = (int)(((float)cur*100.0f)/(float)all);
		Log.d("LJ PlatformHandler::showCurtPos", Utils.getCurrentTime()+" progress:"+ progress);
	}
	public static int getDPI() {
		if (context != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = context.getWindowManager();
			if (windowManager != null) {
				Display display = windowManager.getDefaultDisplay();
				if (display != null) {
					display.getMetrics(metrics);
					// Converts the density factor to dpi, so 2.75 gives 440. The method returns -1
					// when the activity, window manager or display is missing.
					return (int) (metrics.density * 160);
				}
			}
		}
		return -1;
	}
	public static int getRevisionVersion(int type) {
		if (context != null) {
			SharedPreferences preference = context.getSharedPreferences("BACKUP", Context.MODE_PRIVATE);
			int revision = 0;
			if (type == 0) {
				// The remainder keeps the last four decimal digits, so 1020304 gives 304. A
				// missing key gives 0.
				revision = (int) (preference.getLong("version", 0) % 10000);
			} else {
				// Any type other than 0 reads hd_version.
				revision = (int) (preference.getLong("hd_version", 0) % 10000);
			}
			return revision;
		}
		return 0;
	}
	public static String getDeviceIMEI() {
		if (context != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// "" is returned only when there is no activity. Otherwise the method returns whatever
			// TelephonyManager gives.
			return telephonyManager.getDeviceId();
		}
		return "";
	}

	public static void CustomStartService(Intent intent) {
		// Throws NullPointerException when context is null. The notification callers below check
		// for that first.
		context.startService(intent);
	}
	

	/**
	 * Empty. Scheduling happens only in the calls between Begin and End.
	 */
	public static void BeginSchedulePushNotification()
	{
	}
	
	public static void EndSchedulePushNotification()
	{
	}
	
	public static void ScheduleRemotePushNotification(String url,String serverid,String userid)
	{
		// Channel 200100400 skips all push notification work, here and in the methods below.
		if(mainChannelId.equals("200100400"))
			return;
		if(context != null)
		{
			Log.d("LJ", "LJ ScheduleRemotePushNotification url:" + url + " serverid:" + serverid + " userid:" + userid);
			// The Status extra tells LocalNotificationService which action to take, and the MAC
			// address is attached here.
			Intent intent = new Intent(context, LocalNotificationService.class);
			intent.putExtra("Status",LocalNotificationService.PushRemoteNotification);
			intent.putExtra("url", url);
			intent.putExtra("serverid", serverid);
			intent.putExtra("userid", userid);
			intent.putExtra("mac", getMacAddress());
			PlatformHandler.CustomStartService(intent);
		}
	}
	
	public static void UnscheduleRemotePushNotification()
	{
		if(mainChannelId.equals("200100400"))
			return;
		if(context != null)
		{
			Log.d("LJ", "LJ UnscheduleRemotePushNotification");
			Intent intent = new Intent(context,LocalNotificationService.class);
			intent.putExtra("Status", LocalNotificationService.CancelRemoteNotification);
			PlatformHandler.CustomStartService(intent);
		}
	}
	
	public static void SchedulePushNotification(int delayTime,String content, String uri,String typeName)
	{
		if(mainChannelId.equals("200100400"))
			return;
		if(context!=null)
		{
			Log.d("LJ", "LJ SchedulePushNotification delayTime:" + delayTime + " content:" + content + " uri:"+ uri + " typeName:" + typeName);
			Intent intent = new Intent(context,LocalNotificationService.class);
			intent.putExtra("Status",LocalNotificationService.PushNotification);
			// delayTime * 1000 is computed as an int, so delays above 2147483 seconds overflow
			// before being added to the current time.
			intent.putExtra("when", System.currentTimeMillis() + delayTime * 1000);
			intent.putExtra("content", content);
			intent.putExtra("uri", uri);
			intent.putExtra("type", typeName);
			PlatformHandler.CustomStartService(intent);
		}
	}
	
	public static void UnschedulePushNotification(String typeName)
	{
		if(mainChannelId.equals("200100400"))
			return;
		if(context != null)
		{
			Log.d("LJ", "LJ UnschedulePushNotification typeName:" + typeName);
			Intent intent = new Intent(context,LocalNotificationService.class);
			intent.putExtra("Status", LocalNotificationService.CancelNotification);
			intent.putExtra("type", typeName);
			// Cancels notifications by the same type name that SchedulePushNotification stored.
			PlatformHandler.CustomStartService(intent);
		}
	}
	
	/**
	 * Empty. The actual cancel-all request is sent by EndUnschedulePushNotifications.
	 */
	public static void BeginUnschedulePushNotifications()
	{
	}
	
	public static void EndUnschedulePushNotifications()
	{
		// Cancels every notification through LocalNotificationService, except on channel
		// 200100400.
		if(mainChannelId.equals("200100400"))
			return;
		if(context != null)
		{
			Log.d("LJ", "LJ EndUnschedulePushNotifications");
			Intent intent = new Intent(context,LocalNotificationService.class);
			intent.putExtra("Status", LocalNotificationService.CancelAllNotification);
			PlatformHandler.CustomStartService(intent);
		}
	}
	
	/**
	 * Native setters for resource paths.
	 */
	public static native void setHDResourcePath(String path);
    public static native void setExResourcePath(String path);
    public static native void setEasyAssistResourcePath(String path);
	public static void StartDownloadHDResource()
	{
		// Checks context, but then posts through handler, which init sets at the same time.
		if(context != null)
		{
			Message msg = new Message();
		    msg.what = UiMsg.STARTDOWNLOAD_HD_RESOURCES;
			handler.sendMessage(msg);
		}
	}
	
	public static void StopDownloadHDResource()
	{
		if(context != null)
		{
			Message msg = new Message();
		    msg.what = UiMsg.STOPDOWNLOAD_HD_RESOURCES;
			handler.sendMessage(msg);
		}
	}
	/**
	 * Native progress, status and result callbacks for the HD resource download.
	 */
	public static native void doanloadHDResourceSchedule(int dProgress, int typeid);
	public static native void downloadHDResourceStatus(int statusId);
	public static native void downloadHDResourceSuccess(int typeid);
	public static native void downloadHDResourceFailed(int typeid);
	/**
	 * Public mutable status codes running from 1 to 5.
	 */
	public static int HDResourceStatus_URL = 1;
	public static int HDResourceStatus_Version = 2;
	public static int HDResourceStatus_FileList = 3;
	public static int HDResourceStatus_UpdateFile = 4;
	public static int HDResourceStatus_File = 5;
	/**
	 * Has no initializer, so it holds 0.
	 */
	public static int HDResourceStatus_ChangeToDownload;

	/**
	 * Result codes. 0 means success, and 1 to 5 mirror the status steps above.
	 */
	public static int HDResourceSuccess = 0;
	public static int HDResourceError_URL = 1;
	public static int HDResourceError_Version = 2;
	public static int HDResourceError_FileList = 3;
	public static int HDResourceError_UpdateFile = 4;
	public static int HDResourceError_File = 5;
	public static int HDResourceError_Stop = 6;
	
	public static String getAliPayOrderId()
	{
		UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString();

        // With the hyphens removed, the result is 32 hexadecimal characters.
        return uuidString.replace("-", "");
   }
	
    /**
     * Returns 1 when there is no activity, the same as when the activity reports the app as
     * installed.
     */
    public static int checkWXInstalled()
    {
        if (context!= null) 
        {       	
	        if (context.isWxInstall())
	        {
	            return 1;
	        }
	        else
	        {
	            return 0;
	        }
        }
        return 1;
    }
    
    public static void shareWeChatWithPicJNI(String titleStr,String descriptionStr,String path, int sceneInt)
    {       
    	 // Does nothing when there is no activity.
    	 if (context!= null)
    		 context.sendWxPicReq(titleStr, descriptionStr, path, sceneInt);
    }
    
    public static void shareWeChatJNI(String weblink,int scene)
    {
    	// Does nothing when there is no activity.
    	if (context!= null)
    		context.sendWxReq(weblink, scene);
    }

    public static void initListener()
    {
    	// Sets up the activity's listener only when init has stored one.
    	if (context!= null)
			context.initIatListener();
    }
    
    public static String getAndroidType()
    {
        // Has no null check, so calling it before init throws NullPointerException.
        return context.IamMT_type;
    }

    /**
     * Native callbacks for speech recognition events.
     */
    public static native void RecognizeInit(int dataInt);

    public static native void RecognizeStartError(int dataInt);

    public static native void RecognizeOnBeginOfSpeech();

    public static native void RecognizeOnEndOfSpeech();

    public static native void RecognizeOnResult(String data);

    public static native void RecognizeOnError(int error_code, String error_message);

	/**
	 * Both values are read from the same properties asset, by key.
	 */
	public static String getSh7Road_GameId()
    {
    	return Utils.GetAssetsPropertiesFiledValue(context, "sh7road_game_config.properties", "game_id");

    }
    public static String getSh7Road_Channel()
    {
    	return Utils.GetAssetsPropertiesFiledValue(context, "sh7road_game_config.properties", "sp_channel");
    }

    public static String getOSName()
    {
    	return Utils.getAndroidReleaseVersionName();
    }

    public static long getAvailableMemory()
    {
    	return Utils.getAvailableMemory(context);
    }
    public static String getAvailableMemoryHuman()
    {
    	// formatFileSize turns the byte count into a short string with units, for example "1.50
    	// GB".
    	long ram_s = Utils.getAvailableMemory(context);
    	return Formatter.formatFileSize(context, ram_s);
    }

    public static long getTotalMemory()
    {
    	return Utils.getTotalMemory(context);
    }
    public static String getTotalMemoryHuman()
    {
    	long ram_t = Utils.getTotalMemory(context);
    	// Uses the same formatting as getAvailableMemoryHuman.
    	return Formatter.formatFileSize(context, ram_t);
    }

    public static String getLocalIpAddress()
    {
    	return Utils.getLocalIpAddress();
    }

    /**
     * Only logs the event type and parameter.
     */
    public static void TobLog_OnEvent(String sType, String sParam)
    {
    	Log.d("LJ", "LJ TobLog_OnEvent sType:->"+sType+" sParam:->"+sParam);
    }
    public static void RestartApp()
    {
    	// getLaunchIntentForPackage can return null, and addFlags would then throw.
    	Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The new activity is requested before the process is killed, so the system already has
        // the launch request when this process ends.
        context.startActivity(mStartActivity);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
