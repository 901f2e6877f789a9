/*
 * The single operation MyApplication forwards requests through once its service is bound.
 */
package com.zenranex.comm.service;

import com.zenranex.comm.http.MTHttp;
import com.zenranex.comm.http.bean.Request;

public interface BusinessService {
	void requestNetWork(Request request, MTHttp.OnCompleteListener listener);
}
