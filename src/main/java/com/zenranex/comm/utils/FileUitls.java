/*
 * Keeps an Android app's downloadable resource files in step with a remote list of "name,md5"
 * lines and saves a gallery copy of an image. All state lives in static maps reached through the
 * getInstance singleton: listBeans holds the remote list, listBeans_bak the locally recorded list,
 * and nead the files still to fetch, with a parallel set for HD resources. getNeedUpdate needs
 * both lists filled first, by parseList and by loadLocalFileList or initLocalFile. Each download
 * then goes through downloadFile with a path check and an MD5 check, updateLocal after it, and
 * finally saveToFile. updateVERSION persists the version that checkUpdateVersion read, so it must
 * run after that check.
 */
package com.zenranex.comm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.zenranex.comm.Utils;
import com.zenranex.comm.http.bean.ListBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FileUitls {

	/**
	 * Decodes srcFile, writes it as a PNG into /sdcard/DCIM, also inserts it into MediaStore, then
	 * asks the media scanner to rescan external storage; a file that does not decode is only
	 * logged.
	 */
	public static void SaveScrennShot(Context context,String srcFile){
		Log.d("LJ SaveScrennShot","LJ SaveScrennShot:->("+srcFile+")");
		// The file name is the local time down to the second, so two calls within the same second
		// write the same path and the later one replaces the earlier.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm-ss", Locale.US);
		Date date = new Date();
		String st = sdf.format(date);
		Bitmap bitmap;
		String imgPath = "/sdcard/DCIM";
		// decodeFile returns null for a missing or undecodable file, which ends the method before
		// any output is written.
		bitmap = BitmapFactory.decodeFile(srcFile);
		if (bitmap == null) {
			Log.e("LJ ScreenShot", srcFile + " is no picture");
			return;
		}
		
		try{
			//保存到本地
			imgPath = imgPath + "/" + st + ".png";
			FileOutputStream fOut = new FileOutputStream(imgPath);
			// PNG is lossless, so Bitmap.compress ignores the quality argument of 90.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);//保存bitmap
			
			fOut.flush();
			fOut.close();
		}catch (FileNotFoundException e)
		{
			Log.e("LJ ScreenShot",imgPath+" not exist:->("+e.getMessage()+")");
		}
		catch(IOException e)
		{
			Log.e("LJ ScreenShot",imgPath+" exception:->("+e.getMessage()+")");
		}
		// Runs even if the file write above failed, because the MediaStore insert works from the
		// in-memory bitmap, not the saved file.
		try {
			MediaStore.Images.Media.insertImage(
					context.getContentResolver(), bitmap, "title",
					"description");
		} catch (Exception e) {
			Log.e("LJ ScreenShot","LJ MediaStore.Images.Media.insertImage exception:->("+e.getMessage()+")");
			e.printStackTrace();
		}
		
		// The scan request names the external storage root rather than the new file.
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}
	
	
    /**
     * Remote file list, keyed by forward-slash path; filled by the one-argument parseList and read
     * by getNeedUpdate, updateLocal and isAssertMD5Dif.
     */
    private static HashMap<String, ListBean> listBeans;
    /**
     * Record of files already installed, keyed the same way; loaded from assert_bak/file.list and
     * written back by saveToFile.
     */
    private static HashMap<String, ListBean> listBeans_bak;
    /**
     * Fixed set of paths that getNeedUpdate leaves out for two channel ids; only the keys are
     * consulted.
     */
    public static HashMap<String, ListBean> pSexFiles;
    /**
     * Result of the last getNeedUpdate call; saveToFile can merge it into listBeans_bak.
     */
    private static HashMap<String, ListBean> nead;
    /**
     * Remote HD list, read by getHDNeedUpdate and updateHDLocal.
     */
    public static HashMap<String, ListBean> listBeans_HD;
    /**
     * Installed HD record, loaded from assert_hd_bak/file.list and written by saveHDToFile.
     */
    public static HashMap<String, ListBean> listBeans_HD_bak;
    /**
     * Result of the last getHDNeedUpdate call.
     */
    public static HashMap<String, ListBean> nead_HD;
    
    private static FileUitls instance;
    /**
     * Running byte count for the file being written; downloadFile resets it to 0 and
     * Wirte2FileOnPath adds every chunk.
     */
    public long curFileDownLoadSize=0;
    /**
     * Resource version read from assert/VERSION by checkUpdateVersion; updateVERSION persists it.
     */
    long version;
    /**
     * Installed resource version read from the "BACKUP" preferences, 0 if never stored.
     */
    long version_local;
    /**
     * HD resource version set by checkHDUpdateVersion and persisted by updateHDVERSION.
     */
    long hd_version = 0;

	/**
	 * Creates the instance and all static maps only on the first call; later calls return the same
	 * instance without touching the maps, so maps replaced elsewhere stay as they are.
	 */
	public static FileUitls getInstance() {
		if (instance == null){
			instance = new FileUitls();
			if (listBeans == null) {
				listBeans = new HashMap<>();
			}
			if (listBeans_bak == null) {
				listBeans_bak = new HashMap<>();
			}
			if (nead == null) {
				nead = new HashMap<>();
			}
			if (listBeans_HD == null) {
				listBeans_HD = new HashMap<>();
			}
			if (listBeans_HD_bak == null) {
				listBeans_HD_bak = new HashMap<>();
			}
			if (nead_HD == null) {
				nead_HD = new HashMap<>();
			}
            // Every key maps to the same ListBean whose filename and md5 are both "1";
            // getNeedUpdate only checks whether a key is present.
            if (pSexFiles == null) {
                pSexFiles = new HashMap<>();
                ListBean tmpBean = new ListBean();
                tmpBean.filename = "1";
                tmpBean.md5 = "1";
                pSexFiles.put("resources/effect/skilleff_common/XHA_xiong.png", tmpBean);
                pSexFiles.put("resources/effect/skilleff_common/TLD_6073.png", tmpBean);
                pSexFiles.put("resources/effect/skilleff_common/JANZ_xiong.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6009b_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6009b_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6009c_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6009c_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6012a_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6012a_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6012c_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6012c_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6016a_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6016a_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6021a_jx.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6021c_jx.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6028c_jx.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6028c_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6028c_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6029c_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6029c_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6035_jx.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6035_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6035_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6041a_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6041a_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6046a_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6046a_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6046b_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6046b_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6046c_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6046c_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6054b_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6054b_tps.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6072_jx.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6074_tp.png", tmpBean);
                pSexFiles.put("resources/spine/cards/6074_tps.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6046c_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6028c_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_0534.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6034_s2.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6034_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_0217.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_0982.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6009b_s1.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_0586.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6035_jx.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6046b_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_0127.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6016a_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_0142.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6021a_jx.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6009b_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6009c_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_0270.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_10143.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6041a_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6029c.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6072_jx.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6073.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6021c_s1.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_0282.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6021c.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_0536.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_0664.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6035.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6012a_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6028c_jx.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6029c_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6035_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6046a_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6054b_tp.png", tmpBean);
                pSexFiles.put("resources/image/card/bigcard_6074_tp.png", tmpBean);
            }
		}
		
		return instance;
	}
	
	/**
	 * Deletes both the assert_bak record directory and the assert resource directory with
	 * everything in them, so the next loadLocalFileList reseeds the record from the APK.
	 */
	public void clearLocalRes(Activity act){
		Log.e("ver"," clear res ");
		String localPath = getAssertLocalBasePath(act);
		File localf = new File(localPath);
		
		String md5Path = getAssertBasePath(act);
		File md5 = new File(md5Path);
		deleteDirs(localf);
		deleteDirs(md5);
	}
	
	/**
	 * Depth-first: children are removed before their directory, because File.delete fails on a
	 * non-empty directory; a path that does not exist is ignored.
	 */
	public void deleteDirs(File dirfile){
        if (dirfile.exists() && dirfile.isDirectory()) {
            File file[] = dirfile.listFiles();
            for (File f : file) deleteDirs(f);
            dirfile.delete(); // 在所有文件删除之后，才能删除空的文件夹
        } else if (dirfile.exists() && dirfile.isFile()) {
        	dirfile.delete();
        }
    }
	
	/**
	 * Returns the number on the first line of the bundled asset mt/VERSION, or -1 when the asset
	 * cannot be read.
	 */
	public long loadResVersion(final Activity act) {
		long ver = 0;
		AssetManager am = act.getAssets();
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			InputStream is = am.open("mt/VERSION");
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);

			// version file only one line.
			String tmpF = br.readLine();
			// Only IOException is handled here, so a first line that is not a plain long, or a
			// missing line, propagates as NumberFormatException.
			ver = Long.parseLong(tmpF);
		} catch (IOException e) {
			e.printStackTrace();
			ver = -1;
			// Confirming the dialog kills the app's process; the method has already returned -1 by
			// then.
			Utils.showDialog(act, null, "警告：VERSION文件缺失", "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}, null, null);
		} finally {
			try {
				if (isr != null) {
					isr.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ver;
	}
	
	/**
	 * 加载file.list里的文件名和md5符到listBeans_bak中
	 * @param act
	 */
	public void loadLocalFileList(final Activity act) {
		// The record lives in the app's private assert_bak directory; its parent is created first
		// so createNewFile and FileWriter can succeed.
		final String lp = getAssertLocalBasePath(act) + "/file.list";
		File file = new File(lp);
		final File pf = file.getParentFile();
		if(!pf.exists()){
			pf.mkdirs();
		}
		if(!file.exists()){
			/**
			 * 如果不存在，从apk里读取file.list
			 */
			AssetManager am = act.getAssets();
			InputStreamReader isr = null;
			BufferedReader br = null;
			
			FileWriter fw = null;
			BufferedWriter writer = null;
			try {
				// First run only: the bundled asset list is copied so that the local record starts
				// out as the resources shipped in the APK.
				file.createNewFile();
				InputStream is = am.open("mt/file.list");
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				
				fw = new FileWriter(file);
			    writer = new BufferedWriter(fw);
				String line;
				while (true) {
					line = br.readLine();
					// Copying stops at the first empty line or at end of stream, so anything after
					// a blank line in the asset is dropped.
					if (!"".equals(line) && null != line) {
						writer.write(line + "\n");
					} else {
						break;
					}
				}
				writer.flush();
				fw.flush();
				// Storing the bundled VERSION as the installed version makes checkUpdateVersion
				// compare the downloaded VERSION against what the APK shipped.
				long resVersion = loadResVersion(act);
				SharedPreferences sp = act.getSharedPreferences("BACKUP", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putLong("version", resVersion);
				edit.commit();
				Log.e("ver"," load file.list copy VERSION to sp version= "+version);
			} catch (IOException e) {
				e.printStackTrace();
				// A partly copied record is removed so the next run copies it again rather than
				// parsing a truncated list.
				file.delete();
				Utils.showDialog(act, null, "警告：FileList文件缺失", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, null, null);
			} finally {
				try {
					if (isr != null) {
						isr.close();
					}
					if (br != null) {
						br.close();
					}
					if(fw != null){
						fw.close();
					}
					if(writer != null){
						writer.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// parseList adds into the existing listBeans_bak without clearing it, so entries from
			// an earlier load remain unless the file overrides them.
			listBeans_bak = parseList(getAssertLocalBasePath(act) + "/file.list", listBeans_bak);
			Log.d("LJ","loadLocalFileList listBeans_bak size="+listBeans_bak.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载file.list里的文件名和md5符到listBeans_bak中
	 * @param act
	 */
	public HashMap<String, ListBean> initLocalFile(Activity act) {
		// Like loadLocalFileList but never seeds from the APK: a missing record becomes an empty
		// file, which parses to no entries and leaves listBeans_bak as it was.
		try {
			String lp = getAssertLocalBasePath(act) + "/file.list";
			File file = new File(lp);
			File pf = file.getParentFile();
			if(!pf.exists()){
				pf.mkdirs();
			}
			
			if(!file.exists()){
				file.createNewFile();
			}
			Log.d("LJ","initLocalFile:: parseList"+lp);
			listBeans_bak = parseList(getAssertLocalBasePath(act) + "/file.list",listBeans_bak);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return listBeans_bak;
	}

	/**
	 * Returns 1 only when the stream was written inside savePath and its MD5 matched, otherwise 0;
	 * the input stream is closed in every case.
	 */
	public int downloadFile(String savePath,String fileName,InputStream fis, final String md5) throws IOException {
        if (!isInsideDir(savePath, fileName)) {
            Log.e("LJ::DOWNLOAD_RES", "file outside of " + savePath + ": " + fileName);
            if (fis != null) {
                fis.close();
            }
            return 0;
        }
        // The target is deleted and recreated empty before writing, so a failed download leaves an
        // empty or partial file rather than the old content.
        String totaFilePathName = savePath + "/"+fileName;
        createFile(totaFilePathName);
        curFileDownLoadSize = 0;
        return getInstance().Wirte2FileOnPath(savePath,fileName,fis,md5);
    }
    
    /**
     * Resolves both paths canonically, so ".." segments and symlinks are followed before
     * comparing; backslashes are first turned into forward slashes.
     */
    private static boolean isInsideDir(String base, String name) throws IOException {
        String b = base.replace("\\", "/");
        String n = name.replace("\\", "/");
        String dirPath = new File(b + "/").getCanonicalPath();
        String targetPath = new File(b + "/" + n).getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/app_assert2/x" from matching the
        // base "/data/app_assert"; "a/b.png" is accepted, while "../x.png" or an empty name (which
        // resolves to the base itself) is rejected.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Guarantees the parent directories exist and that the file is new and empty, removing any
     * older file at that path.
     */
    public File createFile(String bigFileName) throws IOException {
        File bigFile = new File(bigFileName);
        File bigFilePath = bigFile.getParentFile();
        if (!bigFilePath.exists()) {
            bigFilePath.mkdirs();
        }
        if (bigFile.exists()) {
        	bigFile.delete();
        }
        bigFile.createNewFile();
        return bigFile;
    }
	
	/**
	 * Private directory for music; Context.getDir creates it with the "app_" prefix if needed.
	 */
	public static String getMusicPath(Context context){
		File dir = context.getDir("assert_music", Context.MODE_PRIVATE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
	
	/**
	 * Private directory "assert_easyassist", created if missing.
	 */
	public String getEasyAssistAssertBasePath(Context context){
		File dir = context.getDir("assert_easyassist", Context.MODE_PRIVATE);
		if (!dir.exists()) {
			dir.mkdirs();
    	}
		return dir.getAbsolutePath();
	}
	
	/**
	 * Directory holding downloaded resources plus the downloaded VERSION and file.list;
	 * checkUpdateVersion and isAssertMD5Dif read from here.
	 */
	public String getAssertBasePath(Context context) {
		File dir = context.getDir("assert", Context.MODE_PRIVATE);
		if (!dir.exists()) {
			dir.mkdirs();
    	}
    	return dir.getAbsolutePath();
    }
	
	/**
	 * Directory holding only the installed-record file.list.
	 */
	public String getAssertLocalBasePath(Activity act){
		File dir = act.getDir("assert_bak", Context.MODE_PRIVATE);
		if (!dir.exists()) {
			dir.mkdirs();
    	}
    	return dir.getAbsolutePath();
	}
	
	public String getSOPath(){
		return "";
	}
	
	
    
    //判断当前资源版本是否是最新
    //返回值0：当前版本为最新版本；返回值1：当前版本不是最新版本
    //返回值3：当前应用版本不是最新应用版本3是为了凸显在当前应用版本下是不会更新资源
    public int checkUpdateVersion(Activity act){
        // Reads the downloaded VERSION and also loads version_local from preferences, which it
        // compares against.
        String path = getAssertBasePath(act)+"/VERSION";
        SharedPreferences sp = act.getSharedPreferences("BACKUP",Context.MODE_PRIVATE);
        version_local = sp.getLong("version", 0);
        File file = new File(path);
        try {
            if(file.exists()){
                FileReader fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr);
                String buf = br.readLine();
                br.close();
                Log.d("LJ","LJ FTP Version File:->"+buf);
                // An empty first line counts as up to date; a missing line (empty file) reaches
                // parseLong and returns 0 through the NumberFormatException catch.
                if("".equals(buf)){
                    return 0;
                }
                // The parsed value stays in the version field even when the method returns 3, so a
                // later updateVERSION would store it.
                version = Long.parseLong(buf);
                String file_list = getAssertBasePath(act)+"/"+"file.list";
                File lf = new File(file_list);
                int loclmainversion = getVersionCode(act) / 10;
                Log.d("LJ","LJ checkUpdateVersion version="+version+"locversion="+getVersionCode(act));
                // Example: VERSION 205000123 gives 205 and versionCode 2041 gives 204, so 205 >
                // 204 and the method returns 3 without checking version_local; with versionCode
                // 2051 both give 205 and the stored version decides.
                long mainversion = version/1000000;
                Log.d("LJ","LJ ---------mainversion"+mainversion+"              loclmainversion"+loclmainversion);
                if (mainversion > loclmainversion) {
                	return 3;
                }
                Log.d("LJ","LJ version_local "+version_local);
                Log.d("LJ","LJ version "+version);
                // Any downloaded version larger than the installed one, e.g. 205000124 against
                // 205000123, means resources must be fetched.
                if (version_local < version) {
                	return 1;
                } else {
                	return 0;
                }
            }else{
                Log.d("LJ","checkUpdateVersion  VERSION file no exist");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }
    
    /**
     * Writes the field as last set by checkUpdateVersion, or 0 if that method never parsed a
     * version in this instance.
     */
    public void updateVERSION(Activity act){
    	SharedPreferences sp = act.getSharedPreferences("BACKUP",Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putLong("version", version);
    	editor.commit();
    }
    
    /**
     * Returns null for a null context.
     */
    public static String getPackgeInfo(Context context) {
        String packgeName = null;
        if (context != null)
            packgeName = context.getPackageName();
        return packgeName;
    }
    
    /**
     * Any failure, including a null context or an unknown package, yields 0, which makes
     * versionCode/10 zero in the version checks.
     */
    public static int getVersionCode(Context context) {
        int versionCodeInt = 0;

        try {
            PackageManager manager = context.getPackageManager();
            String packgeName = getPackgeInfo(context);
            if (context != null && manager != null && !packgeName.equals(""))
                versionCodeInt = manager.getPackageInfo(packgeName, 0).versionCode;
        } catch (Exception e) {
        }

        return versionCodeInt;
    }


    
    /**
     * Copies the stream into path/filename and returns 1 if the written file's MD5 equals md5 or
     * md5 is "-1", otherwise 0; the caller's stream is owned and closed here.
     */
    public int Wirte2FileOnPath(String path,String filename,InputStream is,String md5){
        OutputStream os = null;
        int result = 0;
        path = path.replace("\\", "/");
        filename = filename.replace("\\", "/");
        try{
            byte [] buf = new byte[1024];
            int len = 0;

            File file = new File(path+"/"+filename);
            // Checked again here because this method is public and can be called without
            // downloadFile; the early return still passes through finally, which closes the input
            // stream.
            if (!isInsideDir(path, filename)) {
                Log.e("LJ::DOWNLOAD_RES", "file outside of " + path + ": " + filename);
                return result;
            }
            file.getParentFile().mkdirs();
            os = new FileOutputStream(file);
            // Reads in 1 KB chunks until end of stream; curFileDownLoadSize is not reset here, so
            // direct callers see a total that continues from the previous file.
            while((len=is.read(buf))!=-1){
                os.write(buf,0,len);
                curFileDownLoadSize+=len;
                Log.d("lcs--LJ::DOWNLOAD_RES::curFileDownLoadSize", ""
                        + curFileDownLoadSize);
            }
            // Flushing before hashing makes the whole content visible on disk to MD5FileUtil while
            // the stream is still open.
            os.flush();
           
            // "-1" means no md5 to check against
            if(MD5FileUtil.getFileMD5String(file).equals(md5) || "-1".equals(md5)){
                result = 1;
            }else {
                Log.i("md5","md5 error ");
            }
            

        }
        catch(FileNotFoundException e){
            e.printStackTrace();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        finally{
            // Both streams are closed on success, on failure and on the early return.
            try {
            	
                if(os!=null){
                    os.close();
                }
                if(is!=null){
                    is.close();
                }
                
            } catch (IOException e) {
               e.printStackTrace();
            }
        }
        return result;
    }
	
	/**
	 * Parses into the static remote list listBeans.
	 */
	public HashMap<String, ListBean> parseList(String xmlurl) throws IOException {
		return parseList(xmlurl,listBeans);
	}
	/**
	 * Adds each "name,md5" line of the file at xmlurl into the given map and returns that same
	 * map; a missing or unreadable file leaves it unchanged.
	 */
	public HashMap<String, ListBean> parseList(String xmlurl,HashMap<String, ListBean> listBeans) throws IOException {
        BufferedReader br = null;
        InputStreamReader isr =null;
        InputStream fis =null;
        Log.d("LJ","[parseList]:: resultString"+xmlurl);
        File filelist = new File(xmlurl);
        if (!filelist.exists() || !filelist.canRead()) {
            return listBeans;
        }
        Log.d("LJ","[parseList]:: CAN READ AND  EXISTS");
        try {
            fis = new FileInputStream(filelist);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            String line;
            while(true){
                line=br.readLine();
                // Parsing ends at end of file, at an empty line, or at a line that is a single
                // double-quote character.
                if(!"".equals(line)&&!"\"".equals(line)&&line!=null){
                   String[] parts = line.split(",");
                   // split drops trailing empty strings, so "a.png,abc" and "a.png,abc," both give
                   // two parts, while "a.png," gives one and "a,b,c" gives three and are skipped.
                   if (parts.length == 2) {
                       ListBean lb=new ListBean();
                       lb.filename=parts[0];
                       lb.md5=parts[1];
                       // Keys always use forward slashes; saveToFile and saveHDToFile turn them
                       // back into backslashes, so a written file parses back to the same keys. A
                       // later line with the same name replaces the earlier one.
                       lb.filename = lb.filename.replace("\\", "/");
                       listBeans.put(lb.filename,lb);
                   } else {
                       Log.d("LJ::DOWNLOAD_RES", "read file error line=" + line);
                   }
                }else{
                    Log.d("LJ::DOWNLOAD_RES", "read file last line line=" + line);
                    break;
                }
            }
            br.close();
            isr.close();
            fis.close();
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
            // The readers are closed a second time here after a normal run; an IOException from
            // these closes leaves the method through its throws clause.
            if (br != null) {
                br.close();
            }
            if (isr != null) {
                isr.close();
            }
            if (fis != null) {
                fis.close();
            }
        }
		return listBeans;
	}
	
	/**
	 * Empties only the remote and installed SD lists; nead and the HD maps are kept.
	 */
	public void clear(){
	    listBeans.clear();
	    listBeans_bak.clear();
	}
	
    /**
     * Returns true when the file under the assert directory is missing, unreadable or has an MD5
     * different from listBeans; fname must be a key of listBeans, as its md5 is read without a
     * null check.
     */
    public boolean isAssertMD5Dif(String fname,Activity act){
        String resultMD5 = null;
        String fileMD5 = listBeans.get(fname).md5;
        System.out.println("1= "+fileMD5);
        String resultString = listBeans.get(fname).filename;
        String lp = getAssertBasePath(act);
        File file = new File(lp+"/"+fname);
        try {
            if(file.exists()){
                resultMD5 = MD5FileUtil.getFileMD5String(file);
            }else{
                return true;
            }
            System.out.println("2= "+fileMD5);
            if (fileMD5.equals(resultMD5)) {
                return false;
            } else {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }
	
	
	/**
	 * Copies the remote entry into the installed record after a file is in place; an unknown key
	 * stores null, which saveToFile skips.
	 */
	public void updateLocal(String key) {
		listBeans_bak.put(key, listBeans.get(key));
	}

	/**
	 * Builds a fresh nead of remote entries whose path is absent from listBeans_bak or whose md5
	 * differs; entries present only locally are ignored.
	 */
	@SuppressWarnings("static-access")
	public HashMap<String, ListBean> getNeedUpdate(String chnlId) {
		nead = new HashMap<>();
		if (nead.size() != 0) {
			nead.clear();
		}

		// With no installed record the empty listBeans_bak itself is returned, so nothing is
		// scheduled; loadLocalFileList normally avoids this by seeding from the APK list.
		if (listBeans_bak.size() == 0) {
			Log.d("LJ::DOWNLOAD_RES", " nead " + nead.size());
			Log.d("LJ::DOWNLOAD_RES", "listBeans_bak.size() == 0 ");
			return listBeans_bak;
		}
		for (String key : listBeans.keySet()) {
			ListBean fb = listBeans.get(key);
			ListBean bakLb = listBeans_bak.get(key);
			String logMsg = "";
			if (bakLb != null && bakLb.md5.equals(fb.md5)) {
				continue;
			} else {
				// these channels skip the files listed in pSexFiles
				if ("200100500".equals(chnlId) || "203000800".equals(chnlId)) {
					// For these two channel ids a changed or new file whose path is a key of
					// pSexFiles is not added to nead.
					if (pSexFiles.get(key) != null) {
					} else {
						nead.put(key, fb);
						logMsg = "(" + key + ")";
						Log.d("LJ::DOWNLOAD_RES", "LJ Will download" + logMsg + " read channelid:->" + chnlId);
					}
				} else {
					nead.put(key, fb);
					logMsg = "(" + key + ")";
					Log.d("LJ::DOWNLOAD_RES", "LJ Will download" + logMsg + " read channelid:->" + chnlId);
				}
				if (bakLb == null) {
					Log.d("LJ","getNeedUpdate:: no locfile: "+key);
				}else{
					Log.d("LJ","getNeedUpdate::locfile: "+key+"md5"+bakLb.md5);
					Log.d("LJ","getNeedUpdate::newfile: "+key+"md5"+fb.md5);
				}
			}
		}
		return nead;
	}

	/**
	 * Rewrites assert_bak/file.list from listBeans_bak; with nuf true every entry of the last
	 * getNeedUpdate result is first merged in as if installed.
	 */
	public void saveToFile(final Activity act, boolean nuf) {
		FileWriter fw = null;
		try {

            File filelist = new File(getAssertLocalBasePath(act) + "/file.list");
            File pf = filelist.getParentFile();
            if (!pf.exists()) {
                pf.mkdirs();
            }
            if (filelist.exists()) {
                filelist.delete();
                filelist.createNewFile();
            }
        
            fw = new FileWriter(filelist);

            if (nuf) {
                listBeans_bak.putAll(nead);
            }

            // Lines follow HashMap iteration order, so their order in the file is not stable
            // between runs.
            for (String key : listBeans_bak.keySet()) {
                ListBean lb = listBeans_bak.get(key);
                if (lb != null) {
                    String listItem = lb.filename + "," + lb.md5 + "\n";
                    // Every forward slash in the line becomes a backslash, including any inside
                    // the md5 text.
                    listItem = listItem.replace("/", "\\");
                    fw.write(listItem);
                    Log.d("LJ::DOWNLOAD_RES", "savefile write " + listItem + "\n");
                }
            }
            Log.d("LJ::DOWNLOAD_RES", "savefile write over");
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
         } finally {
            if (fw != null) {
                try {
                    fw.close();
                    fw = null;
                } catch (IOException e) {
                   e.printStackTrace();
                }
           }
        }
    }
	
	/**
	 * Directory holding the downloaded HD VERSION that checkHDUpdateVersion reads.
	 */
	public String getAssertHDBasePath(Activity act){
		File dir = act.getDir("assert_hd", Context.MODE_PRIVATE);
		if (!dir.exists()) {
			dir.mkdirs();
    	}
    	return dir.getAbsolutePath();
    }
    
	/**
	 * Directory holding only the installed HD file.list.
	 */
	public String getAssertHDLocalBasePath(Activity act){
		File dir = act.getDir("assert_hd_bak", Context.MODE_PRIVATE);
		if (!dir.exists()) {
			dir.mkdirs();
    	}
    	return dir.getAbsolutePath();
	}
	
	/**
	 * Returns 1 only when the HD VERSION belongs to the app's main version, otherwise 0, including
	 * missing, empty or non-numeric files.
	 */
	public int checkHDUpdateVersion(Activity act){
		String path = getAssertHDBasePath(act)+"/VERSION";
	    Log.d("LJ","FileUitls::checkHDUpdateVersion() "+path);
	    File file = new File(path);
	    try {
	        if(file.exists()){
	            FileReader fr = new FileReader(file);
	            BufferedReader br = new BufferedReader(fr);
	            String buf = br.readLine();
	            br.close();
	            if("".equals(buf)){
	            	Log.d("LJ","FileUitls::checkHDUpdateVersion() " +
	            			"VERSION file is empty ");
	                return 0;
	            }
	            hd_version = Long.parseLong(buf);
	            long hd_version_1 = hd_version/1000000;
	            long sd_version_1 = getVersionCode(act)/10;
	            // Example: hd_version 205000010 / 1000000 = 205 and versionCode 2053 / 10 = 205,
	            // so 1 is returned; versionCode 2061 gives 206 and returns 0.
	            if ( hd_version_1 == sd_version_1 ) {
	            	Log.d("LJ","FileUitls::checkHDUpdateVersion() VERSION file HD:"+hd_version_1+" SD:"+sd_version_1);
	            	return 1;
	            }
	            Log.d("LJ","FileUitls::checkHDUpdateVersion() VERSION file isn't consistent HD:"+hd_version_1+" SD:"+sd_version_1);
	        }else{
	        	Log.d("LJ","FileUitls::checkHDUpdateVersion() VERSION file no exist");
	        }
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException | NumberFormatException e) {
	        e.printStackTrace();
	    }
	    return 0;
	}

	/**
	 * Unlike the SD path there is no seeding from the APK: a missing record becomes an empty file,
	 * so the next getHDNeedUpdate schedules every HD image.
	 */
	public void loadHDLocalFileList(Activity act) {
		Log.d("LJ","FileUitls::loadHDLocalFileList()");
		final String lp = getAssertHDLocalBasePath(act)+"/file.list";
		File file = new File(lp);
		File pf = file.getParentFile();
		if(!pf.exists()){
			pf.mkdirs();
		}
		if(!file.exists()){
			try {
				file.createNewFile();
				Log.d("LJ","FileUitls::loadHDLocalFileList() "+lp+" isn't exist !");
			} catch (IOException e) {
				e.printStackTrace();
				file.deleteOnExit();
			} 
		}else{
			// Adds into the existing listBeans_HD_bak map, keeping any entries already there.
			try {
				parseList(lp, listBeans_HD_bak);
				Log.d("LJ","FileUitls::loadHDLocalFileList() "+lp+" listBeans_HD_bak: "+listBeans_HD_bak.size());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a fresh nead_HD from listBeans_HD, keeping only image paths without spaces and, when
	 * an installed record exists, only those missing from it or with a different md5.
	 */
	public HashMap<String, ListBean> getHDNeedUpdate() {
		Log.d("LJ","FileUitls::getHDNeedUpdate()");
		nead_HD = new HashMap<String, ListBean>();
		if (nead_HD.size() != 0) {
			nead_HD.clear();
		}
		
		// An empty installed record means every filtered remote entry is scheduled.
		if (listBeans_HD_bak.size() == 0) {
			for (String key : listBeans_HD.keySet()){
				String lowerCaseKey = key.toLowerCase();
				// The test is for ".png" or ".jpg" anywhere in the lowercased path, so "Img/A.PNG"
				// and "x.png.bak" both pass, while "x.jpeg" does not.
				if (lowerCaseKey.lastIndexOf(".png") == -1 && lowerCaseKey.lastIndexOf(".jpg") == -1){
					continue;
				}
				// Any path containing a space is left out, e.g. "a b.png".
				if (lowerCaseKey.lastIndexOf(" ") != -1){
					continue;
				}
				ListBean fb = listBeans_HD.get(key);
				nead_HD.put(key, fb);
			}
		}else {
			for (String key : listBeans_HD.keySet()) {
				String lowerCaseKey = key.toLowerCase();
				if (lowerCaseKey.lastIndexOf(".png") == -1 && lowerCaseKey.lastIndexOf(".jpg") == -1){
					continue;
				}
				if (lowerCaseKey.lastIndexOf(" ") != -1){
					continue;
				}
				ListBean fb = listBeans_HD.get(key);
				ListBean bakLb = listBeans_HD_bak.get(key);
				// A path not in the installed record is new and must be fetched.
				if (bakLb == null) {
					nead_HD.put(key, fb);
					continue;
				}else if (bakLb.md5.equals(fb.md5)) {
					continue;
				}else {
					nead_HD.put(key, fb);
				}
			}
		}
		return nead_HD;
	}
	
	/**
	 * Records one HD file as installed; an unknown key stores null, which saveHDToFile skips.
	 */
	public void updateHDLocal(String key){
        listBeans_HD_bak.put(key, listBeans_HD.get(key));
    }
	
	/**
	 * Rewrites assert_hd_bak/file.list from listBeans_HD_bak in the same "name,md5" format as
	 * saveToFile, with nothing merged in first.
	 */
	public void saveHDToFile(Activity act){
		Log.d("LJ","FiltUitls::saveHDToFile()");
    	FileWriter fw = null;
        try {
            File filelist = new File(getAssertHDLocalBasePath(act)+"/file.list");
            File pf = filelist.getParentFile();
            if(!pf.exists()){
                pf.mkdirs();
            }
            if(filelist.exists()){
                filelist.delete();
                filelist.createNewFile();
            }
            	
            fw = new FileWriter(filelist);
            for(String key:listBeans_HD_bak.keySet()){
                ListBean lb = listBeans_HD_bak.get(key);
                if (lb != null){
                	String listItem=lb.filename+","+lb.md5+"\n";  
                    listItem = listItem.replace("/","\\");
                    fw.write(listItem);
                    Log.d("LJ","FiltUitls::saveHDToFile() "+listItem+"\n");
                }
            }
                
            Log.d("LJ","FiltUitls::saveHDToFile() over !");
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                   e.printStackTrace();
                }
           }
        }
    }
	
	/**
	 * Persists hd_version under its own key in the same "BACKUP" preferences that hold the SD
	 * version, so it must run after checkHDUpdateVersion has parsed a value.
	 */
	public void updateHDVERSION(Activity act){
		SharedPreferences sp = act.getSharedPreferences("BACKUP",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("hd_version", hd_version);
		editor.commit();
	}
}
