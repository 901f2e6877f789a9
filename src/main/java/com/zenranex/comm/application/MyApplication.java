/*
 * Routes every network request through one bound BusinessService. While `business` is null,
 * requestNetWork queues each request and listener pair in `waiting`. It calls bindService only
 * when the queue was empty, so a burst of early calls binds once. The connection callback then
 * sends the queued pairs in arrival order and empties the queue. On disconnect `business` goes
 * null again, so the next request queues and calls bindService once more.
 */
package com.zenranex.comm.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.zenranex.comm.http.MTHttp;
import com.zenranex.comm.http.bean.Request;
import com.zenranex.comm.service.BusinessService;
import com.zenranex.comm.service.BusinessServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds BusinessServiceImpl on the first request and hands each network request to it; requests
 * made before the service is bound wait for it.
 */
public class MyApplication extends Application {
	private BusinessService business;
	/**
	 * Each entry is a two-element array {Request, listener}, read back by position in
	 * onServiceConnected.
	 */
	private final List<Object[]> waiting = new ArrayList<Object[]>();

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("LJ MyApplication", "BusinessService connected");
			// The cast requires the binder handed back by the bound service to implement
			// BusinessService; otherwise a ClassCastException is thrown here.
			business = (BusinessService) service;
			for (Object[] one : waiting) {
				business.requestNetWork((Request) one[0], (MTHttp.OnCompleteListener) one[1]);
			}
			// Cleared after draining so a pair is never sent twice and the next bind is triggered
			// by a fresh, empty queue.
			waiting.clear();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			business = null;
		}
	};

	public void requestNetWork(Request request, MTHttp.OnCompleteListener listener) {
		if (business == null) {
			// Only the call that finds the queue empty binds. For example, three calls before
			// connection give one bindService and three queued pairs, all sent on connect.
			if (waiting.isEmpty()) {
				bindService(new Intent(this, BusinessServiceImpl.class), connection, Context.BIND_AUTO_CREATE);
			}
			waiting.add(new Object[] { request, listener });
		} else {
			business.requestNetWork(request, listener);
		}
	}
}
