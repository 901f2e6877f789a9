/*
 * Plain holder of a user's umid and name; RecordAdapter queries records by the umid.
 */
package com.dorrevik.to;

/**
 * 平台用户：记录查询按它进行
 */
public class UserTO {
	public String umid;
	public String userName;

	public UserTO(String umid, String userName) {
		this.umid = umid;
		this.userName = userName;
	}
}
