/*
 * Stand-in for the analytics SDK's MobclickAgent (not the real SDK): it reports nothing and only
 * logs each page session it is handed, which activity and how long it stayed resumed.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static long sResumedAt;

    public static void onResume(Context context) {
        sResumedAt = SystemClock.elapsedRealtime();
        Log.i(TAG, "page start: " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "page end: " + context.getClass().getName() + " after "
                + (SystemClock.elapsedRealtime() - sResumedAt) + " ms");
    }
}
