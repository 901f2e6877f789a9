/*
 * Startup activity that registers the SDK application and, while showLoading is set, creates the
 * SDK and initializes PlatformHandler.
 */
package com.zenranex;

import android.os.Bundle;

import com.zenranex.comm.MyActivity;
import com.zenranex.comm.application.MySdkApplication;
import com.zenranex.sdk.ZenranexSDK;

public class IamMT extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.SetApplication(MySdkApplication.getInstance());
		// 仅在首次显示加载时初始化 SDK
		if(MySdkApplication.showLoading){
			// Cleared before enableRun is checked, so later creations skip initialization.
			MySdkApplication.showLoading = false;
			if (enableRun()) {
				super.initOther(new ZenranexSDK());
				PlatformHandler.init(this, handler, IamMT_channelid,"");
			}
		}
	}
}
