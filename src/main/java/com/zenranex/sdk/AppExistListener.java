/*
 * Single-method callback carrying no data; implementers react to the event alone.
 */
package com.zenranex.sdk;

public interface AppExistListener {
	public void onAppExist();
}
