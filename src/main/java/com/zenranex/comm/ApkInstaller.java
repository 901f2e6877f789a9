/*
 * Keeps an activity for later use; install() has an empty body, and a private helper opens a URL
 * through the system instead.
 */
package com.zenranex.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ApkInstaller {
	private Activity mActivity = null;

	public ApkInstaller(Activity activity) {
		this.mActivity = activity;
	}

	public void install() {
	}

	/**
	 * Any activity that handles ACTION_VIEW for the parsed URI is started; the method returns true
	 * whenever startActivity returns without throwing.
	 */
	private boolean processInstall(Context context, String url, String runname) {
		Uri uri = Uri.parse(url);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		return true;
	}
}
