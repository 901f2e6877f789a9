/*
 * Two server-list addresses in one array, picked by index, so callers never hold a URL literal
 * themselves.
 */
package com.zenranex.comm.application;

public class Constant {
	/** 服务器列表地址，按 IamMT_ApkGo 取用：0 测试，1 正式 */
	public static final String[] SERVERLIST_URLS = {
			"http://serverlist-test.zenranex.example/serverlist",
			"http://serverlist.zenranex.example/serverlist" };
}
