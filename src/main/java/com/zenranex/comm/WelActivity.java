/*
 * Runs the launch-time resource update and then hands off to a configured main activity. On first
 * launch it may first show a consent dialog; after agreement, or for one specific channel id,
 * doCheckUpdate clears stale local resources, loads the local file list on a worker thread and
 * posts GETSERVERLIST. From there the steps run in a fixed order through mHandler: fetch the
 * download base URL, download VERSION, download file.list, compare it with local files, then
 * download the changed files one at a time. Failed steps are retried through delayed handler
 * messages, and startMT opens pIamMTActivityClass only once a round finishes with no errors.
 * oneApplication and pIamMTActivityClass are assigned in this class only through SetApplication
 * and SetMainActivityClass, and the network steps and launches depend on both being set.
 */
package com.zenranex.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenranex.comm.application.Constant;
import com.zenranex.comm.application.MyApplication;
import com.zenranex.comm.http.MTHttp;
import com.zenranex.comm.http.RequestMaker;
import com.zenranex.comm.http.bean.ListBean;
import com.zenranex.comm.service.BusinessService;
import com.zenranex.comm.utils.FileUitls;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * T only types the MTHttp listeners; every result is cast to Integer, and 1 is treated as success.
 */
public class WelActivity<T> extends Activity {
	/**
	 * Rerun checkVersion; it is the retry target for VERSION, file.list and whole-round download
	 * failures, so every retry starts again from VERSION.
	 */
	private static final int REDOWNLOADASSERT = 0x1234;
	/**
	 * Posted by each file completion to start the next file, which keeps downloads sequential.
	 */
	private static final int REDOWNLOADASSERT_FILE = 0x1235;
	/**
	 * The counters and error flag are static, so their values outlive a recreated activity within
	 * the same process; they only feed status text and never limit retries.
	 */
	private static int mCheckVersionCount = 0;
	private static int mErrorCount = 0;
	private static boolean bHasError = false;
	/**
	 * Delay in milliseconds before retrying after a file.list or download failure.
	 */
	private static final long REDOWNLOAD_DY_TIME = 5*1000;
	
	private static final int GETSERVERLIST = 0x1236;
	/**
	 * Also used as the delay for VERSION retries, not only server list retries.
	 */
	private static final long GETSERVERLIST_TIME = 3*1000;
	/**
	 * Delay between finishing the local file list load and the first server list request.
	 */
	private static final long GETSERVERLIST_DL_TIME = 1*1000;
	private static int mGetServerlistCount = 0;
	private static final int SHOWUSERPRIVATEDLG = 0x1237;
	
	/**
	 * Static, so one application reference is shared by every instance.
	 */
	public static MyApplication oneApplication = null;
	private BusinessService bussiness;
	/**
	 * Shared cursor over neadupdate keys that downloadFiles advances by one key per call; it is
	 * only replaced when downloadRES builds a new list.
	 */
	Iterator<String> it;
	HashMap<String, ListBean> neadupdate;
	private ProgressBar pb = null;
	private ProgressBar pb_curfile_downloading = null;
	private TextView tv = null;
	private TextView curtv = null;
	private ProgressBar pb_load = null;
	/**
	 * Default base URL; onCreate swaps it for types 2 and 4, and a successful server list reply
	 * replaces it with the returned URL.
	 */
	private String CONFIG_DOWNLOAD_URL = "http://192.168.5.6/res/android_test/";
	 /**
	  * Set to 1 only after a successful server list reply, then passed to the main activity as the
	  * NavigationBarNeedHide extra.
	  */
	 public static int nNavigationBarNeedHide =0;
	 private String IamMT_channelid = "";
	 private String IamMT_gameid = "";
	 private String IamMT_type = ""; 
	 private String IamMT_ApkGo = "";
	 private Class<?> pIamMTActivityClass = null;
	 /**
	  * Mirrors the consent checkbox; the agree button does nothing but show a toast until this is
	  * true.
	  */
	 private boolean bHasReadUserAgreementPrivate = false;
	public void SetMainActivityClass(Class<?> classActivity)
	{
		pIamMTActivityClass = classActivity;
	}
	public void SetApplication(MyApplication myApplication)
	{
		oneApplication = myApplication;
	}
	/** Handler **/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETSERVERLIST:
				// When IamMT_Debug is "1" the server list is skipped and CONFIG_DOWNLOAD_URL keeps
				// the value chosen in onCreate.
				String IamMT_Debug = Utils.GetMetaData(WelActivity.this,
						"IamMT_Debug");
				if (IamMT_Debug.equalsIgnoreCase("1")) {
					checkVersion();
				} else {
					getServerList();
				}
				break;
			case REDOWNLOADASSERT:
				checkVersion();
				break;
			case REDOWNLOADASSERT_FILE:
				downloadFiles(1);
				break;
			case SHOWUSERPRIVATEDLG:
				tryShowUserPrivateDlg();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Separate from mHandler, so onDestroy clearing mHandler does not remove the poller; the
	 * poller instead ends itself when downloadRun is false.
	 */
	private final Handler downloadHandler = new Handler();
	private boolean downloadRun = false;
	private boolean isDownloading = false;

