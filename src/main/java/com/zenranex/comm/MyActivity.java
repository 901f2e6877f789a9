/*
 * Base activity for the game, bridging the native engine to Android and the platform SDK.
 * PlatformHandler posts Messages to the handler, and onPlatformMessage runs them on the main
 * thread; each case drives the SDK, a view overlay, the HD download or a HelpBot call. Results go
 * back to the engine through PlatformHandler's static callbacks. initOther must supply the SDK
 * before any SDK message arrives, and lifecycle callbacks are forwarded to the SDK once it is set.
 * Every overlay is a child of one FrameLayout and is placed by its margins.
 */
package com.zenranex.comm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.example.HelpBot.bridge.HelpBotEngineBridge;
import com.zenranex.PlatformHandler;
import com.zenranex.comm.application.Constant;
import com.zenranex.comm.application.MyApplication;
import com.zenranex.comm.http.MTHttp;
import com.zenranex.comm.http.RequestMaker;
import com.zenranex.comm.http.bean.ListBean;
import com.zenranex.comm.http.bean.Request;
import com.zenranex.comm.utils.AddressBookHelper;
import com.zenranex.comm.utils.FileUitls;
import com.zenranex.dorrevik.immt_a_chs.R;
import com.zenranex.sdk.AppExistListener;
import com.zenranex.sdk.BaseZenranexSDK;
import com.zenranex.sdk.BuyBundle;
import com.zenranex.sdk.BuyItemResultListener;
import com.zenranex.sdk.InitBundle;
import com.zenranex.sdk.InitResultListener;
import com.zenranex.sdk.LoginResultBundle;
import com.zenranex.sdk.LoginResultListener;
import com.zenranex.sdk.LogoutHandler;
import com.zenranex.sdk.ResultCode;
import com.zenranex.sdk.SwitchAccountListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;

import map.MapView;
import speech.Recognizer;

import org.json.JSONObject;

/**
 * The game activity's base: reads the IamMT_* meta-data, checks the device can run the game, shows
 * the loading view, and routes the messages that PlatformHandler posts to its handler to the SDK,
 * handing each result back to the engine.
 */
public class MyActivity extends Activity {
	/** PlatformHandler.getMyLocation posts this code. */
	private static final int LOCATION = 25091;
	private static final String WX_APP_ID = "wx_zenranex_immt";

	/**
	 * Filled from the manifest meta-data in onCreate. The game and channel ids go to the SDK and
	 * to the HD server-list request, and IamMT_ApkGo chooses which server list is used.
	 */
	public String IamMT_channelid = "";
	public String IamMT_gameid = "";
	public String IamMT_type = "";
	public String IamMT_ApkGo = "";

	/**
	 * Static, and set by SetApplication; requestHD sends its requests through it, so it must be
	 * set before a download starts.
	 */
	public static MyApplication oneApplication = null;
	protected BaseZenranexSDK sdk = null;
	protected FrameLayout rootView;
	private View loadingView;
	private View webPage;
	private MapView mapView;
	private IWXAPI wxApi;
	/**
	 * HD download state: hdRunning blocks overlapping runs, hdRun counts runs so that stale
	 * replies can be recognised, hdBaseUrl comes from the server-list step, hdFiles walks the
	 * files still to fetch, hdKey names the one in flight, and hdDone and hdErrors count finished
	 * and failed files.
	 */
	private boolean hdRunning = false;
	private int hdRun;
	private String hdBaseUrl;
	private Iterator<ListBean> hdFiles;
	private String hdKey;
	private int hdDone;
	private int hdErrors;

