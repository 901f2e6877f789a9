/*
 * Mutable holder of an Activity and five string settings, all public.
 */
package com.zenranex.sdk;

import android.app.Activity;

/** SDK接口初始化参数 */
public class InitBundle {
	public Activity context;
	public String type;
	public String appId;
	public String appKey;
	public String channelId;
	public String subChannelId;
}
