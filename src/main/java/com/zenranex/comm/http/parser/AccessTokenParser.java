/*
 * Reads an access-token JSON reply and copies its access_token, expires_in, remind_in and uid
 * values, each as a string, into an Accesstoken.
 */
package com.zenranex.comm.http.parser;

import com.zenranex.comm.http.bean.Accesstoken;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenParser extends BaseParser<Accesstoken> {

	@Override
	public Accesstoken parseJSON(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// Each of the four keys is required; getString throws JSONException when one is absent.
		String access_token = jsonObject.getString("access_token");
		String expires_in = jsonObject.getString("expires_in");
		String remind_in = jsonObject.getString("remind_in");
		String uid = jsonObject.getString("uid");
		return new Accesstoken(access_token, expires_in, remind_in, uid);
	}
}