	/**
	 * Handler() binds to the looper of the thread that creates the activity, which is the main
	 * thread, so every posted message runs on the UI thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onPlatformMessage(msg);
		}
	};

	private final LoginResultListener loginListener = new LoginResultListener() {
		@Override
		public void onLoginResult(LoginResultBundle bundle) {
			JSONObject json = new JSONObject();
			try {
				// Every public field of LoginResultBundle becomes a key of the same name. A null
				// field is left out, because JSONObject.put removes a key given null, and a
				// reflection failure still sends whatever was copied so far.
				for (Field field : LoginResultBundle.class.getFields()) {
					json.put(field.getName(), field.get(bundle));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			PlatformHandler.LoginPlatformResultCB(json.toString());
		}

		@Override
		public void onRealNameResult(int errorCode) {
			PlatformHandler.RealNameDataPlatformResultCB(errorCode);
		}
	};

	private final BuyItemResultListener buyListener = new BuyItemResultListener() {
		@Override
		public void onBuyItemResult(boolean success, String order, String productId) {
			// A successful purchase is tracked by its order before the engine hears 1 for success
			// or 0 for failure.
			if (success) {
				sdk.trackAPPCPA(order);
			}
			PlatformHandler.PayResultCB(order, productId, success ? 1 : 0);
		}
	};

	private final InitResultListener initListener = new InitResultListener() {
		@Override
		public void onInitResult(int resultCode) {
			Log.d("LJ", "LJ MyActivity onInitResult " + resultCode);
			// Only a successful init reports the launch, using the game and channel ids read in
			// onCreate.
			if (resultCode == ResultCode.LJ_INIT_SUCCESS) {
				sdk.launchAPPCPA(IamMT_gameid, IamMT_channelid);
			}
		}
	};

	private final SwitchAccountListener switchAccountListener = new SwitchAccountListener() {
		@Override
		public void onSwitchAccountResult(int resultCode) {
			// Any result, success or not, starts a re-login.
			LogoutHandler.getInstance().reloginHandle();
		}
	};

	private final AppExistListener exitListener = new AppExistListener() {
		@Override
		public void onAppExist() {
			Log.d("LJ", "LJ MyActivity onAppExist");
		}
	};

	public void SetApplication(MyApplication myApplication) {
		oneApplication = myApplication;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first, because the HD server-list request and the init listener use these values.
		IamMT_channelid = Utils.GetMetaData(this, "IamMT_channelid");
		IamMT_gameid = Utils.GetMetaData(this, "IamMT_gameid");
		IamMT_type = Utils.GetMetaData(this, "IamMT_type");
		IamMT_ApkGo = Utils.GetMetaData(this, "IamMT_ApkGo");
		rootView = new FrameLayout(this);
		setContentView(rootView);
		loadingView = LayoutInflater.from(this).inflate(com.zenranex.loading.R.layout.activity_loading, rootView, false);
		// Stays over everything until stopLoadingView removes it.
		rootView.addView(loadingView);
		HelpBotEngineBridge.attachActivity(this);
		// The event listener is set before init, so any event that init raises already reaches the
		// engine through HelpBotCB.
		HelpBotEngineBridge.setJavaEventListener(new HelpBotEngineBridge.JavaEventListener() {
			@Override
			public void onEvent(String eventName, String payloadJson) {
				PlatformHandler.HelpBotCB(eventName, payloadJson);
			}
		});
		HelpBotEngineBridge.init();
	}

	/** The device checks; a failed one shows its message, and OK ends the game. */
	protected boolean enableRun() {
		// Zero means no check failed; resource ids are never zero, so any failure leaves a nonzero
		// value here.
		int message = 0;
		// Checks run in order and only the first failure is shown, so an emulator with no network
		// reports only no_simulator.
		if (!Utils.haveOpenGLES20(this)) {
			message = R.string.no_gles;
		} else if (Utils.isUsingVirtualDevice(this)) {
			message = R.string.no_simulator;
		} else if (Utils.getAvailableMemory(this) < Utils.AvailableMemory) {
			message = R.string.no_mem;
		} else if (Utils.getAvailableRom() < Utils.AvailableRom) {
			message = R.string.no_rom;
		} else if (!Utils.haveAvailableNetwork(this)) {
			message = R.string.no_net;
		}
		if (message == 0) {
			return true;
		}
		Utils.showDialog(this, null, getString(message), getString(R.string.ok), Utils.exitOcl, null, null);
		return false;
	}

