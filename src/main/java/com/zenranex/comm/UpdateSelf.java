/*
 * A background thread that asks the update URL for a JSON reply. When MsgCode is "1", it opens the
 * DownUrl link for the user. Progress and outcome go to the caller's Handler as UiMsg codes.
 * handler and activity are set to null after each outcome. download streams a file to disk,
 * posting percentage messages, and then starts an APK install.
 */
package com.zenranex.comm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateSelf extends Thread {
	private Activity activity;
	private Handler handler;

	public UpdateSelf(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// With a handler but no activity, FAIL is still reported; with no handler, nothing can
			// be reported and the thread just exits.
			if (this.handler == null || activity == null) {
				if (this.handler != null) {
					this.handler.sendEmptyMessage(UiMsg.MT_DLFAIL_UPDATE);
				}
				this.handler = null;
				this.activity = null;
				return;
			}
			
			this.handler.sendEmptyMessage(UiMsg.MT_CHECK_UPDATE);
			// This call runs on this worker thread, so the UI thread is not blocked while the
			// request waits.
			String strJson = Utils.requestGet(Utils.updateUrl);

			Log.e("xc", "xc-------updateUrl=" + Utils.updateUrl + "result="
					+ strJson);
			if (!strJson.equals("")) {
				JSONObject jo = new JSONObject(strJson);

				// getString throws when MsgCode or DownUrl is missing; the catch below turns that
				// into the no-update result.
				if (jo.getString("MsgCode").equals("1")) {
					Utils.openURL(activity, jo.getString("DownUrl"));
					this.handler.sendEmptyMessage(UiMsg.MT_DLFINISH_UPDATE);
					this.handler = null;
					this.activity = null;
					return;
				}
			}
		} catch (Exception ex) {

		}

		// Reached when the reply is empty, MsgCode is not "1", or any earlier step throws. Since
		// handler was non-null after the first check, this send has a target.
		this.handler.sendEmptyMessage(UiMsg.MT_NO_UPDATE);
		this.handler = null;
		this.activity = null;
	}

	@SuppressWarnings("unused")
	private void download(String url) {
		try {
			// Everything after the last slash becomes the file name, so a URL ending in /game.apk
			// gives game.apk.
			String path = url.substring(url.lastIndexOf("/") + 1);
			path = Utils.getDownloadPath(path, activity);
			// An empty path from getDownloadPath is reported as no space, and nothing is
			// downloaded.
			if (path.equals("")) {
				handler.sendEmptyMessage(UiMsg.MT_NOSPACE_UPDATE);
				return;
			}

			File file = new File(path);

			FileOutputStream outstream = new FileOutputStream(file);
			URL u = new URL(url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.connect();
			InputStream is = c.getInputStream();

			int contentLength = c.getContentLength(); // 文件大小
			byte buffer[] = new byte[1024];
			int readlenTotal = 0;
			int readLen = 0;
			while (readlenTotal < contentLength) {

				// 将输入流里面的数据读到byte数组当中,并记录实际读取到的字节数
				readLen = is.read(buffer);
				// 将byte数组当中实际读取到的字节数写入到输出流当中
				outstream.write(buffer, 0, readLen);
				// 每次读取之后,当前读取到的总共字符串加上刚读取到的字节数
				readlenTotal = readlenTotal + readLen;

				Bundle bundle = new Bundle();
				// The float cast keeps the fraction: 512 of 2048 bytes gives 0.25 × 100 = 25;
				// without it, the integer division would give 0 until the end.
				int current = (int) ((float) (readlenTotal) / contentLength * 100);
				bundle.putInt("progress", current);
				
				Message msg = new Message();
				msg.what = UiMsg.MT_DLPROGRESS_UPDATE;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			outstream.flush();
			is.close();
			outstream.close();

			// The install starts only after both streams are closed, so the installer sees the
			// complete file.
			Utils.installApk(path, activity);
			handler.sendEmptyMessage(UiMsg.MT_DLFINISH_UPDATE);
		} catch (Exception e) {
			// 下载失败
			handler.sendEmptyMessage(UiMsg.MT_DLFAIL_UPDATE);
			e.printStackTrace();
		}
	}
}
