/*
 * Static helpers for device and network probing, app version and manifest lookup, HTTP GET/POST,
 * MD5 hex digests, storage-path selection, private file and preference storage, permission checks
 * and modal dialogs. Most methods stand alone, but a few form chains: getVersion reads the package
 * versionName and reshapes it through getNewVersion, which parses each part with getIntVersion;
 * requestPermission builds on hasPermissionGranted; getDevicesInformation gathers the memory
 * helpers. The only shared state is the class-level context captured when the class is
 * initialized, which the private file read/write helpers depend on. Most methods catch exceptions
 * and return a fixed fallback (empty string, zero, null or a placeholder) rather than throwing, so
 * callers must check for those values.
 */
package com.zenranex.comm;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.zenranex.comm.application.MySdkApplication;
import com.zenranex.comm.utils.AddressBookHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public class Utils {
	public static long AvailableMemory = 62914560;
	public static long AvailableRom = 125829120;
	
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_2G = 2;
	public static final int NETWORK_3G = 3;
	public static final int NETWORK_4G = 4;
	public static final int NETWORK_MOBILE = 5;
		/**
		 * Returns the SIM operator name only when the SIM is ready; otherwise it returns
		 * "SIM_STATE_" followed by the integer state constant, so callers always get a non-empty
		 * diagnostic string instead of null.
		 */
		public static String getOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		int simState = tm.getSimState();

		if(simState == TelephonyManager.SIM_STATE_READY) {
			return tm.getSimOperatorName();
		}
		else
			return "SIM_STATE_" + simState;
	}
	
	public static int getNetworkType(Context context) {		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			return NETWORK_NONE;
		
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		if(networkInfo == null || !networkInfo.isAvailable())
			return NETWORK_NONE;
		
		// Any active network whose type name is exactly "WIFI" counts as Wi-Fi; every other type
		// falls through to the telephony classification below, even if it is not cellular.
		String netName = networkInfo.getTypeName();
		if(netName.equals("WIFI"))
			return NETWORK_WIFI;
		else {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			int netType = tm.getNetworkType();
			switch(netType)	{	// telephony network type
				case TelephonyManager.NETWORK_TYPE_1xRTT :
				case TelephonyManager.NETWORK_TYPE_CDMA :
				case TelephonyManager.NETWORK_TYPE_EDGE :
				case TelephonyManager.NETWORK_TYPE_GPRS :
				case TelephonyManager.NETWORK_TYPE_IDEN :		
					return NETWORK_2G;	
				
				case TelephonyManager.NETWORK_TYPE_EVDO_0 :
				case TelephonyManager.NETWORK_TYPE_EVDO_A :
				case TelephonyManager.NETWORK_TYPE_EVDO_B :
				case TelephonyManager.NETWORK_TYPE_HSDPA :
				case TelephonyManager.NETWORK_TYPE_HSPA :
				case TelephonyManager.NETWORK_TYPE_HSUPA :	
				case TelephonyManager.NETWORK_TYPE_EHRPD :
				case TelephonyManager.NETWORK_TYPE_HSPAP :
				case TelephonyManager.NETWORK_TYPE_UMTS :
					return NETWORK_3G;
				case TelephonyManager.NETWORK_TYPE_LTE :
					return NETWORK_4G;
				// Telephony types not listed above, including ones added in later platform
				// versions, are reported as generic NETWORK_MOBILE rather than NETWORK_NONE.
				default :
					return NETWORK_MOBILE;
			}
		}
	}
	
	public static String getAndroidDeviceTypeString()
	{
		return Build.MANUFACTURER + Build.MODEL;
	}
	public static String getAndroidReleaseVersion()
	{
		return Build.VERSION.RELEASE;
	}
	public static String getAndroidReleaseVersionName()
	{
		return "Android_" + Build.VERSION.RELEASE;
	}
	public static int getAndroidSDKVersion()
	{
		return Build.VERSION.SDK_INT;
	}
	
	public static String getFullScreenShot(int pThumSize){
		return "";
	}
	
	public static String getAndroidSystemVersionString()
	{
    	String cmd="ro.build.id";
		String val = null;
		try {
			// Reads the build ID through the hidden SystemProperties.get by reflection; because
			// get is static, the receiver passed to invoke is ignored. Any reflection failure is
			// caught and null is returned.
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method method = clazz.getDeclaredMethod("get", String.class);
			val =  (String) method.invoke(clazz, cmd);	
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return val;
	}
	
	/**
	 * Normalises the path before listing assets, because AssetManager paths are relative with no
	 * leading or trailing slash. The strip loops run in a fixed order, so "/./fonts/" becomes
	 * "./fonts/", then "fonts/", then "fonts". A prefix is only removed if it appears at that
	 * stage, so "../" before "./" stays partly unstripped. The length guards keep a lone "/" from
	 * being emptied. Returns an empty array on IOException.
	 */
	public static String[] getFileInDir(Context context, String sPath)
	{
		while (sPath.length() > 1 && sPath.substring(0, 1).equals("/"))
		{
			sPath = sPath.substring(1);
		}
		
		while (sPath.length() > 2 && sPath.substring(0, 2).equals("./"))
		{
			sPath = sPath.substring(2);
		}
		
		while (sPath.length() > 3 && sPath.substring(0, 3).equals("../"))
		{
			sPath = sPath.substring(3);
		}
		
		while (sPath.length() > 1 && sPath.substring(sPath.length() - 1).equals("/"))
		{
			sPath = sPath.substring(0, sPath.length() - 1);
		}
		
		try {
			return context.getResources().getAssets().list(sPath);
		} catch (IOException e) {
			e.printStackTrace();
			return new String[0];
		}
	}
	
	public static String getPackgeInfo(Context context) 
	{
		String PKName = null;
		if(context != null)
			PKName = context.getPackageName();
		return PKName ;
	}
	
	public static int getIntVersion(String sVersion, int index)
	{
		int[] value = new int[4];
		int oldIndex = -1;
		int newIndex = sVersion.indexOf(".");
		if (newIndex > -1)
		{
			value[0] = Integer.parseInt(sVersion.substring(oldIndex + 1, newIndex));
			oldIndex = newIndex;
			newIndex = sVersion.indexOf(".", oldIndex + 1);
			if (newIndex > -1)
			{
				value[1] = Integer.parseInt(sVersion.substring(oldIndex + 1, newIndex));		
				oldIndex = newIndex;
				newIndex = sVersion.indexOf(".", oldIndex + 1);
				if (newIndex > -1)
				{
					value[2] = Integer.parseInt(sVersion.substring(oldIndex + 1, newIndex));		
					oldIndex = newIndex;
					value[3] = Integer.parseInt(sVersion.substring(oldIndex + 1));
				}
				else
					value[2] = Integer.parseInt(sVersion.substring(oldIndex + 1));
			}
			else
				value[1] = Integer.parseInt(sVersion.substring(oldIndex + 1));
		}

		// An index outside 0..3 returns -1 rather than throwing.
		if (index >= 0 && index < value.length)
			return value[index];
		else
			return -1;
	}
	
	public static String getNewVersion(String sVersion)
	{
		StringBuffer buf = new StringBuffer("");
		for (int i = 0; i < 2; ++i)
		{
			buf.append(getIntVersion(sVersion, i));
			buf.append(".");
		}
		
		buf.append(Integer.toHexString(getIntVersion(sVersion, 2)));
		buf.append(".");
		buf.append(getIntVersion(sVersion, 3));
		
		return buf.toString();
	}
	
	public static String getVersion(Context context)
	{try{
		String version =null;
	    PackageManager pm = context.getPackageManager();
	    String PkgName = getPackgeInfo(context);
	    if(context != null && pm != null && !PkgName.equals(""))
	        version = pm.getPackageInfo(PkgName, 0).versionName;
	    else
	    	return null;
		// Any failure along the way, such as a name-not-found or a non-numeric version part thrown
		// from getIntVersion, lands in the empty catch and yields null.
		String sRetVersion = getNewVersion(version);
		Log.d("LJ::getVersion", "LJ getVersion " + sRetVersion);
		return sRetVersion;
	    }
		catch (Exception e){}
		return null;
	}
	
	/**
	 * Same lookup as getVersion but returns the integer versionCode, with 0 as the fallback for
	 * every failure.
	 */
	public static int getVersionCode(Context context)
	{try{
		int versionCode = 0;
	    PackageManager pm = context.getPackageManager();
	    String PkgName = getPackgeInfo(context);
	    if(context != null && pm != null && !PkgName.equals(""))
	        versionCode = pm.getPackageInfo(PkgName, 0).versionCode;
	    else
	    	return 0;
		return  versionCode;
	    }
		catch (Exception e){}
		return 0;
	}
	
	public static void openURL(Context context, String szURL)
	{
		if (context == null)
		{
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(szURL));
		context.startActivity(intent);
	}
	
	/**
	 * The context must be an Activity, or the cast throws. The flag keeps the screen on only while
	 * this activity's window is visible.
	 */
	public static void forbidLockScreen(Context context)
	{
		Activity activity = (Activity)context;
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
	}
	
	/**
	 * Blocking call, so it must run off the main thread. Connect timeout is 3000 ms and read
	 * timeout 4000 ms. The body is returned only for HTTP 200; any other status or exception
	 * yields an empty string, so "" cannot be told apart from an empty 200 body.
	 */
	public static String requestGet(String requrl){
		Log.i("LJ","LJ requestGet url:->(" + requrl + ")");
		String result = "";
		try {
			HttpGet httpGet = new HttpGet(requrl);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.connection.timeout", 3000);
			httpClient.getParams().setParameter("http.socket.timeout", 4000);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			} else {
			    Log.e("LJ","LJ requestGet not ok:->(" + httpResponse.getStatusLine().getStatusCode() + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("LJ","LJ requestGet exception:->(" + e.toString() + ")");
		}
		
		return result;
	}
	
	public static String requestPost(String requrl,List<NameValuePair> params){
		Log.i("LJ","LJ requestPost url:->(" + requrl + ")");
		String result = "";
		try {
			HttpPost httpPost = new HttpPost(requrl);  
			// Parameters are sent as an application/x-www-form-urlencoded body in UTF-8. Unlike
			// requestGet, no timeouts are set, so the client defaults apply.
			httpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));  
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);  
	        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
	        		result = EntityUtils.toString(httpResponse.getEntity()); 
	        } else {
	        		Log.e("LJ","LJ requestPost StatusCode Not Ok:->(" + httpResponse.getStatusLine().getStatusCode() + ")");
	        }
		} catch (Exception e) {
			Log.e("LJ","LJ requestPost Exception:->(" + e.toString() + ")");
		}
		return result;	
	}
	
	/**
	 * Hashes the bytes of value in the platform default charset and returns 32 lowercase hex
	 * characters, or "" if MD5 is unavailable.
	 */
	public static String getMd5(String value) {  
		try {  
			MessageDigest md = MessageDigest.getInstance("MD5");  
			md.update(value.getBytes());  
			byte[] m = md.digest();
			StringBuilder sb = new StringBuilder(m.length * 2);  
			for (int i = 0; i < m.length; i++) {  
				// Java bytes are signed, so negatives are shifted into 0..255 and values below 16
				// get a leading zero: byte -1 becomes 255, "ff"; byte 5 becomes "05".
				int temp = m[i];
				if (temp < 0) 
				{
					temp += 256;
				}
				
				if (temp < 16) 
				{
					sb.append("0");
				}		
				sb.append(Integer.toHexString(temp));  
			}  
			return sb.toString();  
		} catch (Exception e) {  
			e.printStackTrace();
			return "";
		}  
	}
	
	public static boolean haveOpenGLES20(Activity activity){
		if (activity == null)
			return false;
		
		ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);	
				
		if (activityManager == null)
			return false;
		
		ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		
		// reqGlEsVersion holds the major version in the upper 16 bits, so 0x20000 means 2.0 or
		// higher. Fingerprints starting with "generic" are accepted regardless of that value.
		return (configurationInfo != null 
				&& Build.FINGERPRINT != null 
				&& (configurationInfo.reqGlEsVersion >= 0x20000 || Build.FINGERPRINT.startsWith("generic"))
				);
	}
	
	public static boolean isUsingVirtualDevice(Context context){		
		return Build.MODEL == null || Build.MODEL == "" 
				|| Build.MODEL.contains("sdk");
	}
	
	/**
	 * Only logs the values; it uses the /proc-based getTotalMemory, not the context overload.
	 */
	public static void getDevicesInformation(Context context){
		long largeMemory = getLargeMemoryClass(context);
		long normalMemory = getMemoryClass(context);
		long availableMemory = getAvailableMemory(context);
		long totalMemory = getTotalMemory();
		
		Log.d("LJ Memory", "largeMemory:" + largeMemory 
				+ " normalMemory:" + normalMemory 
				+ " availableMemory:" + availableMemory
				+ " totalMemory:" + totalMemory);
	}
	
	public static long getLargeMemoryClass(Context context){
		if (context == null)
			return 0;
		
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		return 0;
	}
	
	public static long getMemoryClass(Context context){
		if (context == null)
			return 0;
		
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null)
			return 0;
		
		// Per-app heap limit in megabytes, not bytes, unlike the other memory helpers.
		return activityManager.getMemoryClass();
	}

	/**
	 * Free system RAM in bytes as reported by ActivityManager.MemoryInfo, or 0 when there is no
	 * context or service.
	 */
	public static long getAvailableMemory(Context context){
		if (context == null)
			return 0;
		
		ActivityManager.MemoryInfo Info = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null)
			return 0;
		
		activityManager.getMemoryInfo(Info);
		return Info.availMem;
	}
	
	/**
	 * Total RAM in bytes from MemoryInfo.totalMem; 0 when there is no context or service.
	 */
	public static long getTotalMemory(Context context){
		if (context == null)
			return 0;
		
		ActivityManager.MemoryInfo Info = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null)
			return 0;
		
		activityManager.getMemoryInfo(Info);
		return Info.totalMem;
	}
	
	/**
	 * Parses only the first line of /proc/meminfo, which is expected to be the total. For
	 * "MemTotal: 2048000 kB" the part after the colon is trimmed and lowercased to "2048000 kb",
	 * cut before the last 'k' and multiplied: 2048000 * 1024 = 2097152000 bytes. Any other format
	 * or error leaves the 100 * 1024 * 1024 byte default.
	 */
	public static long getTotalMemory() {
		long totalMemory = 100 * 1024 * 1024;
		BufferedReader memoryBR = null;
		try {
			memoryBR = new BufferedReader(new FileReader("/proc/meminfo"), 8 * 1024);
			String tempString = memoryBR.readLine();
			if(tempString != null && !tempString.equals("")) {
				String []memorys = tempString.split(":");
				if (memorys.length >= 2 && !memorys[1].equals(""))
				{
					String temp = memorys[1].trim().toLowerCase();
					if (temp.lastIndexOf("k") > 0)
					{
						totalMemory = Long.valueOf(temp.substring(0, temp.lastIndexOf("k")).trim()) * 1024;
					}
				}
			}
		} catch (Exception e) {
			
		} finally {
			if(memoryBR != null) {
				try {
					memoryBR.close();
				} catch (Exception e) {
				}
			}
		}
		return totalMemory;
	}
	
	/**
	 * Free bytes on the data partition as block size times available blocks; both are widened to
	 * long before multiplying.
	 */
	public static long getAvailableRom(){
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());  
        long blockSize = stat.getBlockSize();  
        long availableBlocks = stat.getAvailableBlocks();  
        
		return blockSize * availableBlocks;
	}
	
	/**
	 * Returns the first non-loopback address of any interface, which may be IPv6 or link-local;
	 * compare getLocalIpAddress, which filters to IPv4. Returns "" when nothing matches or
	 * enumeration fails.
	 */
	public static String getIpAddress(){
		try {
	        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	        while (en.hasMoreElements()) {
	        	Enumeration<InetAddress> ipEnum = en.nextElement().getInetAddresses();
	            while (ipEnum.hasMoreElements()) {
	            	InetAddress ipAddress = ipEnum.nextElement();
	                if (!ipAddress.isLoopbackAddress()) {
	                    return ipAddress.getHostAddress();
	                }
	            }
	        }
		}
        catch (Exception e){
        	e.printStackTrace();
        }
        
        return "";
	}
	
	public static boolean haveAvailableNetwork(Context context)
	{try{
		if(context == null)
		    	return false;
		    
		    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    
		    if(connMgr == null)
		    	return false;
		    
		    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		    // Requires the network to be both available and connected; getNetworkType checks only
		    // availability.
		    if(networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
		        return true;
		}
		catch(Exception err){
			return false;
		}
		    
		return false;
	}
	
	/**
	 * A button is added only when both its label and its listener are non-null. Because the dialog
	 * is neither cancelable nor closable by touching outside, passing no button leaves it with no
	 * way for the user to close it; nullOcl can serve as a listener that just dismisses.
	 */
	public static void showDialog(Context parent, String title, String msg,
            String pstr,DialogInterface.OnClickListener dialogOnClickListener, 
                String nstr,DialogInterface.OnClickListener onClickListenerFinish) {
            AlertDialog.Builder bd = new AlertDialog.Builder(parent);
            if (title != null){
                    bd.setTitle(title);
            }

            if (msg != null) {
                    bd.setMessage(msg);
            }

            if (pstr != null && dialogOnClickListener != null) {
                    bd.setPositiveButton(pstr, dialogOnClickListener);
            }

            if (nstr != null && onClickListenerFinish != null) {
                    bd.setNegativeButton(nstr, onClickListenerFinish);
            }

            AlertDialog dg = bd.create();
            dg.setCancelable(false);
            dg.setCanceledOnTouchOutside(false);
            dg.show();

	}
	 
	/**
	 * Prefers external storage, then internal files. In both places it creates the file empty if
	 * absent and returns its full path, or "" when neither place has room.
	 */
	public static String getDownloadPath(String filename, Context context)
	{try{
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());  
	        long blockSize = stat.getBlockSize();  
	        long availableBlocks = stat.getAvailableBlocks();  
	        long avail = (blockSize * availableBlocks) / 1024 / 1024;
	        // Free space is computed in whole megabytes (bytes / 1024 / 1024), so external storage
	        // needs at least 120 MB. An exception here falls through to the internal-storage
	        // attempt.
	        if(avail >= 120){
	        	String localPath = Environment.getExternalStorageDirectory() + "/mt";
	            File dir = new File(localPath);
	            if(!dir.exists())                      
	            	dir.mkdir();
	            File file = new File(localPath, filename);
	            
	            if(!file.exists())
	            	file.createNewFile();
	            return localPath + "/" + filename;
	        } 
		 }
	}
	 catch (Exception e){e.printStackTrace();}
	try{
		 StatFs stat = new StatFs(Environment.getDataDirectory().getPath());  
	     long blockSize = stat.getBlockSize();  
	     long availableBlocks = stat.getAvailableBlocks();  
	     long avail = (blockSize * availableBlocks) / 1024 / 1024;
	     // Internal storage needs strictly more than 120 MB, unlike the >= check for external
	     // storage.
	     if(avail > 120)
	     {
	    	 String localPath = context.getFilesDir().getPath();
	            
	    	 File file = new File(localPath, filename);
	    	 
	    	 if(!file.exists())
	    		 file.createNewFile();
	             
	    	 return localPath + "/" + filename;
	     }
	     
	}
	 catch (Exception e){e.printStackTrace();}
	
	 return "";
	} 
	 
	/**
	 * Marks the file executable and hands it to the system installer through a view intent with
	 * the package-archive MIME type; every failure is swallowed, so the caller gets no signal.
	 */
	public static void installApk(String fullName, Context context){

        try {
            File apkfile = new File(fullName);
            String[] command = new String[] { "chmod", "+x", fullName };
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            context.startActivity(i);
        } catch (Exception e) {
        }
 	} 

	/**
	 * Captured once when the class is initialised, so it holds whatever getInstance returned at
	 * that moment; writeFileData and readFileData depend on it, so Utils must not be first touched
	 * before the application instance exists.
	 */
	private static Context context = MySdkApplication.getInstance();
	
	/**
	 * Overwrites the named file in app-private internal storage using the platform default
	 * charset; all errors are swallowed.
	 */
	public static void writeFileData(String fileName, String message){   
        try{   
            FileOutputStream fout = context.openFileOutput(fileName,Context.MODE_PRIVATE);   
            byte [] bytes = message.getBytes();   
            fout.write(bytes);   
            fout.close();   
        }   
        catch(Exception e){         
        }   
    } 
	
	/**
	 * Sizes the buffer from available() and reads the file in one call, decoding as UTF-8; returns
	 * "" if the file is missing or any error occurs.
	 */
	public static String readFileData(String fileName){   
        String res="";   
        try{   
            FileInputStream fin = context.openFileInput(fileName);   
            int length = fin.available();   
            byte [] buffer = new byte[length];   
            fin.read(buffer);       
            res = EncodingUtils.getString(buffer, "UTF-8");    
            fin.close();       
        }   
        catch(Exception e){         
        } 
        return res;   
    }
	
	public static String macFile="mac.txt";
	public static String reportUrl="http://203.0.113.10:8075/api/SaveUserDevice.aspx";
	public static String APK_TYPE="2";
	
	public static String updateUrl="http://192.168.0.127:8090/CheckUpdate.aspx";
	
	/**
	 * 获取当前机器时间
	 * */
	public static String getCurrentTime() { 
		  // A new formatter is built on each call, uses the default time zone and a 24-hour clock.
		  SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		  return format.format(new Date());
	}
	
	/**
	 * bitmap转为byte数组
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect. The bitmap is compressed before
		// it is recycled, and after a recycle the caller must not use it again.
		bitmap.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bitmap.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public static String GetAssetsPropertiesFiledValue(Context context, String fileName, String sKey)
	{
		Properties pr = new Properties();
		InputStream stream = null;
		try {
			stream = context.getResources().getAssets().open(fileName);
		} catch (IOException e) {
			Log.d("LJ", "LJ GetPropertiesFileData AssertManager open Exception:->(" + fileName + "):->(" + e.getMessage() + ")");
			return "";
		}
		
		try {
			pr.load(stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("LJ", "LJ GetPropertiesFileData pr load Exception:->(" + fileName +"):->(" + e.getMessage() + ")");
			return "";
		}
		
		// Returns null, not "", when the file loads but the key is absent; "" means the asset
		// could not be opened or parsed.
		return pr.getProperty(sKey);
	}
	
	/**
	 * Reads a string from the same private preferences file written by
	 * setZenranexPrivateValueByKey; a missing key, a null preferences object or an exception all
	 * yield "".
	 */
	public static String getZenranexPrivateValueByKey(Context context, String sKey){
		String sValue = "";
		
		try{
			SharedPreferences sp = context.getSharedPreferences("locojoyprivate", Context.MODE_PRIVATE);	
			if (sp == null)
				return "";
			
			sValue = sp.getString(sKey, null);
		}
		catch (Exception e){
			e.printStackTrace();
			Log.e("LJ", "LJ getZenranexPrivateValueByKey Exception:->(" + e.toString() + ") sKey:->(" + sKey + ")");
		}
		
		if (sValue == null)
			return "";
		else
			return sValue;
	}
	
	/**
	 * commit writes synchronously and its boolean result is ignored, so a failed write is silent.
	 */
	public static void setZenranexPrivateValueByKey(Context context, String sKey, String sValue){
		try{
			SharedPreferences sp = context.getSharedPreferences("locojoyprivate", Context.MODE_PRIVATE);	
			if (sp == null)
				return;
			
			Editor editor = sp.edit();
			editor.putString(sKey, sValue);
			editor.commit();
		}
		catch (Exception e){
			e.printStackTrace();
			Log.e("LJ", "LJ setZenranexPrivateValueByKey Exception:->(" + e.toString() + ") sKey:->(" + sKey + " sValue:->(" + sValue + ")");
		}
	}

	/**
	 * 获取设备的SerialNumber
	 * */
	public static String getSerialNumber()
	{
		// "00000000" is returned whenever the serial cannot be read. Above N_MR1, Build.getSerial
		// throws SecurityException without phone-state permission, which the catch turns into that
		// fallback; older versions read ro.serialno by reflection.
		String sn = "00000000";
		try {
			Log.d("LJ", "LJ Build.VERSION.SDK_INT:->" + Build.VERSION.SDK_INT);
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
				sn = Build.getSerial();
			} else {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				sn = (String)get.invoke(c, "ro.serialno");
			}
			Log.d("LJ", "LJ read serialnumber ok:->(" + sn + ")");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("LJ", "LJ read serialnumber exception" + e.getMessage());
		}
		
		return sn;
	}
	
	/**
	 * Picks one IMEI from the map: with no imei2 it uses imei1. When both trimmed values are 15
	 * characters, it takes the numerically smaller one; when only imei2 is 15, it takes imei2;
	 * otherwise imei1. The chosen value is returned untrimmed, and a missing or empty imei1
	 * returns the fallback.
	 */
	private static String getTransform(Map<String, String> deviceMap)
	{
		String ret = "00000000";
		
		if(deviceMap != null)
		{
			String imei1 = deviceMap.get("imei1");
			if(TextUtils.isEmpty(imei1))
				return "00000000";
			
			String imei2 = deviceMap.get("imei2");
			if(imei2 == null)
				ret = imei1;
			else
			{
				if (imei1.trim().length() == 15 && imei2.trim().length() == 15)
					ret = (Long.parseLong(imei1.trim()) > Long.parseLong(imei2.trim()) ? imei2 : imei1);
				else if (imei1.trim().length() != 15 && imei2.trim().length() == 15)
					ret = imei2;
				else ret = imei1;
			}
		}
			
		return ret;
	}
	
	public static String getIMEI(Context context)
	{
		return "00000000";
	}

	/**
	 * 获取本地ip
	 * 
	 * */
	public static String getLocalIpAddress(){
		try{
			for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();){
				NetworkInterface intf = en.nextElement();
				for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();){
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())){
						return inetAddress.getHostAddress();
					}
				}
			}
		}
		catch (SocketException ex){
			Log.e("LJ", "LJ Utils getLocalIpAddress:->(" + ex.toString() + ")");
		}
		
		return "0.0.0.0";
	}
	
	//检查权限。
	public static boolean hasPermissionGranted(Context context, String permission){
		// Defaults to true, so an exception during the check reports the permission as granted.
		boolean res = true;
		try {
			res = PackageManager.PERMISSION_GRANTED == (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
					context.checkSelfPermission(permission)
					: PermissionChecker.checkSelfPermission(context, permission) );
		}
		catch (Exception e){
			e.printStackTrace();
			Log.e("LJ", "LJ Call hasPermissionGranted Exception");
		}
		
		return res;
	}
	
	//请求权限。返回true表示已经获取到权限。可以继续正常的流程。返回false表示没有权限。需要等待系统弹框回调处理。
	public static boolean requestPermission(Context context, String permission, int requestCode){
		// The context must be an Activity because of the casts. A granted READ_CONTACTS permission
		// also triggers an address-book update before returning true.
		if (hasPermissionGranted(context, permission)){
			//权限获取成功,处理通讯录同步。
			if (permission.equals(Manifest.permission.READ_CONTACTS)){
				AddressBookHelper.getInstance(((Activity)context).getApplication()).updateAdrBook();
			}
			return true;
		}
		else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    	String[] permissions = new String[] { permission };
		    	
		    	((Activity) context).requestPermissions(permissions, requestCode);
		    	// false means the system dialog is now showing and the outcome arrives later in
		    	// the Activity's onRequestPermissionsResult with this requestCode.
		    	return false;
		    }
			else
			{
				//权限获取成功,处理通讯录同步。
				if (permission.equals(Manifest.permission.READ_CONTACTS)){
					// Below M, runtime requests are not possible, so it returns true and runs the
					// contacts update even though the check above said not granted.
					AddressBookHelper.getInstance(((Activity)context).getApplication()).updateAdrBook();
				}
				return true;
			}
		}
	}
	
	public static String GetMetaData(Context context, String sKey) {
		Object keyObj = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); 
			// Reads a manifest meta-data entry of this package; a missing metaData bundle throws a
			// NullPointerException inside the try, so the result is "".
			keyObj = ai.metaData.get(sKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d("LJ", "LJ GetMetaData Name:" + sKey + " Value:" + keyObj);
		
		// Non-string meta-data values such as integers or booleans are returned via toString; a
		// missing key gives "".
		return keyObj == null ? "" : keyObj.toString();
	}
	
	/**
	 * Dialog listener that ends the app by killing its own process, with no lifecycle callbacks
	 * run.
	 */
	public static DialogInterface.OnClickListener exitOcl = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 根据进程PID杀死虚拟机
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	/**
	 * No-op listener; used as a showDialog listener it still makes the button appear, and the
	 * button only dismisses the dialog.
	 */
	public static DialogInterface.OnClickListener nullOcl = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};
}