	/** Takes the SDK and hands the engine the paths of the downloaded resources. */
	protected void initOther(BaseZenranexSDK sdk) {
		// Kept for the message cases and for lifecycle forwarding; the lifecycle methods skip the
		// SDK while this is null.
		this.sdk = sdk;
		sdk.onCreate(this);
		PlatformHandler.setExResourcePath(FileUitls.getInstance().getAssertBasePath(this));
		PlatformHandler.setEasyAssistResourcePath(FileUitls.getInstance().getEasyAssistAssertBasePath(this));
	}

	public void stopLoadingView() {
		// A second call finds the view already gone and does nothing.
		if (loadingView != null) {
			rootView.removeView(loadingView);
			loadingView = null;
		}
	}

	protected void onPlatformMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		// Both codes show the page, and a new page replaces any page already shown.
		case UiMsg.SHOW_WEB_PAGE:
		case UiMsg.CKMT_REGISTER_SHOW_WEB_PAGE:
			showWebPage(data.getInt("x"), data.getInt("y"), data.getInt("width"), data.getInt("height"),
					data.getString("url"));
			break;
		case UiMsg.HIDE_WEB_PAGE:
		case UiMsg.CKMT_REGISTER_HIDE_WEB_PAGE:
			hideWebPage();
			break;
		case UiMsg.CALL_WEB_PAGE_JS:
			// A script sent while no page is shown is dropped.
			if (webPage != null) {
				((WebView) webPage.findViewById(R.id.webview)).evaluateJavascript(data.getString("js"), null);
			}
			break;
		case UiMsg.SHOW_TOAST:
			Toast.makeText(this, data.getString("text"), Toast.LENGTH_LONG).show();
			break;
		case UiMsg.MT_ASK_UPDATE:
			// UpdateSelf is given this handler, so its MT_* progress messages come back to the
			// cases below as toasts.
			new UpdateSelf(handler, this).start();
			break;
		case UiMsg.MT_CHECK_UPDATE:
			Toast.makeText(this, R.string.mt_check_update, Toast.LENGTH_SHORT).show();
			break;
		case UiMsg.MT_NO_UPDATE:
			Toast.makeText(this, R.string.mt_no_update, Toast.LENGTH_SHORT).show();
			break;
		case UiMsg.MT_NOSPACE_UPDATE:
			Toast.makeText(this, R.string.mt_nospace_update, Toast.LENGTH_LONG).show();
			break;
		case UiMsg.MT_DLPROGRESS_UPDATE:
			Toast.makeText(this, getString(R.string.mt_dlprogress_update) + data.getInt("progress") + "%",
					Toast.LENGTH_SHORT).show();
			break;
		case UiMsg.MT_DLFINISH_UPDATE:
			Toast.makeText(this, R.string.mt_ask_update, Toast.LENGTH_LONG).show();
			break;
		case UiMsg.MT_DLFAIL_UPDATE:
			Toast.makeText(this, R.string.mt_dlfail_update, Toast.LENGTH_LONG).show();
			break;
		case UiMsg.MPVIEW_INIT:
			// The map is created hidden at the given frame. MPVIEW_SHOW and MPVIEW_HIDE toggle it
			// and MPVIEW_ADDONE adds markers; all three are ignored until this case has run.
			mapView = new MapView(this);
			mapView.setVisibility(View.GONE);
			rootView.addView(mapView, place(data.getInt("x"), data.getInt("y"), data.getInt("width"),
					data.getInt("height")));
			break;
		case UiMsg.MPVIEW_SHOW:
		case UiMsg.MPVIEW_HIDE:
			if (mapView != null) {
				mapView.setVisibility(msg.what == UiMsg.MPVIEW_SHOW ? View.VISIBLE : View.GONE);
			}
			break;
		case UiMsg.MPVIEW_ADDONE:
			if (mapView != null) {
				mapView.addMarker(data.getDouble("la"), data.getDouble("lo"), data.getString("icon"),
						data.getInt("userid"), data.getInt("level"));
			}
			break;
		case LOCATION:
			updateLocation();
			break;
		case UiMsg.HELPBOT_OP:
			helpBotOp(data.getString("cmdstr"), data.getString("datastr"));
			break;
		case UiMsg.STARTDOWNLOAD_HD_RESOURCES:
			// A start while a run is going is ignored. hdRun++ marks replies from any earlier run
			// as stale, and the error count restarts from zero.
			if (!hdRunning) {
				hdRunning = true;
				hdRun++;
				hdErrors = 0;
				// IamMT_ApkGo must be a decimal index into SERVERLIST_URLS. The query carries the
				// game id, the IamMT_BaseVersion meta-data, the channel id and type=1.
				requestHD(PlatformHandler.HDResourceStatus_URL, RequestMaker.getInstance().getServerListRequest(
						Constant.SERVERLIST_URLS[Integer.valueOf(IamMT_ApkGo)] + "?gameid=" + IamMT_gameid + "&version="
								+ Utils.GetMetaData(this, "IamMT_BaseVersion") + "&channelid=" + IamMT_channelid + "&type=1"));
			}
			break;
		case UiMsg.STOPDOWNLOAD_HD_RESOURCES:
			// Stopping reports HDResourceError_Stop to the engine, and clearing hdRunning makes
			// the reply still in flight be ignored.
			if (hdRunning) {
				hdRunning = false;
				PlatformHandler.downloadHDResourceFailed(PlatformHandler.HDResourceError_Stop);
			}
			break;
		// The SDK cases below expect initOther to have set sdk, and each one reads msg.obj as the
		// type its call needs.
		case UiMsg.INIT_PLATFORM:
			sdk.init((InitBundle) msg.obj, handler, initListener);
			sdk.setOnSwitchAccountListener(switchAccountListener);
			break;
		case UiMsg.LOGIN_PLATFORM:
			sdk.login(loginListener, ((Bundle) msg.obj).getInt("type"));
			break;
		case UiMsg.RE_LOGIN:
		case UiMsg.RE_LOGIN_QQ_ACCOUNT:
		case UiMsg.RE_LOGIN_91:
		case UiMsg.RE_LOGIN_BAIDU:
		case 4080:
			sdk.reLogin(loginListener);
			break;
		case UiMsg.ENTER_PLATFORM:
			sdk.enterPlatform();
			break;
		case UiMsg.ENTER_BBS:
			sdk.enterBBS();
			break;
		case UiMsg.BUY_ITEM:
			sdk.buyItem((BuyBundle) msg.obj, buyListener);
			break;
		case UiMsg.SEND_DATA:
			sdk.sendStaticsToSdk((Bundle) msg.obj);
			break;
		case UiMsg.REGISTER_SUCCESS:
			sdk.sendRegisterDataToSdk((Bundle) msg.obj);
			break;
		case UiMsg.GET_USER_LVUP_SUCCESS:
			sdk.sendRoleChange((Bundle) msg.obj);
			break;
		case UiMsg.GET_CHANGE_ACCOUNT:
			sdk.changUserAccount();
			break;
		case UiMsg.PAY_SUCCESS:
			sdk.trackAPPCPA(((Bundle) msg.obj).getString("CHANNELID"));
			break;
		case UiMsg.GET_SERVER_INFO_SUCCESS:
			sdk.APPCPA_LOGIN(((Bundle) msg.obj).getString("USERNAME"));
			break;
		case UiMsg.ACK_REPORTORDER:
			sdk.reportOrderResult((BuyBundle) msg.obj);
			break;
		case UiMsg.QUERY_REALNAME_STATES:
			sdk.queryRealNameState(((Bundle) msg.obj).getString("realsign"));
			break;
		case UiMsg.SHOW_CHANGEREALNAME_WND:
			sdk.showChangeRealNameWnd(((Bundle) msg.obj).getString("realsign"));
			break;
		case UiMsg.REQUEST_ALIPAY_TASK:
			sdk.AliPayBuyItem((String) msg.obj, buyListener);
			break;
		case UiMsg.REQUEST_WXPAY_TASK:
			sdk.WXPayBuyItem((String) msg.obj, buyListener);
			break;
		case UiMsg.TDCPA_EVENT:
			sdk.sendToAppCpa(msg.arg1, (String) msg.obj);
			break;
		case UiMsg.SHARE_WEIBO:
			sdk.shareWeibo(data.getString("CONTENT"), data.getInt("TYPE"), data.getString("PATH"));
			break;
		// When Utils.requestPermission returns true, the engine is told at once that the
		// permission is granted; otherwise its answer comes through onRequestPermissionsResult.
		case UiMsg.REQUEST_PERMISSIONS:
			Bundle request = (Bundle) msg.obj;
			String permission = request.getString("permission");
			int code = request.getInt("code");
			if (Utils.requestPermission(this, permission, code)) {
				PlatformHandler.ackPermissions(permission, PackageManager.PERMISSION_GRANTED);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The SDK sees the result first; then every permission is acknowledged to the engine with
		// its own result.
		if (sdk != null) {
			sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		// Bounded by both arrays, which may be empty when the request is interrupted.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			// A newly granted contacts permission refreshes the address book before the engine
			// hears about it.
			if (permissions[i].equals(Manifest.permission.READ_CONTACTS)
					&& grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				AddressBookHelper.getInstance(getApplication()).updateAdrBook();
			}
			PlatformHandler.ackPermissions(permissions[i], grantResults[i]);
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back never finishes the activity. It hands closing to the SDK,
		// whose exit listener only logs, and it does nothing before the SDK is set.
		if (sdk != null) {
			sdk.destroy(exitListener);
		}
	}

	@Override
	protected void onStart() {
		// Each lifecycle callback below calls super and then the SDK method of the same name, once
		// initOther has set the SDK.
		super.onStart();
		if (sdk != null) {
			sdk.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (sdk != null) {
			sdk.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sdk != null) {
			sdk.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sdk != null) {
			sdk.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sdk != null) {
			sdk.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sdk != null) {
			sdk.onDestroy();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (sdk != null) {
			sdk.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (sdk != null) {
			sdk.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (sdk != null) {
			sdk.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * One step of the HD resource download: the server list, VERSION, file.list, then each changed
	 * picture in turn. The step's status goes to the engine first; a failed step ends the download
	 * with its error, except a file, which is counted and reported at the end.
	 */
	private void requestHD(final int status, Request request) {
		PlatformHandler.downloadHDResourceStatus(status);
		// The run number is captured so that a reply from a run that was stopped, or replaced by a
		// newer one, fails the check below and is dropped; for example, a reply from run 1
		// arriving during run 2.
		final int run = hdRun;
		oneApplication.requestNetWork(request, new MTHttp.OnCompleteListener<Integer>() {
			@Override
			public void onComplete(Integer result, String resultString, String extString) {
				if (!hdRunning || run != hdRun) {
					return;
				}
				// The request layer reports success as 1; null or any other value counts as
				// failure.
				boolean ok = result != null && result.intValue() == 1;
				FileUitls files = FileUitls.getInstance();
				String hdPath = files.getAssertHDBasePath(MyActivity.this);
				if (status == PlatformHandler.HDResourceStatus_File) {
					if (ok) {
						// hdKey still names this file because files are fetched one at a time, and
						// the next request is made only from this reply.
						files.updateHDLocal(hdKey);
					} else {
						hdErrors++;
					}
					hdDone++;
					// Progress is an integer percentage of the HD files needed, so 3 done out of 8
					// reports 37.
					PlatformHandler.doanloadHDResourceSchedule(hdDone * 100 / FileUitls.nead_HD.size(), status);
				} else if (!ok || (status == PlatformHandler.HDResourceStatus_Version
						&& files.checkHDUpdateVersion(MyActivity.this) != 1)) {
					// A failed step other than a file, or a VERSION for which checkHDUpdateVersion
					// does not return 1, ends the run with the step's status as the error.
					hdRunning = false;
					PlatformHandler.downloadHDResourceFailed(status);
					return;
				} else if (status == PlatformHandler.HDResourceStatus_URL) {
					// The server-list reply is the base URL for VERSION, file.list and every file.
					hdBaseUrl = resultString;
					requestHD(PlatformHandler.HDResourceStatus_Version,
							RequestMaker.getInstance().getFileRequest(hdBaseUrl, "", hdPath, "VERSION", "-1"));
					return;
				} else if (status == PlatformHandler.HDResourceStatus_Version) {
					requestHD(PlatformHandler.HDResourceStatus_FileList,
							RequestMaker.getInstance().getFileRequest(hdBaseUrl, "", hdPath, "file.list", "-1"));
					return;
				} else {
					// A parse error is only logged, and the run goes on with whatever entries were
					// parsed.
					try {
						files.parseList(resultString, FileUitls.listBeans_HD);
					} catch (IOException e) {
						e.printStackTrace();
					}
					files.loadHDLocalFileList(MyActivity.this);
					// Only files that the local list marks as needing an update are fetched; the
					// count restarts and the engine is told the file phase has begun.
					hdFiles = files.getHDNeedUpdate().values().iterator();
					hdDone = 0;
					PlatformHandler.downloadHDResourceStatus(PlatformHandler.HDResourceStatus_UpdateFile);
				}
				// Reached after each file reply and after file.list, so the run walks the files
				// one request at a time.
				if (hdFiles.hasNext()) {
					ListBean bean = hdFiles.next();
					hdKey = bean.filename;
					// The name is split at its last slash into a directory and a file: ui/hd/a.png
					// gives ui/hd and a.png, while a.png alone gives an empty directory. The md5
					// goes with the request.
					int slash = bean.filename.lastIndexOf("/");
					requestHD(PlatformHandler.HDResourceStatus_File, RequestMaker.getInstance().getFileRequest(hdBaseUrl,
							slash == -1 ? "" : bean.filename.substring(0, slash), hdPath,
							bean.filename.substring(slash + 1), bean.md5));
					return;
				}
				// All files have been tried. The local list is saved whether or not some failed;
				// only a run with no failures updates the version, gives the engine the HD path
				// and reports success.
				hdRunning = false;
				files.saveHDToFile(MyActivity.this);
				if (hdErrors > 0) {
					PlatformHandler.downloadHDResourceFailed(PlatformHandler.HDResourceError_File);
					return;
				}
				files.updateHDVERSION(MyActivity.this);
				PlatformHandler.setHDResourcePath(hdPath);
				PlatformHandler.downloadHDResourceSuccess(PlatformHandler.HDResourceSuccess);
			}
		});
	}

	/**
	 * The bridge call that cmd names, with data as its argument: a JSON object for login (with its
	 * token) and addUserIdentity (type and value), "true" or "1" for enableSseNotification. A call
	 * that answers hands its answer to the engine under the command's name.
	 */
	private void helpBotOp(String cmd, String data) {
		try {
			Object answer;
			// login passes the token field and the whole data string, and addUserIdentity passes
			// its type and value fields; a missing field reads as an empty string.
			if ("login".equals(cmd)) {
				HelpBotEngineBridge.login(new JSONObject(data).optString("token"), data);
				return;
			} else if ("addUserIdentity".equals(cmd)) {
				JSONObject identity = new JSONObject(data);
				HelpBotEngineBridge.addUserIdentity(identity.optString("type"), identity.optString("value"));
				return;
			} else if ("enableSseNotification".equals(cmd)) {
				HelpBotEngineBridge.enableSseNotification("true".equalsIgnoreCase(data) || "1".equals(data));
				return;
			}
			// Any other cmd must name a public static method of HelpBotEngineBridge: a method
			// taking a String receives data, and otherwise a method with no parameters is called.
			try {
				answer = HelpBotEngineBridge.class.getMethod(cmd, String.class).invoke(null, data);
			} catch (NoSuchMethodException e) {
				answer = HelpBotEngineBridge.class.getMethod(cmd).invoke(null);
			}
			// A void method or a null answer sends nothing; any other answer is sent as text, so
			// an Integer 3 goes as "3".
			if (answer != null) {
				PlatformHandler.HelpBotCB(cmd, String.valueOf(answer));
			}
		} catch (Exception e) {
			// Bad JSON, an unknown method, or a method that throws all end here, and the engine
			// gets HELPBOT_OP_ERROR with cmd as its payload.
			Log.e("LJ", "LJ helpBotOp " + cmd + " failed: " + e);
			PlatformHandler.HelpBotCB("HELPBOT_OP_ERROR", cmd);
		}
	}

	/** The web page at x, y in a w by h frame; its button closes it. */
	private void showWebPage(int x, int y, int width, int height, String url) {
		// Only one page is shown at a time, so a new request replaces the old page.
		hideWebPage();
		webPage = LayoutInflater.from(this).inflate(R.layout.webview, rootView, false);
		WebView webView = (WebView) webPage.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links loading inside this WebView instead of passing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webPage.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideWebPage();
			}
		});
		rootView.addView(webPage, place(x, y, width, height));
		webView.loadUrl(url);
	}

	private void hideWebPage() {
		if (webPage != null) {
			rootView.removeView(webPage);
			webPage = null;
		}
	}

	private static FrameLayout.LayoutParams place(int x, int y, int width, int height) {
		// FrameLayout places a child with no gravity at its top-left, so the margins put it at x,
		// y within rootView.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = x;
		params.topMargin = y;
		return params;
	}

	/** The last known fix, or the next one, goes to the engine. */
	private void updateLocation() {
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			// Only the network provider is used.
			Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (last != null) {
				// Accuracy, in metres, is truncated to an int, so 12.8 becomes 12.
				PlatformHandler.updateMyLocation(last.getLatitude(), last.getLongitude(), (int) last.getAccuracy());
				return;
			}
			// A null looper delivers the update on the calling thread's looper, which here is the
			// main thread.
			manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					PlatformHandler.updateMyLocation(location.getLatitude(), location.getLongitude(),
							(int) location.getAccuracy());
				}
			}, null);
		} catch (SecurityException e) {
			// With no location permission, or no network provider, nothing reaches the engine and
			// only a log line is written.
			Log.e("LJ", "LJ updateLocation no permission");
		} catch (IllegalArgumentException e) {
			Log.e("LJ", "LJ updateLocation no provider");
		}
	}

