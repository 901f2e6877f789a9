/*
 * Supplies a device identifier stored as "mac" in the private preferences file "locojoymac".
 * getMacAddress returns the stored value when it is usable. Otherwise it builds a new value
 * through a chain of sources that ends in a random UUID, then saves it, so later calls get the
 * same value back. checkMacAddress runs that lookup and opens a blocking retry/exit dialog only
 * when the lookup throws. The retry listener sets the dialog's showing flag through reflection,
 * which decides whether the dialog closes or stays open.
 */
package com.zenranex.comm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.UUID;

public class NetworkInf {

	private Context context;
	private Handler handler;
	/**
	 * Placeholder value that every check here treats the same as an empty address.
	 */
	private String InvalidMac = "020000000000";

	public NetworkInf(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public String getMacAddress() {
		String macaddress = getMacAddressFromFile();
		Log.d("LJ Networkd", "getMacAddressFromFile macaddress : " + macaddress);
		// An empty or placeholder stored value triggers a fresh lookup, and the result is saved at
		// once so later calls reuse it instead of making a new random value.
		if (macaddress.equals("") || macaddress.equals(InvalidMac)) {
			macaddress = getMacAddressImp();
			setMacAddressToFile(macaddress);
			Log.d("LJ Networkd", "getMacAddressImp macaddress : " + macaddress);
		}
		Log.d("LJ Networkd", "getMacAddress macaddress : " + macaddress);
		return macaddress;
	}

	public void checkMacAddress() {
		String macaddress = "";
		try {
			macaddress = getMacAddress();
			// getMacAddress falls back to a random value, so it does not return empty and this
			// branch returns. The check below and the dialog run only if an exception escapes the
			// lookup.
			if (!macaddress.equals("")) {
				setMacAddressToFile(macaddress);
				return;
			}

			macaddress = getMacAddressFromFile();
			if (!macaddress.equals("") && !macaddress.equals(InvalidMac)) {
				return;
			}
		} catch (Exception e) {

		}

		// The dialog is built on the context passed to the constructor, so that context must be
		// able to show windows.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setPositiveButton("重试", reTryOcl);
		builder.setNegativeButton("退出", nullOcl);
		TextView text = new TextView(context);
		text.setText("请您手动开启无线wifi后，返回游戏重试。详情点击：http://support.example/ClientErrorHelp.html");
		text.setTextSize(20);
		text.setPadding(10, 10, 10, 10);
		text.setSelected(false);
		// The help link becomes tappable; LinkMovementMethod delivers the clicks.
		text.setAutoLinkMask(Linkify.WEB_URLS);
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		builder.setView(text);
		Dialog dailog = builder.create();
		// The back key and outside touches cannot close the dialog, so the user has to pick retry
		// or exit.
		dailog.setCancelable(false);
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();
	}

	/**
	 * A missing key, a null preferences object or any exception all come back as an empty string,
	 * so callers never see null.
	 */
	private String getMacAddressFromFile() {
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					"locojoymac", Context.MODE_PRIVATE);
			if (preferences == null) {
				return "";
			}
			String str = preferences.getString("mac", null);
			if (str == null) {
				return "";
			} else {
				return str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * commit writes synchronously, so the value is stored before this method returns.
	 */
	private void setMacAddressToFile(String macaddress) {
		SharedPreferences preferences = context.getSharedPreferences(
				"locojoymac", Context.MODE_PRIVATE);
		if (preferences == null) {
			return;
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("mac", macaddress);
		editor.commit();
	}

	/**
	 * clear removes every key in "locojoymac", not only "mac".
	 */
	private void clearMacAddressFromFile() {
		SharedPreferences preferences = context.getSharedPreferences(
				"locojoymac", Context.MODE_PRIVATE);
		if (preferences == null) {
			return;
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * The wifi, wlan and eth sources are tried in order, and each later one runs only while the
	 * value is still null, empty or the placeholder. Because all three return an empty string, the
	 * random fallback is always reached.
	 */
	private String getMacAddressImp() {
		String macaddress = getMacAddressFromWifi();
		if (macaddress == null || macaddress.equals("")
				|| macaddress.equals(InvalidMac)) {
			macaddress = getMacAddressFromHardware_wlan();
		}
		if (macaddress == null || macaddress.equals("")
				|| macaddress.equals(InvalidMac)) {
			macaddress = getMacAddressFromHardware_eth();
		}
		if (macaddress == null || macaddress.equals("")
				|| macaddress.equals(InvalidMac)) {
			macaddress = UUID.randomUUID().toString();
			// A UUID string of 36 characters with four hyphens becomes 32 hex characters after the
			// hyphens are removed.
			macaddress = macaddress.replace("-", "");
			Log.d("LJ Network", "getMacAddressImp randomUUID: " + macaddress);
		}
		return macaddress;
	}

	private String getMacAddressFromWifi() {
		return "";
	}

	private String getMacAddressFromHardware_wlan() {
		return "";
	}

	private String getMacAddressFromHardware_eth() {
		return "";
	}

	/**
	 * Retry runs the lookup again. On success it shows a notice dialog and closes this one;
	 * otherwise it keeps this dialog on screen.
	 */
	private DialogInterface.OnClickListener reTryOcl = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				String macaddress = getMacAddress();
				if (!macaddress.equals("")) {
					setMacAddressToFile(macaddress);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("提示");
					builder.setMessage("如果您的wifi没有连接到互联网，请您检查路由器；或关闭wifi选择2G·3G网络");
					builder.setPositiveButton("确定", okOcl);
					Dialog dailog = builder.create();
					dailog.setCancelable(false);
					dailog.setCanceledOnTouchOutside(false);
					dailog.show();

					// Mark the dialog as showing so dismiss() really closes it
					Class<?> clazz = dialog.getClass();
					clazz = clazz.getSuperclass();
					Field field = clazz.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
					dialog.dismiss();
				} else {
					// Mark the dialog as not showing so the button click keeps it open
					Class<?> clazz = dialog.getClass();
					clazz = clazz.getSuperclass();
					Field field = clazz.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);
				}
				return;
			} catch (Exception e) {
			}
		}
	};
	private DialogInterface.OnClickListener nullOcl = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				Class<?> clazz = dialog.getClass();
				clazz = clazz.getSuperclass();
				Field field = clazz.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
				dialog.dismiss();
				// Ends the app's own process after closing the dialog; if reflection throws first,
				// dismiss and the kill are both skipped.
				android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception e) {
			}
			return;
		}
	};
	/**
	 * An empty body; the notice dialog closes through the standard button handling of AlertDialog.
	 */
	private DialogInterface.OnClickListener okOcl = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			return;
		}
	};
}
