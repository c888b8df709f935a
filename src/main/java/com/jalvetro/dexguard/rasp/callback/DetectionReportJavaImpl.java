package com.jalvetro.dexguard.rasp.callback;

import android.util.Log;

/**
 * Reports one detection of a protection check: the value the check expected, the value it got and
 * the threat type (a bit such as 4 for a debuggable app or 128 for a failed integrity check).
 */
public class DetectionReportJavaImpl {
    private static final String TAG = "DetectionReport";

    public DetectionReportJavaImpl(int ok, int returned, int threat) {
        Log.w(TAG, "threat " + threat + ": expected " + ok + ", got " + returned);
    }
}
