/*
 * Writes every message at error level through Android's Log, under the given tag.
 */
package cn.com.syretix.anyscope.jieli;

import android.util.Log;

/**
 * Debug log of the camera code.
 */
public class Dbug {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
