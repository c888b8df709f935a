/*
 * Holds the ok code, return value and tracer string of a debugger check; the getters hand them
 * back while stepping two private static counters shared by all instances, kept in 0 to 127.
 */
package com.jalvetro.dexguard.runtime.report;

public class DebugDetectorReport
{
    private final int okCode;
    private final int returnValue;
    private final String tracer;
    private static int sState = 0;
    private static int sCounter = 1;

    public DebugDetectorReport(int okCode, int returnValue, String tracer)
    {
        this.okCode     = okCode;
        this.returnValue = returnValue;
        this.tracer      = tracer;
    }


    public int getOK()
    {
        // The counters do not affect the returned value.
        sState = ((((sCounter | 19) << 1) - (sCounter ^ 19)) % 128);
        return okCode;
    }


    public int getReturnValue()
    {
        sCounter = (((sState + 86) - 1) % 128);
        int result = returnValue;

        // (sState & 77) + (sState | 77) equals sState + 77; sState starts even and getOK and
        // getCurrentTracer keep it even, so next is odd here on a single thread.
        int next = ((sState & 77) + (sState | 77));
        sCounter = (next % 128);
        if ((next % 2) == 0)
        {
            // Deliberately dereferences null and throws a NullPointerException.
            ((DebugDetectorReport) null).superHashCode();
        }

        return result;
    }


    public String getCurrentTracer()
    {
        sState = ((((sCounter | 33) << 1) - (sCounter ^ 33)) % 128);
        String result = tracer;

        // sCounter starts at 1 and stays odd, so from 1 next is 80, which is even, and the branch
        // below is skipped.
        int next = (sCounter + 79);
        sState = (next % 128);
        if ((next % 2) != 0)
        {
            // Deliberately dereferences null and throws a NullPointerException.
            ((DebugDetectorReport) null).superHashCode();
        }

        return result;
    }


    private int superHashCode()
    {
        return super.hashCode();
    }

}
