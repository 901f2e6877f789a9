/*
 * Logs the raw reply text and always returns null, so authorization replies yield no object.
 */
package com.zenranex.comm.http.parser;

import android.util.Log;

import org.json.JSONException;

public class AuthorizeParser extends BaseParser<Object> {

	@Override
	public <T> T parseJSON(String result) throws JSONException {
		Log.d("LJ callback", "parseJSON " + result);
		return null;
	}


}
