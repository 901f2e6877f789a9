/*
 * Every 30 minutes while started is true, it POSTs the fixed channel id to a push URL. The URL
 * also carries the device id and the last received id and timestamp. post runs the request on a
 * new thread and joins it. That thread stores the reply, and GetXml updates ID and when, so each
 * request reports back what the previous reply contained. Separately, each onStart begins a
 * Handler loop that increments intCounter once a second until onDestroy.
 */
package com.zenranex;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class NoticeReceiver extends Service {
    private static final String TAG = "fxd";
    /**
     * Sent both as the channel query value and as the raw request body.
     */
    private static String mainChannelId = "200102700";
    private Timer timer;
    private NotificationManager mNM;

    private Handler objHandler = new Handler();
    private int intCounter = 0;
    private boolean started = true;
    private String reply = "";
    /**
     * Both start at 0. Each parsed reply overwrites them with its timestamp and id, and the next
     * URL sends them back.
     */
    long when = 0;
    long ID = 0;

    public void onCreate() {
        super.onCreate();
        Log.d("fxd", "=========================================>fxd Create");
        // Needs the phone-state permission. The value is read once here and captured by the timer
        // task.
        String android_id = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if(started){
                    Log.d("fxd-----------------", "zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz");
                    String Channel = mainChannelId;
                    byte[] Channelb = Channel.getBytes();

                    // On the first run Time and ID are both 0, because no reply has been parsed
                    // yet.
                    String URL = "http://push.vendor.example?&gameid=50&channel=" + Channel + "&Time=" + when + "&IMEI=" + android_id + "&ID=" + ID;
                    // Runs on the Timer thread and blocks it until the request thread has
                    // finished.
                    String s = post(Channelb, URL);
                    showNotification(s);
                }
            }
        }, 0, 1000*60*30);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i("fxd", "=========================================>fxd Start");
        // Every onStart queues another chain, so two starts make the counter advance twice per
        // second.
        objHandler.postDelayed(mTasks, 1000);
        super.onStart(intent, startId);
    }

    private Runnable mTasks = new Runnable() {
        public void run() {
            intCounter++;
            Log.i("HELP", "FXD");
            // Reposts itself, so it runs once a second on the main looper until removed.
            objHandler.postDelayed(mTasks, 1000);
        }
    };

    public IBinder onBind(Intent intent) {
        Log.i("fxd", "==============================================>fxd");
        return null;
    }


    public boolean onUnbing(Intent intent) {
        Log.i("fxd", "==============================================>fxd Unbing");
        return false;
    }

    public void onRebind(Intent intent) {

        Log.i("fxd", "==============================================>fxd intent");

    }

    public void onDestroy() {


        Log.i("fxd", "==============================================>fxd Destory");
        timer.cancel();
        // Removes every pending post of mTasks, whichever start queued it.
        objHandler.removeCallbacks(mTasks);
        super.onDestroy();
    }

    // 目前不显示任何通知
    private void showNotification(String text) {
        if(text != null)
        {
            "".equals(text);
        }
    }

    public class LocalBinder extends Binder {
        public NoticeReceiver getService() {
            return NoticeReceiver.this;
        }
    }

    /**
     * Returns the shared reply field after the request thread ends. On a non-200 status, an
     * exception or an interrupted join, reply is left as it was, so the previous content comes
     * back again.
     */
    public String post(final byte[] body, final String httpUrl){

        Thread thread =new Thread(){
            public void run(){
                ByteArrayEntity entity = new ByteArrayEntity(body);
                entity.setContentType("application/octet-stream");
                HttpPost post = new HttpPost(httpUrl);
                post.setEntity(entity);
                try{
                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpResponse httpResponse = client.execute(post);
                    int httpcode = httpResponse.getStatusLine().getStatusCode();
                    // Stays "-1" only when a 200 response has an empty or blank body, and that
                    // "-1" is then stored as the reply.
                    String result = "-1";
                    if (httpcode == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        ByteArrayInputStream is = null;
                        if (!(strResult == null || strResult.trim().equals(""))) {
                            is = new ByteArrayInputStream(strResult.getBytes());
                            result = GetXml(is);
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (result != null) {
                            Log.d("mresult11", result);
                            reply = result;
                        }
                    }
                }
                catch (Exception e1)
                {
                }

            }
        };
        thread.start();
        try {
            // the caller gets this request's reply
            thread.join();
        } catch (InterruptedException e) {
        }
        return reply;
    }
    /**
     * Walks the whole document. Text of an id or timestamp element must be a decimal long;
     * otherwise parsing throws. If several content elements appear, the last one wins, and with
     * none it returns "".
     */
    public String GetXml(ByteArrayInputStream is) {
        String content = "";
        try {
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(is, "UTF-8");               //设置输入流 并指明编码方式
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name != null) {

                            if ("id".equals(name)) {

                                ID = Long.valueOf(parser.nextText());
                            }

                            if ("content".equals(name)) {
                                content = parser.nextText();
                            }

                            if ("timestamp".equals(name)) {
                                when = Long.valueOf(parser.nextText());
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        }
        catch (Exception e) {
            // The wrapped exception reaches the empty catch in post and is dropped. ID or when may
            // already have been updated from earlier elements.
            throw new RuntimeException(e);
        }
        return content;
    }
}
