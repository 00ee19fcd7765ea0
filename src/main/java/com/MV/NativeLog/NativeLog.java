/*
 * Thin static wrappers over android.util.Log that write under one shared tag, changeable through
 * setTag, and return the Log call's result. nPrintM also appends the calling process's memory
 * figures to the message before logging.
 */
package com.MV.NativeLog;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Debug;
import android.util.Log;

public final class NativeLog {
    private static String _tag="NativeLog";
    /**
     * One-slot array reused by every nPrintM call to pass this process id to getProcessMemoryInfo.
     */
    private static int[] pids=new int[1];

    public static void setTag(String tag) {
        NativeLog._tag = tag;
    }
	
    // ログ出力
    public static int nPrint(String msg) {
        return Log.i(_tag, msg);
    }

    public static int nPrintI(String msg) {
        return Log.i(_tag, msg);
    }

    public static int nPrintD(String msg) {
        // Debug-level output is switched off: nothing is written and 0 is returned.
        return 0;
    }

    public static int nPrintW(String msg) {
        return Log.w(_tag, msg);
    }

    public static int nPrintE(String msg) {
        return Log.e(_tag, msg);
    }

    public static int nPrintM(Activity activity, String message) {
        String msg = "nPrintM:";
        try {
            pids[0]=android.os.Process.myPid();
            ActivityManager am = (ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] dmi = am.getProcessMemoryInfo(pids);
            int tpd = dmi[0].getTotalPrivateDirty();
            int tpss = dmi[0].getTotalPss();
            int tsd = dmi[0].getTotalSharedDirty();
            // Adds the three KB figures; e.g. 10240 private dirty + 20480 PSS + 5120 shared dirty
            // = 35840 KB, which the next line divides by 1024.0 to 35.0 MB.
            int tsum = tpd + tpss + tsd;
            float fsum = tsum / 1024.0F;
            msg = message+"  Priv:"+tpd+"  TPss:"+tpss+"  TShared:"+tsd+" --- Sum:"+tsum+"KB ("+fsum+"MB)";
        } catch (Exception e) {
            // On failure the caller's message is dropped, and only the prefix plus the exception
            // text is logged at info level.
            msg = msg+"didn't work because Exception occured: " + e.getMessage();
        }
        return Log.i(_tag, msg);
    }
}
