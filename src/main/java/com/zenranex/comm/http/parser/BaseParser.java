package com.zenranex.comm.http.parser;

import java.io.InputStream;

import org.json.JSONException;

/**
 * Default implementations return empty results so subclasses override only the formats they read.
 */
public abstract class BaseParser<T> {
	public static final String ERROR = "error";
	public static final String MSG = "msg";
	
	public String[] parseXml_Ext(InputStream inputStream, int nIndex, int type) {
		String sValue[] = {"", ""};
		return sValue;
		
	}
	
	public String parseXml(InputStream inputStream) {
		String sUrl = "";
		return sUrl;
	}
	
	/**
	 * Declares its own type parameter, so the return type comes from the call site, not from the
	 * class's T.
	 */
	public abstract <T> T parseJSON(String result) throws JSONException;
		
}
