/*
 * Pulls the text of each GameUrl element that follows a GameUrls start tag in a UTF-8 XML stream,
 * then picks one URL from that list. parseXml_Ext picks by a caller-given index and returns it
 * with a fixed second value of "1", parseXml always picks the entry at position 16, and parseJSON
 * returns null. Both XML methods run the same scan loop and fall back to an empty string when the
 * chosen entry does not exist.
 */
package com.zenranex.comm.http.parser;

import android.util.Log;
import android.util.Xml;

import com.zenranex.comm.http.bean.URLConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ServerInfoXmlParser<T> extends BaseParser<T> {

	@Override
	public String[] parseXml_Ext(InputStream inputStream, int nIndex, int type) {
		String sValue1 = "";
		List<String> gameurls = null;

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					new URLConfig();
					break;
				case XmlPullParser.START_TAG:
					String startTagName = parser.getName();
					
					if("GameUrls".equalsIgnoreCase(startTagName)) {
						gameurls = new ArrayList<String>();
					}else if("GameUrl".equalsIgnoreCase(startTagName)) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the next() call below moves past it.
						gameurls.add(parser.nextText());
					}
					
					break;
				case XmlPullParser.END_TAG:
					String endTagName = parser.getName();
					if ("GameUrls".equalsIgnoreCase(endTagName)) {
					}else if ("GameUrl".equalsIgnoreCase(endTagName)){
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			// Errors end the scan but keep the URLs collected so far, which the lookup below still
			// uses.
			Log.d("LJ", "LJ parseXML excepton1:" + e.getMessage());
			e.printStackTrace();
		}catch (IOException e) {
			Log.d("LJ", "LJ parseXML excepton2:" + e.getMessage());
			e.printStackTrace();
		}catch (Exception e) {
			Log.d("LJ", "LJ parseXML excepton3:" + e.getMessage());
			e.printStackTrace();
		}

		if (null != gameurls) {
			Log.d("LJ", "LJ::xml gameurls.size() " + gameurls.size());
		}
		// The size checks stop get from running past the end; an index that is too large leaves
		// the empty default.
		if(null != gameurls && gameurls.size() > 0 && gameurls.size() > nIndex) {
			sValue1 = gameurls.get(nIndex);
			Log.d("LJ", "LJ::xml test1 gameurls.size() > nIndex" + gameurls.size() + "," + nIndex);
		}
		Log.d("LJ", "LJ::xml sValue1,sValue2 " + sValue1 + ",1");
		return new String[] {sValue1, "1"};
	}
	
	
	@Override
	public String parseXml(InputStream inputStream) {
		String sUrl = "";
		String nextString = null;
		List<String> gameurls = null;

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					new URLConfig();
					break;
				case XmlPullParser.START_TAG:
					String startTagName = parser.getName();
					
					if("GameUrls".equalsIgnoreCase(startTagName)) {
						gameurls = new ArrayList<String>();
					}else if("GameUrl".equalsIgnoreCase(startTagName)) {
						gameurls.add(parser.nextText());
					}
					
					break;
				case XmlPullParser.END_TAG:
					String endTagName = parser.getName();
					if ("GameUrls".equalsIgnoreCase(endTagName)) {
					}else if ("GameUrl".equalsIgnoreCase(endTagName)){
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// the URL used is the one at index 16
		if(null != gameurls && gameurls.size() > 16) {
			// Position 16 is the seventeenth GameUrl; it is returned only when the list has 17 or
			// more entries, otherwise the empty string is used.
			nextString = gameurls.get(16);
		}else {
			nextString = "";
		}
		
		if (nextString != null) {
			sUrl = nextString;
		}
		
		return sUrl;
	}
	
	@Override
	public <T> T parseJSON(String result) throws JSONException {
		return null;
	}

}
