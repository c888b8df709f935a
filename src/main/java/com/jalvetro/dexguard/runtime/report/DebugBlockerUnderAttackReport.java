/*
 * Holds the ok code and return value of a debug-blocker check; both getters also move two private
 * static counters shared by all instances and have no throwing branch.
 */
package com.jalvetro.dexguard.runtime.report;

public class DebugBlockerUnderAttackReport
{
    private final int okCode;
    private final int returnValue;
    private static int sState = 1;
    private static int sCounter = 0;

    public DebugBlockerUnderAttackReport(int okCode, int returnValue)
    {
        this.okCode     = okCode;
        this.returnValue = returnValue;
    }


    public int getOK()
    {
        // The counters do not affect the returned value.
        sCounter = ((((sState | 65) << 1) - (sState ^ 65)) % 128);
        int result = okCode;
        sCounter = (((sState ^ 101) + ((sState & 101) << 1)) % 128);
        return result;
    }


    public int getReturnValue()
    {
        sState = (((sCounter ^ 63) + ((sCounter & 63) << 1)) % 128);
        int result = returnValue;
        sCounter = ((((sState | 21) << 1) - (sState ^ 21)) % 128);
        return result;
    }

}
