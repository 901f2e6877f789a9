/*
 * Builds the Request objects MTHttp consumes: one kind for the server list and one for a file,
 * whose URL and save path share a relative path. Callers reach it through a lazily created shared
 * instance.
 */
package com.zenranex.comm.http;

import com.zenranex.comm.http.bean.Request;

public class RequestMaker {
	private static RequestMaker instance;

	public static RequestMaker getInstance() {
		if (instance == null) {
			instance = new RequestMaker();
		}
		return instance;
	}

	public Request getServerListRequest(String url) {
		Request request = new Request();
		request.url = url;
		request.requestType = Request.SERVER_LIST;
		return request;
	}

	/** baseUrl + dir + "/" + fileName, saved as dir/fileName under savePath; md5 "-1" is not checked. */
	public Request getFileRequest(String baseUrl, String dir, String savePath, String fileName, String md5) {
		Request request = new Request();
		// Example: baseUrl "B/", dir "res", fileName "a.png" gives "B/res/a.png". An empty dir
		// gives "B/a.png". No separator is added after baseUrl, so it must end with "/".
		String path = "".equals(dir) ? fileName : dir + "/" + fileName;
		request.url = baseUrl + path;
		request.requestType = Request.FILE;
		// The relative path, not the bare name, is stored so the file lands in the same
		// subdirectory under savePath.
		request.fileName = path;
		request.filePath = savePath;
		request.newmd5 = md5;
		return request;
	}
}
