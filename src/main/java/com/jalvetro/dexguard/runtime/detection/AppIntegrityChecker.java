/*
 * Runs a native integrity check and, in the signed variant, follows it with an APK check,
 * returning each outcome as a TamperDetectorReport of expected against actual value. The native
 * call receives the expectation XORed with a clock-derived mask. Its long result passes through
 * two HookDetector functions and is unmasked again. A report whose actual value differs from the
 * expectation marks a failed check, and the public static fields are shared mutable state.
 */
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;

import com.jalvetro.dexguard.runtime.report.TamperDetectorReport;

public class AppIntegrityChecker extends BaseDetector {

    // A non-zero value makes a passed native check report a deviating value
    public static int result            = -1;

    public static int experimentalResult = -1;

    public static long lastCheckTime        = -1;

    public static TamperDetectorReport lastReport;

    /**
     * Returns the HookDetector array reference itself, so a caller writing into it changes it for
     * every other user.
     */
    public static String[] getMalicious() {
        return HookDetector.maliciousClassNames;
    }

    /**
     * When the native report's value differs from the expectation, that report is returned at once
     * and the APK check never runs; otherwise the APK check's report is the result.
     */
    public static TamperDetectorReport checkSignedAppIntegrityInternal(Context context, int expectation) {
        TamperDetectorReport report = checkAppIntegrityInternal(context, expectation);
        if (report.getReturnValue() != expectation) {
            return report;
        }
        return TamperDetector.checkApkInternal(context, expectation);
    }

    public static TamperDetectorReport checkAppIntegrityInternal(Context context, int expectation) {
        // The native check gets the expectation under a time-based mask and answers under the same mask
        int mask = (int) System.currentTimeMillis() ^ 0x1476e95c;
        // Only the low 32 bits of the clock survive the int cast, so the mask differs between
        // calls.
        int returnValue = mask ^ HookDetector.mixLong(HookDetector.modPowHash(a(expectation ^ mask, new int[]{})));
        if (returnValue != expectation) {
            return new TamperDetectorReport(expectation, returnValue);
        }
        // The initial -1 also counts as non-zero here: with expectation 4 the report carries 4 ^ 9
        // = 13 until result is set to 0.
        TamperDetectorReport report = new TamperDetectorReport(
            expectation,
            result != 0 ? expectation ^ 9 : expectation
        );
        return report;
    }

    private static native long a(int expectedValue, int[]  descriptors);
}
