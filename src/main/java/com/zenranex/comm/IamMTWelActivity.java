/*
 * Welcome screen that tells the shared WelActivity base which main activity class and which
 * application instance to use, then runs its normal creation.
 */
package com.zenranex.comm;

import android.os.Bundle;

import com.zenranex.IamMT;
import com.zenranex.comm.application.MySdkApplication;

public class IamMTWelActivity<T> extends WelActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both setters run before super.onCreate, so the values are already in place when the base
		// onCreate starts.
		SetMainActivityClass(IamMT.class);
		SetApplication(MySdkApplication.getInstance());
		super.onCreate(savedInstanceState);
	}
	
}
