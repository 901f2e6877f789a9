/*
 * Reacts to broadcasts whose action is "Click" by clearing all of the app's notifications and
 * bringing a screen to the front; every other action is only logged. The screen is the activity
 * PlatformHandler reports, or an implicit intent when it reports none.
 */
package com.zenranex;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {
    static final String action_boot = "android.intent.action.RECEIVE_BOOT_COMPLETED";
    private PendingIntent mAlarmSender;

    @Override
    public void onReceive(Context context, Intent intent) {
        String sAction = intent.getAction();
        String nType = intent.getStringExtra("type");
        Log.d(getClass().getSimpleName(), "LJ sAction:" + sAction+" nType:"+ nType+" context PackageName:" + context.getPackageName());

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The match ignores case, so "click" or "CLICK" also trigger the relaunch.
        if (sAction.equalsIgnoreCase("Click")){
            nm.cancelAll();

            Activity ai = PlatformHandler.GetSelfActivity();
            if (ai==null) {
                Intent newIntent = new Intent();
                // The action is the package name, so this resolves only if some activity declares
                // that action in an intent filter.
                newIntent.setAction(context.getPackageName());
                // A receiver's Context is not an activity, so starting one needs a new task.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
                return;
            }
            Intent newIntent = new Intent(context, ai.getClass());
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);
        }

        Log.e("fxd", "114444---------------------------------------------------------------|-------------------------------------------------------");
    }
}
