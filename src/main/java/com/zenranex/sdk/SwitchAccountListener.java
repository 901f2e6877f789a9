/*
 * Callback reporting an account-switch outcome as a bare int code.
 */
package com.zenranex.sdk;

public interface SwitchAccountListener {
	public void onSwitchAccountResult(int resultCode);
}
