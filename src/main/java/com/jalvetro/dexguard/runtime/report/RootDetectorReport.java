package com.jalvetro.dexguard.runtime.report;

public class RootDetectorReport
{
    private final int returnValue;
    private static int sCounter = 0;
    private static int sState = 1;

    public RootDetectorReport(int okCode, int returnValue)
    {
        this.returnValue = returnValue;
    }

    public int getReturnValue()
    {
        // The counters do not affect the returned value.
        int next = (((sState | 5) << 1) - (sState ^ 5));
        sCounter = (next % 128);
        int result = returnValue;
        if ((next % 2) != 0)
        {
            // Deliberately dereferences null and throws a NullPointerException.
            ((RootDetectorReport) null).superHashCode();
        }

        // sCounter is even here, so next is odd. The first call gives 49, which becomes sState.
        next = ((sCounter + 44) - 1);
        sState = (next % 128);
        if ((next % 2) == 0)
        {
            // Deliberately dereferences null and throws a NullPointerException.
            ((RootDetectorReport) null).superHashCode();
        }

        return result;
    }


    private int superHashCode()
    {
        return super.hashCode();
    }

}
