/*
 * Lazily builds one shared data layer that holds two disk-cached request queues. The main queue
 * runs ordinary requests. A separate image queue sits behind a BitmapLoader. The constructor
 * creates both caches under the app cache directory and registers the request executor and the
 * JSON parser list before it creates and starts the main queue. addRequest and getBitmapLoader
 * hand work to the queues. destroy stops both queues, cleans the loader and clears the singleton,
 * so the next getInstance call builds a new instance with fresh queues.
 */
package com.dorrevik.data;

import android.content.Context;

import com.dorrevik.android.base.bitmap.BitmapLoader;
import com.dorrevik.android.base.data.Cache;
import com.dorrevik.android.base.data.Request;
import com.dorrevik.android.base.data.RequestExecutorFactory;
import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.extra.DiskBasedCache;
import com.dorrevik.android.base.data.extra.JsonParser;
import com.dorrevik.android.base.data.extra.JsonRawParserFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DorrevikData {

    private static DorrevikData mInstance;

    /**
     * Only the application context of the first call is used, so no activity is held; later calls
     * get the existing instance whatever context they pass.
     */
    public static DorrevikData getInstance(Context context) {
        if (mInstance == null) {
            
            mInstance = new DorrevikData(context.getApplicationContext());
        }
        return mInstance;
    }

    private Context mContext;
    private Cache mCache;
    private RequestQueue mQueue;

    private Cache mBitmapCache;
    private RequestQueue mBitmapQueue;
    private BitmapLoader mBitmapLoader;

    private DorrevikData(Context context) {
        mContext = context;

        // The main cache lives in the "main" subdirectory and is given 1024 * 1024 = 1,048,576
        // bytes; the image cache below gets four times that.
        mCache = new DiskBasedCache(getCacheDir("main"), 1024 * 1024);
        RequestExecutorFactory.getInstance(context.getApplicationContext(), mCache);
        initJsoJsonParser();
        mQueue = new RequestQueue(context.getApplicationContext(), mCache, 2);
        mQueue.start();

        mBitmapCache = new DiskBasedCache(getCacheDir("images"), 4 * 1024 * 1024);
        mBitmapQueue = new RequestQueue(context, mBitmapCache);
        mBitmapQueue.start();
        mBitmapLoader = new BitmapLoader(mBitmapQueue);
    }
    
    public void addRequest(Request request){
        mQueue.add(request);
    }

    /** 初始化json解析器 */
    private void initJsoJsonParser() {
        List<JsonParser> jsonParsers = new ArrayList<JsonParser>();
        // ResParser is the only parser handed to the factory.
        jsonParsers.add(new ResParser());
        JsonRawParserFactory.getInstance(jsonParsers);
    }

    /**
     * Creates the named subdirectory under the app cache directory. mkdirs returns false when the
     * directory already exists, and the result is not checked, so the File is returned either way.
     */
    private File getCacheDir(String dir) {
        File file = new File(mContext.getCacheDir(), dir);
        file.mkdirs();
        return file;
    }

    public static void destroy() {
        if (mInstance != null) {
            mInstance.onDestroy();
            mInstance = null;
        }
    }

    /**
     * Called only from destroy, which drops the instance right afterwards, so nothing uses the
     * cleared context again.
     */
    private void onDestroy() {
        mQueue.stop();
        mBitmapQueue.stop();
        mBitmapLoader.clean();
        mContext = null;
    }

    public BitmapLoader getBitmapLoader() {
        return mBitmapLoader;
    }
}