	/**
	 * Polls every 50 ms and reschedules before updating, so returning early on a false downloadRun
	 * is the only way the loop stops.
	 */
	private final Runnable task = new Runnable() {
		public void run() {
			if (downloadRun) {
				downloadHandler.postDelayed(this, 50);
			} else {
				return;
			}

			long sumSize = MTHttp.curFileSize;
			// A zero size is skipped so the division cannot divide by zero; for example 512
			// downloaded of 2048 gives 25, and overshoot is clamped at 100.
			if (sumSize != 0) {
				int progress = (int) (FileUitls.getInstance().curFileDownLoadSize * 100 / sumSize);
				if (progress >= 100) {
					progress = 100;
				}
				if (pb_curfile_downloading != null) {
					pb_curfile_downloading.setProgress(progress);
					curtv.setText("当前下载进度:" + progress + "%");
				}
			}
		}
	};
	/**
	 * An empty value or "0" counts as not yet agreed; cancel writes "0", so the dialog comes back
	 * on the next launch.
	 */
	protected boolean needShowUserPrivateDlg()
	{
		String nIsFirstEnterApp = Utils.getZenranexPrivateValueByKey(this, "IsFirstEnterApp");
		if (nIsFirstEnterApp.equalsIgnoreCase("") || (nIsFirstEnterApp.equalsIgnoreCase("0")))
		{
			return true;
		}
		return false;
	}
	/**
	 * Rechecks the same stored flag, returning false without any dialog once "1" has been stored;
	 * true means the dialog was shown.
	 */
	protected boolean tryShowUserPrivateDlg()
	{
		String nIsFirstEnterApp = Utils.getZenranexPrivateValueByKey(this, "IsFirstEnterApp");
		if (!nIsFirstEnterApp.equalsIgnoreCase("")  && !nIsFirstEnterApp.equalsIgnoreCase("0"))
		{
		return false;
		}
		// The dialog is shown before its content view is set, and it is non-cancelable, so only
		// the agree or cancel buttons can close it.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		if(window!=null)
		{
			// Layouts and ids are looked up by name at runtime through getIdentifier rather than
			// through generated resource constants.
			window.setContentView(getResources().getIdentifier("activity_agreementprivate", "layout", getPackageName()));
			window.setGravity(Gravity.CENTER);
			TextView tv_link = (TextView)window.findViewById(getResources().getIdentifier("tv_content", "id", getPackageName()));
			TextView tv_cancel = (TextView)window.findViewById(getResources().getIdentifier("tv_cancel", "id", getPackageName()));
			TextView tv_agree = (TextView)window.findViewById(getResources().getIdentifier("tv_agree", "id", getPackageName()));
			CheckBox cb_agree = (CheckBox)window.findViewById(getResources().getIdentifier("tv_read", "id", getPackageName()));
			
			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append("    感谢您对本公司的支持!本公司非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!");
			// Both link spans cover fixed character ranges, 66–72 and 73–79, of the text above, so
			// editing that text shifts which characters become links.
			sb.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Utils.openURL(WelActivity.this, "https://sdk.vendor.example/pages/agreements/privacy.html");
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.BLUE);
					ds.setUnderlineText(true);	//下划线
				}
			}, 66,72,0);
			sb.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Utils.openURL(WelActivity.this, "http://ac.vendor.example/api/mtreg/agreement_detail.html");
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.BLUE);
					ds.setUnderlineText(true);	//下划线
				}
			}, 73,79,0);
			
			// LinkMovementMethod is required for the ClickableSpan click handlers to receive taps.
			tv_link.setMovementMethod(LinkMovementMethod.getInstance());
			tv_link.setText(sb, TextView.BufferType.SPANNABLE);
			final Context self = this;
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining stores "0" and closes the activity without starting any update.
					Utils.setZenranexPrivateValueByKey(self, "IsFirstEnterApp", "0");
					dlg.cancel();
					finish();
					
				}
			});
			tv_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bHasReadUserAgreementPrivate == false)
					{
						Toast.makeText(self, "请先勾选我已同意《隐私政策》和《用户协议》", Toast.LENGTH_LONG).show();
					}
					else
					{
						// Agreeing stores "1" so later launches skip the dialog, and the update
						// flow continues in this same activity.
						Utils.setZenranexPrivateValueByKey(self, "IsFirstEnterApp", "1");
						dlg.cancel();
						doCheckUpdate();
					}
					
				}
			});
			cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					bHasReadUserAgreementPrivate = isChecked;
				}
			});
		}
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("LJ", "LJ WelActivity::onCreate()" + Utils.getCurrentTime());
		IamMT_channelid = Utils.GetMetaData(this, "IamMT_channelid");
		IamMT_gameid = Utils.GetMetaData(this, "IamMT_gameid");
		IamMT_type = Utils.GetMetaData(this, "IamMT_type");
		IamMT_ApkGo = Utils.GetMetaData(this, "IamMT_ApkGo"); 
		Log.d("LJ", "LJ WelActivity::onCreate() IamMT_channelid:" + IamMT_channelid + " IamMT_gameid:" + IamMT_gameid + " IamMT_type:" + IamMT_type + " IamMT_ApkGo:" + IamMT_ApkGo);
		// Types "2" and "4" pick alternate default base URLs; any other type keeps the field's
		// initial value.
		if(IamMT_type.equals("2"))
		{
			CONFIG_DOWNLOAD_URL = "http://203.0.113.35/testac_hd/";
		}else if(IamMT_type.equals("4"))
		{
			CONFIG_DOWNLOAD_URL = "http://203.0.113.35/testac_androidtest/";
		}
		Log.d("LJ", "LJ WelActivity::onCreate() Debug Used CONFIG_DOWNLOAD_URL:" + CONFIG_DOWNLOAD_URL);
		// This channel id skips the consent dialog entirely.
		if (IamMT_channelid.equalsIgnoreCase("200190336"))
		{
			doCheckUpdate();
		}
		else if (needShowUserPrivateDlg())
		{
			// Sending a message defers the dialog until after onCreate has returned.
			Message msg = new Message();
			msg.what = SHOWUSERPRIVATEDLG;
			mHandler.sendMessage(msg);
		}
		else
		{
			doCheckUpdate();
		}
	}
	/**
	 * Builds the progress screen, clears local resources when the packaged resource version
	 * changes, and starts the worker that begins the network steps.
	 */
	protected void doCheckUpdate()
	{
		RelativeLayout rl2 = (RelativeLayout) LayoutInflater.from(this).inflate(getResources().getIdentifier("activity_main", "layout", getPackageName()), null);
		setContentView(rl2);
		
		tv = (TextView) rl2.findViewById(getResources().getIdentifier("tv", "id", getPackageName()));
		curtv = (TextView) rl2.findViewById(getResources().getIdentifier("curtv", "id", getPackageName()));
		pb_load = (ProgressBar) rl2.findViewById(getResources().getIdentifier("pb_load", "id", getPackageName()));
		pb_load.setVisibility(View.GONE);
		pb_load.setIndeterminate(true);
		// 版本处理
		SharedPreferences sharedPreferences = getSharedPreferences("BACKUP",
				Context.MODE_PRIVATE);
		long fversion = sharedPreferences.getLong("fversion", -1);
		long resversion = FileUitls.getInstance().loadResVersion(this);
		// A stored -1 means no version saved yet; for example a stored 5 with a packaged 6 clears
		// local resources and stores 6 under both keys.
		if (fversion == -1 || resversion != fversion) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong("fversion", resversion);
			editor.putLong("version", resversion);
			editor.commit();

			FileUitls.getInstance().clearLocalRes(this);

		}
		Log.d("LJ", "LJ WelActivity::onCreate() resversion =  " + resversion);
		Log.d("LJ", "LJ WelActivity::onCreate() fversion =  " + fversion);
		// 初始化本地file.list
		tv.setText("初始化file.list");
		Log.d("LJ", "LJ WelActivity::onCreate()初始化本地file.list");

		// The local file list loads off the main thread, and GETSERVERLIST is posted only after it
		// has loaded, so the network steps see the loaded list.
		new Thread() {
			@Override
			public void run() {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"BACKUP", Context.MODE_PRIVATE);
				int versionCode = sharedPreferences.getInt("versioncode_", 0);
				// Compares version codes divided by 10: stored 1203 against current 1209 gives 120
				// both times, so nothing is cleared, while current 1211 gives 121 and clears. The
				// stored code changes only when a clear happens.
				if (versionCode == 0
						|| (versionCode / 10 < FileUitls
								.getVersionCode(WelActivity.this) / 10)) {
					FileUitls.getInstance().clearLocalRes(WelActivity.this);

					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("versioncode_",
							FileUitls.getVersionCode(WelActivity.this));
					editor.commit();
				}
				FileUitls.getInstance().loadLocalFileList(WelActivity.this);
				mHandler.sendEmptyMessageDelayed(GETSERVERLIST, GETSERVERLIST_DL_TIME);
			};
		}.start();
		
		// These views are assigned before any handler message can use them, because messages run
		// on the main thread only after this method returns.
		pb = (ProgressBar) rl2.findViewById(getResources().getIdentifier("pb", "id", getPackageName()));
		pb.setMax(100);
		pb.setProgress(0);
		pb.setVisibility(View.VISIBLE);
		
		pb_curfile_downloading = (ProgressBar) rl2.findViewById(getResources().getIdentifier("progressBarDownloading", "id", getPackageName()));
		pb_curfile_downloading.setMax(100);
		pb_curfile_downloading.setProgress(0);
		pb_curfile_downloading.setVisibility(View.VISIBLE);
		curtv.setVisibility(View.VISIBLE);
		curtv.setText("当前下载进度..");
		
		tv.setText("获取服务器地址。。");
		Log.d("LJ", "LJ WelActivity::onCreate()获取服务器地址。。");
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Restarts the poller that onStop halted if a download is still marked active.
		if (isDownloading) {
			if (!downloadRun) {
				downloadRun = true;
				downloadHandler.post(task);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending retry and next-file messages so no step runs after destruction.
		mHandler.removeCallbacksAndMessages(null);

		if (isDownloading) {
			if (downloadRun) {
				downloadRun = false;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stops only the poller; isDownloading stays true so onResume can restart it.
		if (isDownloading) {
			if (downloadRun) {
				downloadRun = false;
			}
		}
	}
	private void getServerList()
	{
		String CONFIG_version_file = Utils.GetMetaData(this, "IamMT_BaseVersion");
		if (Integer.valueOf(IamMT_ApkGo).intValue() == 0)
		{
			CONFIG_version_file = "0.0.0.0";
		}

		String url;
		if (IamMT_type.equals("2") || IamMT_type.equals("1"))
		{
			url = Constant.SERVERLIST_URLS[Integer.valueOf(IamMT_ApkGo).intValue()]+"?"+"gameid=" + IamMT_gameid + "&version="+CONFIG_version_file +
					"&channelid="+IamMT_channelid+"&type=0";
		}
		else
		{
			url = Constant.SERVERLIST_URLS[Integer.valueOf(IamMT_ApkGo).intValue()]+"?"+"gameid=23&version="+CONFIG_version_file+"&channelid="+IamMT_channelid+"&type=0";
		}
	
		Log.d("LJ WelActivity::getServerList()","LJ " + Utils.getCurrentTime() + "url: " + url);
		oneApplication.requestNetWork(
				RequestMaker.getInstance().getServerListRequest(url),
				new MTHttp.OnCompleteListener() {
					@Override
					public void onComplete(Object result, String resultString,
							String extString) {
						Log.d("LJ WelActivity::getServerList()","LJ onComplete（）result: " + result+" resultString:"+resultString+" extString:"+extString);
						Integer nresult = ((Integer) result);
						// A null result and a result other than 1 both retry after
						// GETSERVERLIST_TIME and show the attempt count.
						if (nresult == null) {
							tv.setText("获取服务器地址失败");
							Log.d("LJ WelActivity::getServerList()","LJ 获取服务器地址失败 0");
							mGetServerlistCount++;
							if (mHandler == null) {
								return;
							}
							
							tv.setText("获取服务器地址失败,重新获取 尝试次数="
									+ mGetServerlistCount);
							mHandler.sendEmptyMessageDelayed(GETSERVERLIST, GETSERVERLIST_TIME);
							return;
						}

						if (1 == nresult.intValue()) {
						    // On success resultString carries the base URL used by every later
						    // download.
						    CONFIG_DOWNLOAD_URL = resultString;
							Log.d("LJ WelActivity::getServerList()","LJ 获取服务器地址成功  "+CONFIG_DOWNLOAD_URL);
							nNavigationBarNeedHide = 1;
							checkVersion();
							mGetServerlistCount=0;
						}
						else
						{
							tv.setText("获取服务器地址失败");
							Log.d("LJ WelActivity::getServerList()","LJ 获取服务器地址失败 1");
							mGetServerlistCount++;
							if (mHandler == null) {
								return;
							}
							tv.setText("获取服务器地址失败,重新获取 尝试次数="
									+ mGetServerlistCount);
							mHandler.sendEmptyMessageDelayed(GETSERVERLIST, GETSERVERLIST_TIME);
						}
					}
				});
	}

	/**
	 * Downloads VERSION into the asset base path and then lets checkUpdateVersion decide the next
	 * step from it.
	 */
	private void checkVersion() {
		tv.setText("获取VERSION信息。。。");
		Log.d("LJ WelActivity::checkVersion()","LJ " + Utils.getCurrentTime() + "获取VERSION信息。。。");
		oneApplication.requestNetWork(
				RequestMaker.getInstance().getFileRequest(CONFIG_DOWNLOAD_URL,
						"", FileUitls.getInstance().getAssertBasePath(this), "VERSION",
						"-1"), new MTHttp.OnCompleteListener<T>() {

					@Override
					public void onComplete(T result, String resultString,
							String extString) {

						Log.d("LJ WelActivity::checkVersion()","LJ onComplete（） " + resultString);
						if (result != null) {
							int nresult = ((Integer) result).intValue();
							if (1 == nresult) {
								tv.setText("获取VERSION信息成功");
								Log.d("LJ WelActivity::checkVersion()","LJ 获取VERSION信息成功");
								int curVersion = FileUitls.getInstance().checkUpdateVersion(WelActivity.this);
								// A result of 3 starts the main activity without finishing this
								// one; every other value goes through downloadAssert.
								if (curVersion == 3) {
									tv.setText("前往下载新版apk");
									Log.d("LJ WelActivity::checkVersion()","LJ 前往下载新版apk");
									Bundle mBundle = new Bundle();
									mBundle.putInt("NavigationBarNeedHide",nNavigationBarNeedHide);
									Intent intent = new Intent(WelActivity.this,pIamMTActivityClass);
									intent.putExtras(mBundle);
									startActivity(intent);
								} else{
									downloadAssert(curVersion);
								}
								// The retry counter is reset only after a successful VERSION
								// download.
								mCheckVersionCount = 0;
							} else {
								tv.setText("获取VERSION信息失败");
								Log.d("LJ WelActivity::checkVersion()","LJ 获取VERSION信息失败");
								mCheckVersionCount++;
								if (mHandler == null) {
									return;
								}
								tv.setText("获取version失败,重新获取 尝试次数="
										+ mCheckVersionCount);
								mHandler.sendEmptyMessageDelayed(
										REDOWNLOADASSERT, GETSERVERLIST_TIME);
							}
						} else {
							tv.setText("获取VERSION信息失败");
							Log.d("LJ WelActivity::checkVersion()","LJ 获取VERSION信息失败");
							mCheckVersionCount++;
							if (mHandler == null) {
								return;
							}
							tv.setText("获取version失败,重新获取 尝试次数="
									+ mCheckVersionCount);
							mHandler.sendEmptyMessageDelayed(REDOWNLOADASSERT,
									GETSERVERLIST_TIME);
						}
					}
				});
	}

	private void initFileList() {
		FileUitls.getInstance().initLocalFile(this);
	}

	protected void downloadAssert(int curVersion) {
		// A value of 0 launches the main activity and finishes; any other value downloads
		// file.list.
		if (curVersion == 0) {
			Log.d("LJ WelActivity::downloadAssert()","startActivity IamMT");
			Bundle mBundle = new Bundle();
			mBundle.putInt("NavigationBarNeedHide",nNavigationBarNeedHide);
			Intent intent = new Intent(WelActivity.this,pIamMTActivityClass);
			intent.putExtras(mBundle);
			startActivity(intent);
			finish();
		} else {

			tv.setText("下载 file.list");
			Log.d("LJ WelActivity::downloadAssert()",Utils.getCurrentTime() + "下载 file.list");
			oneApplication.requestNetWork(
					RequestMaker.getInstance().getFileRequest(
							CONFIG_DOWNLOAD_URL, "",
							FileUitls.getInstance().getAssertBasePath(this), "file.list",
							"-1"), new MTHttp.OnCompleteListener<T>() {

						@Override
						public void onComplete(T result, String resultString,
								String extString) {
							
							Log.d("LJ WelActivity::downloadAssert()","onComplete（）");
							// Each file.list attempt resets the file counter so progress restarts,
							// and the overall bar gets a small initial tick of 2.
							curIndex = 0;
							pb.setProgress(2);
							if (result != null) {
								int nresult = ((Integer) result).intValue();
								if (1 == nresult) {
									tv.setText("下载 file.list成功");
									Log.d("LJ WelActivity::downloadAssert()","下载 file.list成功");
									downloadRES(resultString);
									// Error state is cleared after parsing; file downloads start
									// only from the dialog button, so this happens before any file
									// of the new round completes.
									bHasError = false;
									mErrorCount = 0;
								} else {
									tv.setText("下载 file.list失败");
									Log.d("LJ WelActivity::downloadAssert()","下载 file.list失败");
									Log.d("LJ WelActivity::downloadAssert()",resultString);
									bHasError = true;
									mErrorCount++;
									mHandler.sendEmptyMessageDelayed(REDOWNLOADASSERT, REDOWNLOAD_DY_TIME);
								}
							} else {
								tv.setText("下载 file.list失败");
								Log.d("LJ WelActivity::downloadAssert()","下载 file.list失败");
								bHasError = true;
								mErrorCount++;
								mHandler.sendEmptyMessageDelayed(REDOWNLOADASSERT, REDOWNLOAD_DY_TIME);
							}
						}
					});
		}
	}

	/**
	 * An IOException while parsing leaves parseList null, which is handled the same as an empty
	 * list: a toast and a VERSION retry after REDOWNLOAD_DY_TIME.
	 */
	private void downloadRES(String listFile) {
		HashMap<String, ListBean> parseList = null;
		try {
			//解析下载下来的file.list
			parseList = FileUitls.getInstance().parseList(listFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (parseList != null && parseList.size() != 0) {
			Log.d("LJ WelActivity::downloadRES()","parse " + listFile + " success");

			// With no files to update, the stored VERSION is updated and the main activity starts
			// at once.
			neadupdate = FileUitls.getInstance().getNeedUpdate(IamMT_channelid);
			
			if (neadupdate == null || neadupdate.size() == 0) {
				Log.d("LJ WelActivity::downloadRES()","no updateneadupdate:" + neadupdate);
				pb.setProgress(100);
				pb.setVisibility(View.INVISIBLE);
				Toast.makeText(WelActivity.this, "无资源更新",
						Toast.LENGTH_LONG).show();
				tv.setText("无资源更新");
				Log.d("LJ WelActivity::downloadRES()","update:: " + "无资源更新");
				FileUitls.getInstance().updateVERSION(WelActivity.this);
								
				startMT();

			} else {
				// 插入提示框选择
				it = neadupdate.keySet().iterator();
				mUpDateBuilder = new AlertDialog.Builder(this);
				mUpDateBuilder.setTitle("游戏有更新，是否下载");
				mUpDateBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								pb.setVisibility(View.VISIBLE);
								pb_load.setVisibility(View.GONE);
								// Starts the chain: each completion posts REDOWNLOADASSERT_FILE,
								// which calls downloadFiles(1) again until the iterator runs out.
								downloadFiles(1);
								tv.setText(neadupdate.size() + "个更新文件");
								Log.d("LJ WelActivity::downloadRES()","update:: " + neadupdate.size() + "个更新文件");
							}
						});
				// Cancelling leads to a forced-update confirmation instead of continuing without
				// the update.
				mUpDateBuilder.setNegativeButton("取消", cancelOcl);
				mUpDateBuilder.create().show();
			}
		}
		else{
			Toast.makeText(WelActivity.this, "网络连接失败请查看网络",
					Toast.LENGTH_LONG).show();
			Log.d("LJ WelActivity::downloadRES()","parse " + listFile + " error");
			mHandler.sendEmptyMessageDelayed(REDOWNLOADASSERT, REDOWNLOAD_DY_TIME);
		}
	}

	/**
	 * Shows the update prompt again from the stored builder, so declining to exit returns the user
	 * to the choice.
	 */
	protected DialogInterface.OnClickListener nullOcl = new DialogInterface.OnClickListener() 
	{
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		mUpDateBuilder.create().show();
	}
	};

	protected DialogInterface.OnClickListener cancelOcl = new DialogInterface.OnClickListener() 
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			
			AlertDialog.Builder CancelUpDateBuilder = new AlertDialog.Builder(
					WelActivity.this);
			CancelUpDateBuilder.setTitle("强制更新");
			CancelUpDateBuilder.setMessage("本次版本为强制更新，取消更新将无法进入游戏，是否确定不再更新?");
			CancelUpDateBuilder.setPositiveButton("确定", Utils.exitOcl);
			CancelUpDateBuilder.setNegativeButton("取消", nullOcl);
			AlertDialog dialog2 = CancelUpDateBuilder.create();
			dialog2.setCancelable(false);
			dialog2.setCanceledOnTouchOutside(false);
			dialog2.show();
			
		}
	};
	/**
	 * Counts finished files, whether or not they succeeded, and drives the overall progress.
	 */
	int curIndex = 0;
	boolean fristTime = true;

	/**
	 * All shown callers pass 1, so only one file request is in flight at a time.
	 */
	private void downloadFiles(int count) {
		for (int i = 0; i < count; i++) {
			if (null == it || it.hasNext() == false) {
				return;
			}
			String key = it.next();
			System.out.println(key);
			downloadFile(neadupdate, key);
		}
	}

	/**
	 * Splits the entry path at its last slash: "data/img/a.png" gives dir "data/img" and filename
	 * "a.png", while "a.png" gives an empty dir.
	 */
	private void downloadFile(final HashMap<String, ListBean> listBeans,
			final String key) {
		Log.d("LJ WelActivity::downloadFile()",key);
		final ListBean bean = listBeans.get(key);
		int lastIndexOf = bean.filename.lastIndexOf("/");

		final String md5 = bean.md5;
		final String filename;
		final String dir;
		if (lastIndexOf == -1) {
			filename = bean.filename;
			dir = "";
		} else {
			dir = bean.filename.substring(0, lastIndexOf);
			filename = bean.filename.substring(lastIndexOf + 1);
		}
		pb_curfile_downloading.setVisibility(View.VISIBLE);
		// Marks a download as active and starts the per-file progress poller.
		downloadRun = true;
		isDownloading = true;
		downloadHandler.post(task);
		// 通知更新文件的更新
		final MTHttp.OnCompleteListener<T> listener =
				new MTHttp.OnCompleteListener<T>() {

					@Override
					public void onComplete(T result, String resultString,
							String extString) {
						// The next file is queued before the outcome is checked, so a failed file
						// does not stop the chain.
						mHandler.sendEmptyMessage(REDOWNLOADASSERT_FILE);
						Log.i("LJ result =" + result, "LJ result =" + result);
						
						if (result != null && ((Integer) result).intValue() == 1) {
							Log.d("LJ WelActivity::downloadFile()","download " + resultString + " success");
							curIndex++;
							FileUitls.getInstance().updateLocal(key);
						} else {
							bHasError = true;
							mErrorCount++;
							curIndex++;
							Log.d("LJ WelActivity::downloadFile()","download " + resultString + " error");
							tv.setText(resultString + "下载失败");
							Log.d("LJ WelActivity::downloadFile()","update:: " + "下载失败");
						}
						double progress = 0;
						if (listBeans.size() != 0) {
							// Uses integer arithmetic before the value is widened to double: 7 of
							// 20 gives 35, and the value is exactly 100 only when curIndex equals
							// the list size.
							progress = curIndex * 100 / listBeans.size();
							System.out.println(curIndex);
							System.out.println(listBeans.size());
							System.out.println(progress);
							if(mErrorCount == 0)
							{
								tv.setText("资源下载进度:" + (curIndex) + "/"
										+ listBeans.size());
							}
							else
							{
								tv.setText("资源下载进度:" + (curIndex) + "/"
										+ listBeans.size() + " 资源下载失败:" + mErrorCount);
							}
							pb.setProgress((int) progress);
						}
						// After the last file, any error saves the list state with false and
						// restarts from VERSION after the delay; otherwise VERSION is updated, the
						// state is saved with true, and the main activity starts.
						if (progress == 100) {
							if (bHasError == true) {
									Toast.makeText(WelActivity.this, "下载失败",
											Toast.LENGTH_LONG).show();
									FileUitls.getInstance().saveToFile(WelActivity.this,false);
									mHandler.sendEmptyMessageDelayed(
											REDOWNLOADASSERT, REDOWNLOAD_DY_TIME);
								return;
							}
							
							{
								FileUitls.getInstance().updateVERSION(WelActivity.this);
								Toast.makeText(WelActivity.this, "更新成功 进入游戏",
										Toast.LENGTH_LONG).show();
								FileUitls.getInstance().saveToFile(WelActivity.this,true);
								startMT();
							}
						}
					}
				};
		// An entry whose resolved path falls outside the asset base is reported as failed without
		// a request, so it still counts toward curIndex and the error count.
		if (!isInsideAssetBase(dir, filename)) {
			listener.onComplete(null, bean.filename, "");
			return;
		}
		oneApplication.requestNetWork(
				RequestMaker.getInstance().getFileRequest(CONFIG_DOWNLOAD_URL,
						dir, FileUitls.getInstance().getAssertBasePath(this), filename, md5),
				listener);
	}

	/**
	 * Canonical paths resolve "..", so "../x" falls outside; the trailing separator stops a
	 * sibling such as "res2" from matching a base "res". An IOException counts as outside.
	 */
	private boolean isInsideAssetBase(String dir, String filename) {
		try {
			File base = new File(FileUitls.getInstance().getAssertBasePath(this)).getCanonicalFile();
			File target = new File(new File(base, dir), filename).getCanonicalFile();
			String basePath = base.getPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Kept so nullOcl can rebuild and show the update prompt again.
	 */
	AlertDialog.Builder mUpDateBuilder = null;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Stops the poller and clears the download flags before launching, so onResume in this
	 * instance will not restart polling.
	 */
	public void startMT() {
		pb_load.setVisibility(View.GONE);
		pb_curfile_downloading.setVisibility(View.GONE);
		curtv.setVisibility(View.GONE);
		downloadRun = false;
		isDownloading = false;
		Bundle mBundle = new Bundle();
		mBundle.putInt("NavigationBarNeedHide",nNavigationBarNeedHide);
		Intent intent = new Intent(WelActivity.this,pIamMTActivityClass);
		intent.putExtras(mBundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder CancelUpDateBuilder = new AlertDialog.Builder(
				WelActivity.this);
		CancelUpDateBuilder.setTitle("确认停止更新并退出？");
		CancelUpDateBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		AlertDialog dialog2 = CancelUpDateBuilder.create();
		dialog2.show();
	}

}
