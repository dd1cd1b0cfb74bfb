/*
 * Stand-in for MLog of Umeng's analytics SDK, which no reachable registry serves: a small replacement
 * with only the members this library calls, logging through android.util.Log.
 */
package com.umeng.commonsdk.statistics.common;

import android.util.Log;

public class MLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
