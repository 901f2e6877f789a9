/*
 * Activity that only runs the framework's default creation and shows nothing.
 */
package com.zenranex.resources;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
