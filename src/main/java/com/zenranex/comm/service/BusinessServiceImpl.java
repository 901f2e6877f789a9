/*
 * Bound service that forwards network requests: clients bind, receive the binder created in
 * onCreate, and call requestNetWork, which logs the request and hands it to sendRequest. Each
 * request then runs on a fresh MTHttp whose completion is reported to the caller's listener.
 */
package com.zenranex.comm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zenranex.comm.application.MyApplication;
import com.zenranex.comm.http.MTHttp;
import com.zenranex.comm.http.bean.Request;

public class BusinessServiceImpl extends Service {
	private MyApplication softApplication;
	private ConnServiceBinder connServiceBinder; 
	
	@Override
	public void onCreate() {
		Log.d("LJ BusinessServiceImpl::onCreate()", "");
		super.onCreate();
		
		// The cast requires the app's Application class to be MyApplication; otherwise onCreate
		// throws ClassCastException.
		softApplication = (MyApplication) this.getApplicationContext();
		connServiceBinder = new ConnServiceBinder();
		
		System.out.println("bussiness oncreate");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("LJ BusinessServiceImpl::onBind()", "");
		System.out.println("bussiness bind");
		// The same binder object is returned to every binding client.
		return connServiceBinder;
	}

	public void sendRequest(Request request, MTHttp.OnCompleteListener listener) {
		Log.d("LJ BusinessServiceImpl::sendRequest()", "url:" + request.url
				+ " requestType:" + request.requestType
				+ " paramsString:" + request.paramsString
				+ " picName:" + request.picName
				+ " picPath:" + request.picPath
				+ " fileName:" + request.fileName
				+ " filePath:" + request.filePath
				+ " newmd5:" + request.newmd5
				+ " status:" + request.status);
		// A new MTHttp per call keeps each request paired with its own listener.
		MTHttp mtHttp = new MTHttp();
		mtHttp.setOnCompleteListener(listener);
		mtHttp.execute(request);
	}
	
	/**
	 * An inner, non-static class, so its calls reach the enclosing service's sendRequest.
	 */
	class ConnServiceBinder extends Binder implements BusinessService {

		@Override
		public void requestNetWork(Request request, MTHttp.OnCompleteListener listener) {
			Log.d("LJ BusinessServiceImpl::requestNetWork()", "url:" + request.url
					+ " requestType:" + request.requestType 
					+ " paramsString:" + request.paramsString
					+ " picName:" + request.picName
					+ " picPath:" + request.picPath
					+ " fileName:" + request.fileName
					+ " filePath:" + request.filePath
					+ " newmd5:" + request.newmd5
					+ " status:" + request.status);
			sendRequest(request, listener);
		}

	}
	
}
