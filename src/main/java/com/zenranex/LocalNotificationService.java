/*
 * Keeps scheduled game notifications and a remote poll target alive in a background service.
 * onStartCommand reads the int extra "Status" to choose one of five actions: schedule, cancel,
 * cancel all, register the remote target, or stop showing remote messages. Each change is written
 * to SharedPreferences, and onCreate reloads it into conversationMap and remoteNotification after
 * a restart. A Timer task runs every minute on its own thread. It shows at most one local entry
 * whose time has passed, then POSTs to the stored URL if there is one. conversationMap is shared
 * by that thread and the main thread, so both lock on it.
 */
package com.zenranex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenranex.loading.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LocalNotificationService extends Service {

	private static final String TAG = "LocalNotificationService";

	// 添加本地推送为PushNotification， 删除本地推送为CancelNotification，清除全部本地推送为CancelAllNotification
	public static int PushNotification = 0;
	public static int CancelNotification = 1;
	public static int CancelAllNotification = 2;
	/**
	 * The remote codes work differently: 3 stores the poll target and enables display, and 4 only
	 * disables display. After 4 the stored target is still polled every minute.
	 */
	public static int PushRemoteNotification = 3;
	public static int CancelRemoteNotification = 4;
	
	/**
	 * One scheduled notification. _status holds one of the codes above and _when is epoch
	 * milliseconds. _type is both the map key and the prefix of its preference keys.
	 */
	class Conversation
	{
		public int _status;
		public String _type;
		public String _content;
		public String _uri;
		public long _when;
		public Conversation(int status, String type, String content, String uri, long when){
			_status = status;
			_type = type;
			_content = content;
			_uri = uri;
			_when = when;
		}
	}
	
	/**
	 * Its fields start null. loadRemoteNotification in onCreate fills them with "" defaults before
	 * the timer first reads url.length().
	 */
	class RemoteNotification
	{
		public String url;
		public String serverid;
		public String userid;
		public String mac;
	}
	
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Keyed by type, so pushing the same type again replaces the earlier entry. Every access holds
	 * this map's monitor.
	 */
	private HashMap<String, Conversation> conversationMap = new HashMap<String, Conversation>();
	/**
	 * Not persisted and false on every creation. After a restart, remote messages are still
	 * fetched but not shown until a new PushRemoteNotification arrives.
	 */
	private boolean remoteNotificationFlag = false;
	private RemoteNotification remoteNotification = new RemoteNotification();
	public void onCreate(){
		super.onCreate();
		Log.d(TAG, "onCreate");
		
		// Both loads must come first, because the timer below fires with zero delay and reads the
		// map and the URL.
		loadNotification();
		loadRemoteNotification();
		
		timerTask = new TimerTask() {
			@Override
			public void run() {
				synchronized(conversationMap){
					// 遍历本地推送
					Iterator<String> keys = conversationMap.keySet().iterator();
					while(keys.hasNext()){
						String key = keys.next();
						Conversation conversation = conversationMap.get(key);
						// Types that were never pushed or were cancelled load with a cancel status
						// and pass this time test, but they fail the status test below and stay in
						// the map doing nothing.
						if(System.currentTimeMillis() > conversation._when){
							// showNotification needs the game's activity: until it is there again, the entry waits
							if(conversation._status == PushNotification && PlatformHandler.GetSelfActivity() != null){
								showNotification(conversation._type, conversation._content, conversation._uri, conversation._when);
								// Marking the entry cancelled on disk keeps a restart from
								// reloading and showing it again.
								saveNotification(CancelNotification, key, "", "", System.currentTimeMillis());
								conversationMap.remove(key);
								// Removing during the keySet iteration would make the next call to
								// next() throw, so the loop stops here. As a result, three due
								// entries take three ticks, one minute apart.
								break;
							}
						}
					}
				}
				
				// 检测远程推送
				if(remoteNotification.url.length() > 0){
					// With url "u", serverid "7", userid "9" and mac "m", this gives
					// "u?server_id=7&user_id=9&mac=m". The values are appended as they stand.
					String requestUrl = remoteNotification.url + "?server_id=" + remoteNotification.serverid + "&user_id=" + remoteNotification.userid + "&mac=" + remoteNotification.mac;
					Log.d(TAG, "LJ remoteNotification http url:" + requestUrl);
					try{
						HttpPost httpRequest = new HttpPost(requestUrl);
						DefaultHttpClient client = new DefaultHttpClient();
						// Both the connect and read waits are 4000 ms, which bounds how long one
						// tick can block on the server.
						client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);				// 连接超时
						client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);			// 读取超时
						HttpResponse httpResponse = client.execute(httpRequest);
						int result = httpResponse.getStatusLine().getStatusCode();
						Log.d(TAG, "LJ remoteNotification http result:" + result);
						if (result == HttpStatus.SC_OK) {
							String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8"); 
							Log.d(TAG, "LJ remoteNotification http result content:" + strResult);
							JSONObject jsonObject = new JSONObject(strResult);
							int ret = jsonObject.getInt("result");
							int num = jsonObject.getInt("num");
							// The reply must be JSON with int fields "result" and "num". A missing
							// field throws and is caught below. The message shows only when result
							// is 0 and num is positive.
							if (ret == 0 && num > 0){
								String msg = jsonObject.getString("msg");
								if(remoteNotificationFlag){
									// The fixed type gives every remote message the same channel
									// and id, so a new one replaces the last on screen.
									showNotification("RemoteNotification", msg, "", System.currentTimeMillis());
								}
							}
						}
					}catch (Exception e) {
						// Network, HTTP and JSON failures are only logged, and the next attempt
						// comes a minute later.
						e.printStackTrace();
						Log.e(TAG, "LJ remoteNotification exception:" + e.getMessage());
					}
				}
			}
		};
		timer = new Timer();
		// Runs at once, then every 60000 ms. At a fixed rate, a delayed run is followed by quick
		// catch-up runs.
		timer.scheduleAtFixedRate(timerTask, 0L, 60*1000L);
	}
	
	public int onStartCommand(Intent intent, int flags, int startId){
		Log.d(TAG, "onStartCommand");
		synchronized(conversationMap){
			// Under START_STICKY the system may restart the service with a null intent. Then
			// nothing changes and state comes only from preferences.
			if(intent != null && intent.hasExtra("Status")){
				int status = intent.getIntExtra("Status", PushNotification);
				if (status == PushNotification){
					// All four extras are required; a push missing any of them is dropped without
					// a log.
					if( intent.hasExtra("type") && intent.hasExtra("content") && intent.hasExtra("uri") && intent.hasExtra("when")){
						String type = intent.getStringExtra("type");
						String content = intent.getStringExtra("content");
						String uri = intent.getStringExtra("uri");
						long when = intent.getLongExtra("when", System.currentTimeMillis());
						Log.d(TAG, "onStartCommand status: PushNotification" + " type:" + type + " content:" + content + " uri:" + uri + " when:" + when);

						Conversation conversation = new Conversation(status, type, content, uri, when);
						conversationMap.put(type, conversation);
						saveNotification(conversation._status, conversation._type, conversation._content, conversation._uri, conversation._when);
					}
				}
				else if(status == CancelNotification){
					if(intent.hasExtra("type")){
						String type = intent.getStringExtra("type");
						Log.d(TAG, "onStartCommand status: CancelNotification" + " type:" + type);
						
						// Saving a cancel status makes a later reload bring this type back as a
						// dormant entry rather than a pending one.
						saveNotification(status, type, "", "", System.currentTimeMillis());
						
						NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
						// Must match how showNotification posted: tag = type on Android O and
						// later, no tag before that, and in both cases id type.hashCode().
						nm.cancel(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? type : null, type.hashCode());
						conversationMap.remove(type);
						
					}
				}			
				else if(status == CancelAllNotification){
					Log.d(TAG, "onStartCommand status: CancelAllNotification");
					NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancelAll();
					// the scheduled ones go too, so none of them fires later
					for(String type : conversationMap.keySet()){
						saveNotification(CancelNotification, type, "", "", System.currentTimeMillis());
					}
					conversationMap.clear();
				}
				else if (status == PushRemoteNotification){
					if(intent.hasExtra("url") && intent.hasExtra("serverid") && intent.hasExtra("userid") && intent.hasExtra("mac")){
						String url = intent.getStringExtra("url");
						String serverid = intent.getStringExtra("serverid");
						String userid = intent.getStringExtra("userid");
						String mac = intent.getStringExtra("mac");
						// Rejects an empty url, and a userid or serverid that is empty, "0" or
						// "-1"; mac is not checked. When rejected, the old target and the flag
						// stay as they were.
						if(!"".equals(url) && !"".equals(userid) && !"0".equals(userid) && !"-1".equals(userid) && !"".equals(serverid) && !"0".equals(serverid) && !"-1".equals(serverid)){
							remoteNotification.url = url;
							remoteNotification.serverid = serverid;
							remoteNotification.userid = userid;
							remoteNotification.mac = mac;
							Log.d(TAG, "onStartCommand status: PushRemoteNotification" + " url:" + remoteNotification.url + " serverid:" + remoteNotification.serverid + " userid:" + remoteNotification.userid + " mac:" + remoteNotification.mac);
							// 保存到本地
							saveRemoteNotification();
							// 允许显示远程推送
							remoteNotificationFlag = true;
						}
					}
				}
				else if(status == CancelRemoteNotification){
					remoteNotificationFlag = false;
				}
			}
			// Asks the system to recreate the service after it is killed. That recreation runs
			// onCreate and may pass a null intent here.
			return START_STICKY;
		}
	}
	
	public IBinder onBind(Intent intent){
		Log.d(TAG, "onBind");
		return null;
	}
	
	public void onDestroy(){
		Log.d(TAG, "onDestroy");
		// Stops later runs of the timer thread; a run already in progress finishes.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Only these ten types are restored. Entries pushed under other types are saved but never read
	 * back after a restart.
	 */
	private void loadNotification(){
		Log.d(TAG, "loadNotification");
		// 从文件读取已保存的定时推送项目
		loadSingleNotification("PNS_PhysicalFull");
		loadSingleNotification("PNS_BossEscape");
		loadSingleNotification("PNS_NotLoginForDays");
		loadSingleNotification("PNS_FreeLottery");
		loadSingleNotification("PNS_ButtonReward");
		loadSingleNotification("PNS_FriendPhysicalTimes");
		loadSingleNotification("PNS_ArenaShopReward");
		loadSingleNotification("PNS_QuestReward");
		loadSingleNotification("PNS_FreeArenaAttackTimes");
		loadSingleNotification("PNS_NewcomerDragonEgg");
	}
	private void loadSingleNotification(String type)
	{
		SharedPreferences pref = getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
		if(pref != null){
			// Missing keys default to a cancel status and to the load time, so a type never saved
			// becomes a dormant entry.
			int status = pref.getInt(type + "_status", CancelNotification);
			String content = pref.getString(type + "_content", "");
			String uri = pref.getString(type + "_uri", "");
			long when = pref.getLong(type + "_when", System.currentTimeMillis());
			
			Conversation conversation = new Conversation(status, type, content, uri, when);
			conversationMap.put(type, conversation);
			Log.d(TAG, "loadSingleNotification" + " type:" + type + " status:" + status + " content:" + content + " uri:" + uri + " when:" + when);
		}
	}
	private void saveNotification(int status, String type, String content, String uri, long when){
		Log.d(TAG, "saveNotification" + " type:" + type + " status:" + status + " content:" + content + " uri:" + uri + " when:" + when);
		SharedPreferences pref = getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putInt(type + "_status", status);
		editor.putString(type + "_content", content);
		editor.putString(type + "_uri", uri);
		editor.putLong(type + "_when", when);
		// commit writes to disk synchronously and is called from both the main thread and the
		// timer thread.
		editor.commit();
	}
	private void loadRemoteNotification(){
		SharedPreferences pref = getSharedPreferences("RemoteNotification", Context.MODE_PRIVATE);
		if(pref != null){
			remoteNotification.url = pref.getString("url", "");
			remoteNotification.serverid = pref.getString("serverid", "");
			remoteNotification.userid = pref.getString("userid", "");
			remoteNotification.mac = pref.getString("mac", "");
			Log.d(TAG, "loadRemoteNotification" + " url:" + remoteNotification.url + " serverid:" + remoteNotification.serverid + " userid:" + remoteNotification.userid + " mac:" + remoteNotification.mac);
		}
	}
	private void saveRemoteNotification(){
		Log.d(TAG, "saveRemoteNotification" + " url:" + remoteNotification.url + " serverid:" + remoteNotification.serverid + " userid:" + remoteNotification.userid + " mac:" + remoteNotification.mac);
		SharedPreferences pref = getSharedPreferences("RemoteNotification", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString("url", remoteNotification.url);
		editor.putString("serverid", remoteNotification.serverid);
		editor.putString("userid", remoteNotification.userid);
		editor.putString("mac", remoteNotification.mac);
		editor.commit();
	}
	
	/**
	 * Without the game activity it returns at once. The timer loop checks the same condition first
	 * so a local entry waits, but a remote message fetched at that moment is lost.
	 */
	public void showNotification(String type, String msg, String uri, long when){
		Log.d(TAG, "LJ showNotification(" + type + "," + msg + "," + uri + "," + when + ")");
		if(PlatformHandler.GetSelfActivity() == null)
			return;
		
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// The channel id is the notification type. Calling this again for an existing id
				// does not reset the channel's importance or vibration settings.
				NotificationChannel channel = new NotificationChannel(type, "IamMT", NotificationManager.IMPORTANCE_HIGH);
				
	            channel.enableLights(true);
	            channel.setLightColor(Color.RED);
	            channel.enableVibration(true);
	            channel.setVibrationPattern(new long[]{
	                    100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L
	                });
	            channel.setShowBadge(true);
	            notificationManager.createNotificationChannel(channel);
	            
	            // A tap opens the currently registered activity class. Request code 0 with flags 0
	            // means every notification gets the same PendingIntent.
	            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, PlatformHandler.GetSelfActivity().getClass()), 0);
				
				Notification notification = new Notification.Builder(this, type)
						.setContentTitle("IamMT")
						.setContentText(msg)
						.setSmallIcon(R.drawable.icon)
						.setChannelId(type)
						.setContentIntent(pendingIntent)
						.setAutoCancel(true)							
						.setWhen(when)
						.setShowWhen(true)
						.build();
				// Tag and id here are what the cancel path in onStartCommand passes back.
				notificationManager.notify(type, type.hashCode(), notification);
			}
			else{
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, PlatformHandler.GetSelfActivity().getClass()), 0);
				
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
				builder.setSmallIcon(R.drawable.icon);
				builder.setContentIntent(pendingIntent);
				builder.setAutoCancel(true);
				Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
				builder.setLargeIcon(icon);
				builder.setContentTitle("IamMT");
				builder.setContentText(msg);
				builder.setWhen(when);
				NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				// Posted without a tag, matching the null tag the cancel path uses below Android
				// O.
				nm.notify(type.hashCode(), builder.build());
			}
		}catch (Exception e) {
			Log.e(TAG, "LJ showNotification Exception:->(" + e.getMessage() + ")");
		}finally{
			Log.d(TAG, "LJ showNotification Success");
		}
	}

}
