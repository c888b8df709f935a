/*
 * Keeps only the return value of a hook check, dropping the ok code and every string given to the
 * second constructor; the getter steps two private static counters shared by all instances.
 */
package com.jalvetro.dexguard.runtime.report;

public class HookDetectorReport
{
    private final int returnValue;
    private static int sState   = 1;
    private static int sCounter = 0;

    public HookDetectorReport(int okCode, int returnValue)
    {
        this.returnValue = returnValue;
    }

    public HookDetectorReport(int okCode, int returnValue, String antiHooking, String baksmaliHook, String additionalCheck, String testCtx, String xposedHook, String contextShadow)
    {
        this.returnValue = returnValue;
    }

    public int getReturnValue()
    {
        // The counters do not affect the returned value.
        sState = ((((sCounter | 79) << 1) - (sCounter ^ 79)) % 128);
        int result = returnValue;

        // Equals sState + 73, where sState is sCounter + 79: from sCounter 0 that is 79 + 73 =
        // 152, even, so no throw, and sCounter becomes 24.
        int next = ((sState ^ 73) + ((sState & 73) << 1));
        sCounter = (next % 128);
        if ((next % 2) != 0)
        {
            // Deliberately dereferences null and throws a NullPointerException.
            ((HookDetectorReport) null).superHashCode();
        }

        return result;
    }


    private int superHashCode()
    {
        return super.hashCode();
    }

}
