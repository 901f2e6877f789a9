/*
 * Keeps a static handle to the running application object, set in onCreate, plus a process-wide
 * loading flag.
 */
package com.zenranex.comm.application;

public class MySdkApplication extends MyApplication {
	private static MySdkApplication instance;
	/** 进程内首次进入游戏时显示加载界面并初始化 SDK */
	public static boolean showLoading = true;

	public static MySdkApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Assigned before super.onCreate so getInstance already returns this object during the
		// parent's setup.
		instance = this;
		super.onCreate();
	}
}
