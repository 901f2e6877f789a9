/*
 * Converts sizes drawn for a 480-wide design into pixels and sp for the current screen, and reads
 * colours, orientation and screen size from the context's resources.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：界面按 480x800 的设计尺寸绘制，按屏幕短边换算成像素。
 */
public class Util {
	private static final float DESIGN_SHORT_SIDE = 480f;

	/** 设计尺寸换算为像素 */
	public static int getInt(Context context, int designSize) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Scales by the screen's shorter side, so portrait and landscape give the same size: 16 on
		// a 720x1280 screen is 16*720/480 = 24 px.
		return Math.round(designSize * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_SHORT_SIDE);
	}

	/** 设计字号换算为 setTextSize 所用的 sp */
	public static int getTextSize(Context context, int designSize) {
		// Divides that pixel size by scaledDensity because setTextSize takes sp: 27 px at
		// scaledDensity 2 is 13.5, rounded to 14.
		return Math.round(getInt(context, designSize) / context.getResources().getDisplayMetrics().scaledDensity);
	}

	public static int getColor(Context context, int colorId) {
		return context.getResources().getColor(colorId);
	}

	/** 是否竖屏 */
	public static boolean isProt(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
