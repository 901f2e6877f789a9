package com.zenranex.comm.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import java.io.BufferedReader;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public class Utils {
	public static String APK_TYPE = "2";
	public static String macFile            = "mac.txt";
	
	/**
	 * Both endpoints are public and non-final, so any caller can reassign them at runtime.
	 */
	public static String reportUrl = "http://203.0.113.10:8075/api/SaveUserDevice.aspx";
	public static String updateUrl = "http://192.168.0.127:8090/CheckUpdate.aspx";
	
	/**
	 * Byte thresholds: 60*1024*1024 = 62,914,560 (60 MiB) and 120*1024*1024 = 125,829,120 (120
	 * MiB). Both int products fit before widening to long.
	 */
	public static long AvailableMemory = 60*1024*1024;
	public static long AvailableRom    = 120*1024*1024;
	/**
	 * Captured once at class load and never refreshed; only writeFileData and readFileData read
	 * it.
	 */
	private static Context context = MySdkApplication.getInstance();
	
	/**
	 * Codes returned by getNetworkType. NETWORK_MOBILE is the fallback for any cellular type not
	 * listed in its switch.
	 */
	public final static int NETWORK_NONE   = 0;
	public final static int NETWORK_WIFI   = 1;
	public final static int NETWORK_2G     = 2;
	public final static int NETWORK_3G     = 3;
	public final static int NETWORK_4G     = 4;
	public final static int NETWORK_MOBILE = 5;
	
	///////////////////////////////////////////////////
	// 获取Device手机型号
	///////////////////////////////////////////////////
	public static String getAndroidDeviceTypeString() {
	    // Returned untrimmed; getDeviceName trims it.
	    return android.os.Build.MODEL;
	}
	
    ///////////////////////////////////////////////////
    // 获取系统版本号
    ///////////////////////////////////////////////////
    public static String getAndroidSystemVersionString() {
        String oVerRes = null;
        try {
            // SystemProperties is not public API, so it is reached by reflection. The Class object
            // passed to invoke is ignored for a static method. Any failure leaves the result null.
            Class oClass = Class.forName("android.os.SystemProperties");
            Method oGet = oClass.getDeclaredMethod("get", String.class);
            oVerRes = (String)oGet.invoke(oClass, "ro.build.id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oVerRes;
    }
	
    // 返回某个目录下的文件
    public static String[] getFileInDir(Context context, String sPathName) {
       
        // The loops run once each, in this order, and never shorten the path below one character.
        // For "/./fonts/": the leading "/" is dropped to give "./fonts/", then "./" is dropped to
        // give "fonts/", then the trailing "/" to give "fonts". Because the order is fixed, ".//a"
        // ends as "/a".
        while( sPathName.length() > 1 && sPathName.substring(0, 1).equals("/"))
            sPathName = sPathName.substring(1);
        while( sPathName.length() > 2 && sPathName.substring(0, 2).equals("./"))
            sPathName = sPathName.substring(2);
        while( sPathName.length() > 3 && sPathName.substring(0, 3).equals("../"))
            sPathName = sPathName.substring(3);
        while( sPathName.length() > 1 && sPathName.substring(sPathName.length()-1).equals("/"))
            sPathName = sPathName.substring(0, sPathName.length()-1);

        String[] files;
        try {
            // The path is relative to the assets root. An IOException yields an empty array, not
            // null.
            files = context.getResources().getAssets().list(sPathName);
        } catch  (IOException e1) {
            e1.printStackTrace();
            return new String[0];
        }
        return files;
    }
	
	/**
	 * Returns "" when the asset can't be opened or parsed. If the file loads but the key is
	 * absent, getProperty returns null.
	 */
	public static String GetAssetsPropertiesFiledValue(Context _context, String _fileName, String pKey) {
		String sRet = "";
		
		Properties pr = new Properties();
		InputStream is = null;
		try {
			is = _context.getResources().getAssets().open(_fileName);
		} catch (IOException e) {
			Log.d("LJ", "LJ GetPropertiesFileData AssertManager open Exception:->("+_fileName+"):->("+e.getMessage()+")");
			return sRet;
		}
		
		try {
			pr.load(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("LJ", "LJ GetPropertiesFileData pr load Exception:->("+_fileName+"):->("+e.getMessage()+")");
			return sRet;
		}
		sRet = pr.getProperty(pKey);
		
		return sRet;
	}
	
	/**
	 * Returns null for a null context; getVersion and getVersionCode depend on this.
	 */
	public static String getPackgeInfo(Context context) {
        String sInfo = null;
        if (context != null)
        {
            sInfo = context.getPackageName();
        }
        return sInfo;
    }

    /**
     * Any exception, such as a null context or an unknown package, ends in null.
     */
    public static String getVersion(Context context) {
        String sVer = null;
        try {
            PackageManager pm = context.getPackageManager();
            String ss = getPackgeInfo(context);
            if (null != context && null != pm && !ss.equals("") ) {
                PackageInfo pi = pm.getPackageInfo(ss, 0);
                sVer = pi.versionName;
            }
        } catch (Exception e) {
            sVer = null;
        }
        return sVer;
    }

    /**
     * Mirrors getVersion; any failure yields 0.
     */
    public static int getVersionCode(Context context) {
        int invVercode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            String ss = getPackgeInfo(context);
            if (null != context && null != pm && !ss.equals("") ) {
                PackageInfo pi = pm.getPackageInfo(ss, 0);
                invVercode = pi.versionCode;
            }
        } catch (Exception e) {
            invVercode = 0;
        }
        return invVercode;
    }
    
    /**
     * A null context is a no-op. The URL goes through Uri.parse, and the system picks the viewing
     * activity.
     */
    public static void openURL(Context context, String sURL) {
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(sURL));
        context.startActivity(intent);
    }
    
    /**
     * context must really be an Activity, or the cast throws ClassCastException. The
     * keep-screen-on flag lasts as long as that window is shown.
     */
    public static void forbidLockScreen(Context context)
    {
        ((Activity) context).getWindow() .setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Blocking call. It returns the body only for status 200; any other status or any exception
     * returns "". A new client is built on every call.
     */
    public static String requestGet(String uri) {
    	String sRet = "";
    	Log.d("LJ", "LJ requestGet url:->("+uri+")");
    	try{ 
    		HttpGet httpGet = new HttpGet(uri); 
    		
    		//setup ConnectTimeout
    		HttpClient httpclient = new DefaultHttpClient();
    		// These raw keys are Apache HttpClient's connection and socket (read) timeout
    		// parameters, in milliseconds.
    		httpclient.getParams().setParameter("http.connection.timeout", 3000);//设置连接超时
    		httpclient.getParams().setParameter("http.socket.timeout", 4000);//设置请求超时 
    		 
    		HttpResponse httpResponse = httpclient.execute(httpGet); 
    		
    		int nStatus = httpResponse.getStatusLine().getStatusCode();
    		if(nStatus == 200) { 
    			HttpEntity entity = httpResponse.getEntity(); 
    			sRet = EntityUtils.toString(entity); 
    			Log.d("LJ", "LJ requestGet Ok:->");
    		} else {
    			Log.e("LJ", "LJ requestGet Not Ok:->("+httpResponse.getStatusLine().getStatusCode()+")");
    		} 
    	}catch(Exception e){ 
    		e.printStackTrace();
    		Log.e("LJ", "LJ requestGet Exception:->("+e.toString()+")");
    	} 
    	return sRet;
    }
    
	/**
	 * Form-encodes params as GB2312 and returns the body only on 200. Every exception is discarded
	 * silently and yields "".
	 */
	public static String requestPost(String uri, List <NameValuePair> params) {    
		String result = "";
		
		try {    
			 HttpPost httpRequest =new HttpPost(uri);
			 
			//传参数 
		    httpRequest.setEntity(new UrlEncodedFormEntity(params,"gb2312")); 
		    
		    // A fresh client with no timeouts set here, so unlike requestGet this call can wait on
		    // the library defaults.
		    HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest); 
		    if(httpResponse.getStatusLine().getStatusCode()==200){ 
		            result= EntityUtils.toString(httpResponse.getEntity()); 
		            
		   }
		} catch(Exception e){
			
		}
		return result;
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset. The result is 32 lowercase hex
	 * characters, or "" on failure.
	 */
	public static String getMd5(String string){
		try{
			MessageDigest md = MessageDigest.getInstance( 
            "MD5" );

            md.update( string.getBytes() );
            byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
            // 用字节表示就是 16 个字节
            // 每个字节用 16 进制表示的话，使用两个字符，
            // 所以表示成 16
            // 进制需要 32 个字符
            StringBuilder sb = new StringBuilder(16 * 2);
            
            for ( int i = 0; i < tmp.length; i++ ){
            	
                // 从第一个字节开始，对 MD5 的每一个字节
                // 转换成 16 进制字符的转换
            	int c=tmp[i];
            	// Java bytes are signed. Adding 256 maps them to 0..255; for example, byte -6
            	// becomes 250, which prints as "fa".
            	if (c<0)
            	{
            		c+=256;
            	}
                // Pads single-digit values, so byte 5 prints as "05" rather than "5"; this keeps
                // the output at a fixed length.
                if ( c<16 )
            	{
            	    sb.append("0");
            	}
            	sb.append(Integer.toHexString(c));
            }
            return sb.toString();
		}
		catch (Exception e) 
		{
            e.printStackTrace();
            return "";
		}
	}
	
	/**
	 * 
	 * @param   act Activity
	 * @return true or false to support or not support OpenGL ES 2.0
	 */
	public static boolean haveOpenGLES20(Activity act)
	{
		// reqGlEsVersion packs the major version in the upper 16 bits, so 0x20000 means 2.0. A
		// build fingerprint starting with "generic" is accepted whatever GL version it reports.
		if (act == null)
		{
			return false;
		}
		boolean rt = false;
		ConfigurationInfo info;
		ActivityManager activityManager 
		    = (ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null)
		{
			return false;
		}
		info = activityManager.getDeviceConfigurationInfo();
		if ( (info != null) 
		    && (Build.FINGERPRINT != null) 
		    && ( (info.reqGlEsVersion >= 0x20000) || Build.FINGERPRINT.startsWith("generic") ) )
		{
		    rt = true;
		}
		return rt;
	}
	
	/**
	 * Decides from Build.MODEL alone; ctx is not read. It is true when MODEL is null or contains
	 * "sdk".
	 */
	static public boolean isUsingVirtualDevice(Context ctx)
	{
	    return (Build.MODEL == null) || 
	           (Build.MODEL == "") || 
	           Build.MODEL.contains("sdk");
	}
	
	/**
	 * Free RAM in bytes as reported by ActivityManager. Returns 0 if the context or the service is
	 * missing.
	 */
	static public long getAvailableMemory(Context c) {
		if (c == null)
		{
			return 0;
		}
		MemoryInfo mi = new MemoryInfo();
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null)
		{
			return 0;
		}
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
	
	/**
	 * Same lookup as getAvailableMemory, but it reads totalMem.
	 */
	static public long getTotalMemory(Context c) {
		if (c == null)
		{
			return 0;
		}
		MemoryInfo mi = new MemoryInfo();
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null)
		{
			return 0;
		}
		am.getMemoryInfo(mi);
		return mi.totalMem;
	}

	/**
	 * Parses the first line of /proc/meminfo. For example, "MemTotal:  1843200 kB" splits at ':'
	 * into " 1843200 kB", which becomes "1843200 kb", then "1843200", and the result is
	 * 1843200*1024 = 1,887,436,800 bytes. On any parse or read failure it falls back to 100 MiB
	 * (104,857,600).
	 */
	static public long getTotalMemory() {
		long initial_memory = 100 * 1024 * 1024;
		BufferedReader localBufferedReader = null;
		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			localBufferedReader = new BufferedReader(localFileReader, 8192);
			String str2 = localBufferedReader.readLine();
			if ((str2 != null) && !str2.equals("")) {
				String[] arrayOfString = str2.split(":");
				if (arrayOfString.length >= 2 && !arrayOfString[1].equals("")) {
					String str1 = arrayOfString[1].trim().toLowerCase();
					// Requires 'k' past position 0, so a value with no number before the unit
					// keeps the default.
					if (str1.lastIndexOf("k")>0) {
						String num = str1.substring(0, str1.lastIndexOf("k"));
						initial_memory = Long.valueOf(num.trim()) * 1024;
					}
				}
			}
		} catch (Exception localException1) {
		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (Exception localException2) {
				}
			}
		}
		return initial_memory;
	}

	/**
	 * Free bytes on the data partition, computed as available blocks times block size.
	 */
	public static long getAvailableRom() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}
	
	/**
	 * Returns the first non-loopback address in enumeration order. It may be IPv6 or link-local,
	 * unlike getLocalIpAddress. Returns "" if none is found or on error.
	 */
	public static String getIpAddress() {
        String sIpAddress = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
		            en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
			            enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
	        ex.printStackTrace();
        }
        return sIpAddress ;
    }

	/**
	 * True only when an active network is both available and connected. Any exception yields
	 * false.
	 */
	public static boolean haveAvailableNetwork(Context context) {
		boolean out = false;
		if (context != null) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm != null) {
					NetworkInfo info = cm.getActiveNetworkInfo();
					if (info != null && info.isAvailable() && info.isConnected()) {
						out = true;
					}
				}
			} catch (Exception e) {

			}
		}
		return out;
	}
	
	/**
	 * Shared listeners for showDialog. exitOcl kills the app's own process, and nullOcl does
	 * nothing, so its button only dismisses the dialog.
	 */
	static public DialogInterface.OnClickListener exitOcl  = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};
	static public DialogInterface.OnClickListener nullOcl  = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			
		}
	};
	/**
	 * A button is added only when both its label and its listener are non-null. The dialog can't
	 * be closed by back or by an outside touch, so with no buttons it stays on screen. ctx must be
	 * able to host a window, such as an Activity.
	 */
	public static void showDialog(Context ctx, String title, String message, String bt1, 
			DialogInterface.OnClickListener ocl1, String bt2,  DialogInterface.OnClickListener ocl2) {
		AlertDialog.Builder AD = new AlertDialog.Builder(ctx);
		if (title != null)
		{
		    AD.setTitle(title);
		}
		if (message != null)
		{
		    AD.setMessage(message);
		}
		if ( (bt1 != null) && (ocl1 != null ) )
		{
		    AD.setPositiveButton(bt1, ocl1);
		}
		if ( (bt2 != null) && (ocl2 != null ) )
		{
		    AD.setNegativeButton(bt2, ocl2);
		}
		Dialog myDialog = AD.create();
		myDialog.setCancelable(false);
		myDialog.setCanceledOnTouchOutside(false);
		
		myDialog.show();
	}
	
	/**
	 * do/while(false) lets each storage branch jump to the return with break. External storage
	 * wins when at least 120 MB is free; internal storage needs strictly more than 120. For
	 * example, 30,720 blocks of 4,096 bytes is exactly 120 MB, which passes the external test but
	 * not the internal one. An empty file is created, and "" means neither location had room.
	 */
	public static String getDownloadPath(String _filename, Context _context) {
		String out = "";
		do {
			try {
				if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
					// External storage
					StatFs sf1 = new StatFs( Environment.getExternalStorageDirectory().getPath() );
					long blockSize = sf1.getBlockSize();
					long blockCount = sf1.getAvailableBlocks();
					long availCount = (blockSize * blockCount) / 1024 / 1024;
					if ( availCount >= 120 ) {
						// Files go into an "mt" folder directly under the external storage root.
						String dest_path = Environment.getExternalStorageDirectory() +  "/mt";
						File file = new File(dest_path);
						if ( !file.exists() ) {
							file.mkdir();
						}
						
						File download_file = new File(dest_path, _filename);
						if ( !download_file.exists() ) {
							download_file.createNewFile();
						}
						out = dest_path + "/" + _filename;
						break;
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			try {
				// Phone memory
				StatFs sf2 = new StatFs( Environment.getDataDirectory().getPath() );
				long blockSize = sf2.getBlockSize();
				long blockCount = sf2.getAvailableBlocks();
				long availCount = (blockSize * blockCount) / 1024 / 1024;
				if ( availCount > 120 ){
					String dest_path = _context.getFilesDir().getPath();
					File file = new File(dest_path, _filename);
					if ( !file.exists() ) {
						file.createNewFile();
					}
					out = dest_path + "/" + _filename;
					break;
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		} while ( false );
		return out;
	}
	
	public static void installApk(String _filename, Context _context) {
		try {
			File file = new File(_filename);
            Runtime.getRuntime().exec(new String[] { "chmod", "+x", file.getPath() });
            
            Intent intent = new Intent(Intent.ACTION_VIEW);  
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            _context.startActivity(intent);
		}catch(Exception e){
			
		}
    }
	
	// 文件写操作
	public static void writeFileData(String _fileName, String _message){  
		// Writes into the app-private files directory through the static context. MODE_PRIVATE
		// replaces any existing content. Errors are ignored.
		try {  
            FileOutputStream fout = context.openFileOutput(_fileName, Context.MODE_PRIVATE);  
            byte[] bytes = _message.getBytes();  
            fout.write(bytes);  
             fout.close();  
        }  
        catch(Exception e){  
         }  
    }  
	
	// 文件读操作
	public static String readFileData(String _fileName){  
        // Sizes the buffer with available(), makes a single read, and decodes the bytes as UTF-8.
        // A missing file or any error yields "".
        String res="";  
        try{  
        	FileInputStream fin = context.openFileInput(_fileName);  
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
	public static String getCurrentTime(){   
	    // Each call creates a new formatter, so no formatter state is shared between threads.
	    // Output uses the device's default time zone.
	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");      
	    return formatter.format(new Date());//获取当前时间
	}
	
	
	// 获取Device手机的Android系统版本名字
	public static String getAndroidReleaseVersionName(){
	    // For example, release "9" becomes "Android_9".
	    return "Android_"+android.os.Build.VERSION.RELEASE;
	}
	
    // 获取serialnumber
    public static String getSerialNumber() {
        // Above API 25, Build.getSerial needs the phone-state permission and throws a
        // SecurityException without it. Older releases read ro.serialno by reflection. Any
        // exception yields "00000000", the same placeholder used by getIMEI.
        String oRet = null;
        try {
            if( Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 ) {
                oRet = Build.getSerial();
            } else {
                Class<?> c =Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                oRet = (String)get.invoke(c, "ro.serialno");
            }
            Log.d("LJ", "LJ read serialnumber ok:->("+oRet+")");
        } catch (Exception e) {
            e.printStackTrace();
            oRet = "00000000";
            Log.e("LJ", "LJ read serialnumber exception:->("+e.getMessage()+")");
        }

        return oRet;
    }
    
    /**
     * Picks one id from the "imei1" and "imei2" entries. It returns "00000000" when the map is
     * null or imei1 is empty, and imei1 when imei2 is empty. When both trim to 15 characters, the
     * numerically smaller one wins, with ties going to imei1. Otherwise it prefers whichever is 15
     * characters, checking imei1 first, and falls back to imei1. The value is returned untrimmed.
     */
    private static String getTransform(Map _iMeiMap){
        String support="00000000";
        if(_iMeiMap == null) {
            return support;
        }

        String deviceId1 = (String) _iMeiMap.get("imei1");
        if (TextUtils.isEmpty(deviceId1)) {
            return support;
        }

        String deviceId2 = (String) _iMeiMap.get("imei2");
        // 排除 imei2 为空的情况
        if (TextUtils.isEmpty(deviceId2)){
            return deviceId1;
        } else {
            //都不为null
            if(deviceId1.trim().length() == 15
                    && deviceId2.trim().length() == 15){
                if (Long.parseLong(deviceId1.trim()) <= Long.parseLong(deviceId2.trim())){
                    return deviceId1;
                }else{
                    return deviceId2;
                }
            } else if(deviceId1.trim().length() ==15) {
                return deviceId1;
            } else if(deviceId2.trim().length() ==15){
                return deviceId2;
            } else {
                return deviceId1;
            }

        }
    }

    /**
     * Ignores the context and always returns the fixed placeholder.
     */
    public static String getIMEI(Context context) {
        return "00000000";
    }
    
    public static String getLocalIpAddress() {  
        try {  
            for (Enumeration<NetworkInterface> en = NetworkInterface  
                    .getNetworkInterfaces(); en.hasMoreElements();) {  
                NetworkInterface intf = en.nextElement();  
                for (Enumeration<InetAddress> enumIpAddr = intf  
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                    if (!inetAddress.isLoopbackAddress()  
                            && !inetAddress.isLinkLocalAddress()  
                            && InetAddressUtils.isIPv4Address(inetAddress  
                                    .getHostAddress())) {  
                        return inetAddress.getHostAddress();  
                    }  
                }  
            }  
        } catch (SocketException ex) {  
            Log.e("LJ", "LJ Utils getLocalIpAddress:->("+ex.toString()+")");  
        }  
        return "0.0.0.0";  
    }
    
    /**
     * Returns the SIM operator name only when the SIM is ready. Otherwise it returns the numeric
     * state, for example "SIM_STATE_1" for an absent SIM. The context must be non-null.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = mTelephonyMgr.getSimState();
        String name = "";
        if( state == TelephonyManager.SIM_STATE_READY ) {
            name = mTelephonyMgr.getSimOperatorName();
        } else {
            name = "SIM_STATE_"+state;
        }
        
        return name;
    }
    
    /**
     * Unlike haveAvailableNetwork, this checks availability but not connection. Wi-Fi is
     * recognised by its type name. Any other active network is classed by the telephony network
     * type, and types not listed map to NETWORK_MOBILE.
     */
    public static int getNetworkType(Context _context) {
        ConnectivityManager cm = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if( cm == null ) {
            return NETWORK_NONE;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if( activeNetwork == null || !activeNetwork.isAvailable()) {
            return NETWORK_NONE;
        }
        
        if( activeNetwork.getTypeName().equals("WIFI")) {
            return NETWORK_WIFI;
        }
        
        TelephonyManager tm = (TelephonyManager) _context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = tm.getNetworkType();
        switch( networkType) {
        case TelephonyManager.NETWORK_TYPE_1xRTT :
        case TelephonyManager.NETWORK_TYPE_CDMA :
        case TelephonyManager.NETWORK_TYPE_EDGE :
        case TelephonyManager.NETWORK_TYPE_IDEN :
        case TelephonyManager.NETWORK_TYPE_GPRS :
            return NETWORK_2G;
        
        case TelephonyManager.NETWORK_TYPE_EHRPD :
        case TelephonyManager.NETWORK_TYPE_EVDO_0 :
        case TelephonyManager.NETWORK_TYPE_EVDO_A :
        case TelephonyManager.NETWORK_TYPE_EVDO_B :
        case TelephonyManager.NETWORK_TYPE_HSDPA :
        case TelephonyManager.NETWORK_TYPE_HSPA :
        case TelephonyManager.NETWORK_TYPE_HSPAP :
        case TelephonyManager.NETWORK_TYPE_HSUPA :
        case TelephonyManager.NETWORK_TYPE_UMTS :
            return NETWORK_3G;
        
        case TelephonyManager.NETWORK_TYPE_LTE :
            return NETWORK_4G;
        
        default :
            return NETWORK_MOBILE;
        }
        
    }
    
    public static String getAndroidReleaseVersion() {
        return Build.VERSION.RELEASE;
    }
    
    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

     /**
      * Joins model, release and SDK level with underscores, then replaces spaces. For example,
      * model "XY 12", release "9" and level 28 give "XY_12_9_28".
      */
     public static String getDeviceName() {
         String devicetype = Utils.getAndroidDeviceTypeString().trim();
         Log.d("LJ", "Build.MODEL:" + devicetype);
         String androidRelease = Utils.getAndroidReleaseVersion().trim();
         Log.d("LJ", "Build.VERSION.RELEASE:" + androidRelease);
         String androidSdk = String.valueOf(
                 Utils.getAndroidSDKVersion()).trim();
         Log.d("LJ", "Build.VERSION.SDK_INT:" + androidSdk);
         String devicename = devicetype + "_" + androidRelease + "_" + androidSdk;
         devicename = devicename.replace(" ", "_");
         Log.d("LJ", "getAndroidDeviceTypeString:" + devicename);
         return devicename;
     }

     /**
      * Uses the same private preferences file as setZenranexPrivateValueByKey, so values
      * round-trip between the two. A missing key, a null result or an exception all yield "".
      */
     public static String getZenranexPrivateValueByKey(Context context, String sKey) {
         String ret = "";
         do {
             try {
                 SharedPreferences sharedPreferences = context.getSharedPreferences("locojoyprivate",
                         Context.MODE_PRIVATE);
                 if (sharedPreferences == null) {
                     break;
                 }
                 ret = sharedPreferences.getString(sKey, null);
             } catch (Exception e) {
                 e.printStackTrace();
                 Log.e("LJ", "LJ getZenranexPrivateValueByKey Exception:->("+e.toString()+") sKey:->("+sKey+")");
                 ret = "";
             }
         } while (false);

         if (ret == null) {
             return "";
         } else {
             return ret;
         }
     }

     /**
      * commit writes synchronously, so the caller blocks until the value is on disk. Failures are
      * only logged.
      */
     public static void setZenranexPrivateValueByKey(Context context, String sKey, String sValue) {
         do {
             try {
                 SharedPreferences sharedPreferences = context.getSharedPreferences("locojoyprivate",
                         Context.MODE_PRIVATE);
                 if (sharedPreferences == null) {
                     break;
                 }
                 SharedPreferences.Editor sharedata = sharedPreferences.edit();
                 sharedata.putString(sKey, sValue);
                 sharedata.commit();
             } catch (Exception e) {
                 e.printStackTrace();
                 Log.e("LJ", "LJ setZenranexPrivateValueByKey Exception:->("+e.toString()+") sKey:->("+sKey+" sValue:->("+sValue+")");
             }
         } while (false);
     }

     /**
      * Does not query hardware. It reads a "mac" entry from its own preferences file and returns
      * "" if nothing has been stored.
      */
     public static String getMacAddress(Context _context) {
         String out = "";
         try {
             SharedPreferences sharedPreferences = _context
                     .getSharedPreferences("locojoymac", Context.MODE_PRIVATE);
             if (sharedPreferences == null) {
                 return out;
             }
             out = sharedPreferences.getString("mac", null);
             if (out == null) {
                 return "";
             } else {
                 return out;
             }
         } catch (Exception e) {
             e.printStackTrace();
             return "";
         }
     }

     /**
      * NETWORK_MOBILE falls through to the last line, so it reads "MOVILE-5".
      */
     public static String getNetworkTypeName(Context _context) {
         int current = getNetworkType(_context);
         if ( current == NETWORK_NONE ) {
             return "NONE";
         } else if ( current == NETWORK_WIFI ) {
             return "WIFI";
         } else if ( current == NETWORK_2G ) {
             return "2G";
         } else if ( current == NETWORK_3G ) {
             return "3G";
         } else if ( current == NETWORK_4G ) {
             return "4G";
         }
         
         return "MOVILE-"+current;
     }

    /**
     * 校验一个权限是否被授予
     * 
     * @param permission
     * This is the name of the permission being checked.
     */
    public static boolean hasPermissionGranted(Context context, String permission) {
        // Starts as true, so an exception during the check reports the permission as granted. API
        // 23 and above uses the framework check; older releases use the support library
        // PermissionChecker.
        boolean bRet = true;
        do {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        bRet = false;
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        bRet = false;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("LJ", "LJ Call hasPermissionGranted Exception");
            }
        } while (false);

        return bRet;
    }

    /**
     * 提示用户授予一个权限
     * 
     * @param permission
     * The name of the permission you want to request.
     */
    public static boolean requestPermission(Context context, String permission, int requestCode) {
        // Returns true only when the permission is already granted, or on releases before API 23,
        // where permissions are granted at install time. On API 23 and above, a missing permission
        // starts an asynchronous request and returns false. The outcome then reaches the
        // Activity's permission-result callback with requestCode. A granted READ_CONTACTS also
        // refreshes the address book helper. context must be an Activity.
        boolean bRet = false;
        do {
            if (hasPermissionGranted(context, permission)) {
                bRet = true;
                if (permission.equals(Manifest.permission.READ_CONTACTS)) {
                    AddressBookHelper.getInstance(((Activity) context).getApplication())
                            .updateAdrBook();
                }
                break;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String offerPermission[] = new String[1];
                offerPermission[0] = permission;
                ((Activity) context).requestPermissions(offerPermission, requestCode);
            } else {
                bRet = true;
                if (permission.equals(Manifest.permission.READ_CONTACTS)) {
                    AddressBookHelper.getInstance(((Activity) context).getApplication())
                            .updateAdrBook();
                }
            }
        } while (false);

        
         return bRet; }
}
