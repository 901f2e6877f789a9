/*
 * Plain holder for an access-token reply; the constructor fills all four public string fields,
 * which stay mutable afterwards.
 */
package com.zenranex.comm.http.bean;

public class Accesstoken {
	public String access_token;
	public String expires_in;
	public String remind_in;
	public String uid;

	public Accesstoken(String access_token, String expires_in, String remind_in, String uid) {
		this.access_token = access_token;
		this.expires_in = expires_in;
		this.remind_in = remind_in;
		this.uid = uid;
	}
}
