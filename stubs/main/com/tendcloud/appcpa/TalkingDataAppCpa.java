/* Plain stand-in for TalkingData's AppCPA tracker, which is not to be had here: see stubs/README.md. */
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {
    /** The app id and channel of the last init, for a run to read. */
    public static String appId;
    public static String channel;

    public static void init(Context context, String id, String channelId) {
        // Only stores both values, while TalkingData's own init starts its tracker, which reports
        // to TalkingData's service.
        appId = id;
        channel = channelId;
    }
}
