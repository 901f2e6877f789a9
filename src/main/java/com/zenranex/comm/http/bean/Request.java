/*
 * Mutable bag filled by RequestMaker and read by MTHttp; requestType holds SERVER_LIST or FILE and
 * decides how the response body is handled.
 */
package com.zenranex.comm.http.bean;

/** What MTHttp fetches: the server list (read by its parser) or a file saved under filePath. */
public class Request {
	public static final int SERVER_LIST = 1;
	public static final int FILE = 2;

	public String url;
	public int requestType;
	public String paramsString;
	public String picName;
	public String picPath;
	public String fileName;
	public String filePath;
	public String newmd5;
	public int status;
}