	private IWXAPI wxApi() {
		// Created and registered with the app id on first use only.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
			wxApi.registerApp(WX_APP_ID);
		}
		return wxApi;
	}

	public boolean isWxInstall() {
		return wxApi().isWXAppInstalled();
	}

	public void sendWxReq(String weblink, int scene) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = weblink;
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = getString(R.string.app_name);
		// The shared link uses the app name as its title and the wxicon drawable as its thumbnail.
		message.thumbData = Utils.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.wxicon), true);
		sendWx(message, scene);
	}

	public void sendWxPicReq(String title, String description, String path, int scene) {
		Bitmap picture = BitmapFactory.decodeFile(path);
		// An image that cannot be decoded shows share_error and sends nothing.
		if (picture == null) {
			Toast.makeText(this, R.string.share_error, Toast.LENGTH_SHORT).show();
			return;
		}
		WXMediaMessage message = new WXMediaMessage(new WXImageObject(picture));
		message.title = title;
		message.description = description;
		// The full picture is sent as the image, and a 100 by 100 copy serves as the thumbnail.
		message.thumbData = Utils.bmpToByteArray(Bitmap.createScaledBitmap(picture, 100, 100, true), true);
		sendWx(message, scene);
	}

	private void sendWx(WXMediaMessage message, int scene) {
		// If the app is not installed, or sendReq returns false, the user sees share_error.
		if (!isWxInstall()) {
			Toast.makeText(this, R.string.share_error, Toast.LENGTH_SHORT).show();
			return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = scene;
		if (!wxApi().sendReq(req)) {
			Toast.makeText(this, R.string.share_error, Toast.LENGTH_SHORT).show();
		}
	}

	/** The recognizer's events go to the engine. */
	public void initIatListener() {
		Recognizer.create(new Recognizer.Listener() {
			@Override
			public void onInit(int code) {
				PlatformHandler.RecognizeInit(code);
			}

			@Override
			public void onBeginOfSpeech() {
				PlatformHandler.RecognizeOnBeginOfSpeech();
			}

			@Override
			public void onEndOfSpeech() {
				PlatformHandler.RecognizeOnEndOfSpeech();
			}

			@Override
			public void onResult(String text) {
				PlatformHandler.RecognizeOnResult(text);
			}

			@Override
			public void onError(int code, String message) {
				PlatformHandler.RecognizeOnError(code, message);
			}
		});
	}
}
