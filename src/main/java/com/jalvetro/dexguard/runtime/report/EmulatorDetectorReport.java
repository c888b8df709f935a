/*
 * Keeps a check's return value plus the property and telephony lists it collected, dropping
 * okCode; each getter moves two shared private static counters with no branch and returns the same
 * list objects given to the constructor.
 */
package com.jalvetro.dexguard.runtime.report;

import java.util.List;

public class EmulatorDetectorReport
{
    private final  int          returnValue;
    private final  List<String> properties;
    private final  List<String> telephonyChecks;
    private static int          sCounter = 0;
    private static int          sState   = 1;

    public EmulatorDetectorReport(int okCode, int returnValue, List<String> properties, List<String> telephonyChecks)
    {
        this.returnValue      = returnValue;
        this.properties       = properties;
        this.telephonyChecks  = telephonyChecks;
    }

    public int getReturnValue()
    {
        // The counters do not affect the returned value.
        sCounter = ((sState + 99) % 128);
        int result = returnValue;
        sCounter = ((sState + 39) % 128);
        return result;
    }


    public List<String> getProperties()
    {
        // From the starting sCounter of 0 this sets sState to 81, then sCounter to 6, since (81 +
        // 53) % 128 is 6.
        sState = ((sCounter + 81) % 128);
        List<String> result = properties;
        sCounter = ((sState + 53) % 128);
        return result;
    }


    public List<String> getTelephonyChecks()
    {
        sCounter = ((sState + 99) % 128);
        List<String> result = telephonyChecks;
        sState = ((sCounter + 95) % 128);
        return result;
    }

}
