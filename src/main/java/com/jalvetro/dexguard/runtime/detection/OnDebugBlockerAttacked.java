/*
 * Listener for DebugBlocker attacks that logs a detection with threat type 0x2000 and then aborts
 * with a RuntimeException.
 */
package com.jalvetro.dexguard.runtime.detection;

import com.jalvetro.dexguard.rasp.callback.DetectionReportJavaImpl;
import com.jalvetro.dexguard.runtime.report.DebugBlockerUnderAttackReport;

public class OnDebugBlockerAttacked implements DebugBlocker.OnAttackListener {

    @Override
    public void onAttack() {
        // The report is built with 0 as the expected value and 1 as the returned one, so the
        // branch below runs unless the report changes them.
        DebugBlockerUnderAttackReport report = new DebugBlockerUnderAttackReport(0, 1);
        int returnValue = report.getReturnValue();
        int ok = report.getOK();
        if (returnValue != ok) {
            new DetectionReportJavaImpl(
                ok,
                returnValue,
                0x2000
            );
            throw new RuntimeException(String.valueOf(ok));
        }
    }
}
