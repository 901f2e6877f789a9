/*
 * Base for reply parsers: the XML methods give empty results (two empty strings, or one) unless
 * overridden, while parseJSON must be supplied by each subclass.
 */
package com.zenranex.comm.http.parser;

import java.io.InputStream;

import org.json.JSONException;

public abstract class BaseParser<T> {
	public static final String ERROR = "error";
	public static final String MSG = "msg";
	
	public String[] parseXml_Ext(InputStream inputStream, int nIndex, int type) {
		return new String[] {"", ""};
	}
	
	public String parseXml(InputStream inputStream) {
		return "";
	}
	
	public abstract <T> T parseJSON(String result) throws JSONException;
		
}
