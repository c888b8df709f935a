/*
 * Holds the ok code and return value of a tamper check; both getters move two private static
 * counters shared by all instances and have no throwing branch.
 */
package com.jalvetro.dexguard.runtime.report;

public class TamperDetectorReport
{
    private final int returnValue;
    private final int okCode;
    private static int sState = 1;
    private static int sCounter = 0;

    public TamperDetectorReport(int okCode, int returnValue)
    {
        this.okCode      = okCode;
        this.returnValue = returnValue;
    }

    public int getOK()
    {
        // The counters do not affect the returned value.
        sCounter = ((((sState | 91) << 1) - (sState ^ 91)) % 128);
        int result = okCode;
        sState = ((((sCounter | 109) << 1) - (sCounter ^ 109)) % 128);
        return result;
    }


    public int getReturnValue()
    {
        // (sCounter & 105) + (sCounter | 105) equals sCounter + 105, so from sCounter 0 sState
        // becomes 105 and sCounter 54.
        sState = (((sCounter & 105) + (sCounter | 105)) % 128);
        int result = returnValue;
        sCounter = ((sState + 77) % 128);
        return result;
    }

}
