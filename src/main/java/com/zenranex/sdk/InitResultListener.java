/*
 * Callback reporting the initialization outcome as a bare int code.
 */
package com.zenranex.sdk;

public interface InitResultListener {
	public void onInitResult(int resultCode);
}
