/*
 * Keeps only the second constructor argument as the return value; the other three arguments are
 * not stored.
 */
package com.jalvetro.dexguard.runtime.report;

public class VirtualEnvironmentDetectorReport
{
    private final int returnValue;

    public VirtualEnvironmentDetectorReport(int value1, int returnValue, String value3, String value4)
    {
        this.returnValue = returnValue;
    }

    public int getReturnValue()
    {
        return returnValue;
    }

}
