/*
 * Routes a message to the android Log method matching its level, and logs unknown levels as errors
 * with the level shown; the constant isLog flag is false, so every call does nothing.
 */
package com.zenranex.comm.utils;

import android.util.Log;

public class LogUtil {
	private static final boolean isLog = false;
	
	public static void log(String TAG, int level, String msg, Throwable t){
		if(isLog){
			switch(level){
				case Log.VERBOSE:
					Log.v(TAG, msg, t);
					break;
				case Log.DEBUG:
					Log.d(TAG, msg, t);
					break;
				case Log.INFO:
					Log.i(TAG, msg, t);
					break;
				case Log.WARN:
					Log.w(TAG, msg, t);
					break;
				case Log.ERROR:
					Log.e(TAG, msg, t);
					break;
				default:
					Log.e(TAG, "LJlog level is" + level, t);
			}
		}
	}
	
	public static void log(String TAG, int level, String msg){
		if(isLog){
			log(TAG, level, msg, null);
		}
	}
	
	
}
