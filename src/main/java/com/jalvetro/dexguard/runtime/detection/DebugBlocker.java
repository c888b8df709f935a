/*
 * Installs the native debugger blocker and routes its attack notifications to a caller-supplied
 * listener. blockDebugger stores the listener and skips the native call when DebugDetector's
 * blocker check passes. Otherwise it looks up this class's valueOf by reflection and passes it,
 * with a clock-derived mask, to native code. The unmasked result becomes the returned status code
 * or is stored in lastResult, which a later call compares with DebugDetector.blockerState.
 */
package com.jalvetro.dexguard.runtime.detection;

import com.jalvetro.dexguard.runtime.report.DebugBlockerUnderAttackReport;

import java.lang.reflect.Method;

/**
 * Sets up the native debug blocker, which is handed {@link #valueOf()} to notify the registered
 * listener.
 */
public class DebugBlocker extends BaseDetector {
    // Value last returned by the native blocker
    static int lastResult;

    public static long lastCheckTime = -1;

    private static OnAttackListener listener;

    public static DebugBlockerUnderAttackReport lastReport;

    public interface OnAttackListener {
        void onAttack();
    }

    // Looked up by name and handed to the native blocker
    static synchronized void valueOf() {
        // Clearing lastResult here means a later blockDebugger call whose DebugDetector check
        // passes returns 16 unless blockerState is also 0.
        lastResult = 0;
        if (listener != null) {
            listener.onAttack();
        }
    }

    public static synchronized int blockDebugger(OnAttackListener listener) {
        // Stored before any return, so even early-returning calls replace the listener and the
        // newest caller's listener is the one notified.
        DebugBlocker.listener = listener;
        if (DebugDetector.check(new CheckArguments.BlockerCheck())) {
            if (DebugDetector.blockerState != lastResult) {
                return 16;
            }
            return 0;
        }
        // Reset before the native call so that a low or failed result leaves lastResult at 0.
        lastResult = 0;
        int mask = (int) System.currentTimeMillis() ^ 0x1476e95c;
        int blockResult;
        try {
            // Lookup is by fully qualified name, so moving or renaming the class or valueOf makes
            // it throw and blockDebugger returns 10.
            Method callback = Class.forName("com.jalvetro.dexguard.runtime.detection.DebugBlocker")
                    .getDeclaredMethod("valueOf");
            callback.setAccessible(true);
            blockResult = mask ^ HookDetector.mixLong(HookDetector.modPowHash(c(mask, callback)));
            // Unmasked values below 15, negatives included, go straight back to the caller; 15 or
            // above is kept in lastResult and the call reports 0.
            if (blockResult < 15) {
                return blockResult;
            }
            lastResult = blockResult;
        } catch (Exception e) {
            return 10;
        }
        return 0;
    }

    private static native long c(int occ, Method metodo);
}
