/*
 * Holds the ok code, return value and file name of a file check; each getter steps two private
 * static counters shared by all instances, kept in 0 to 127.
 */
package com.jalvetro.dexguard.runtime.report;

public class FileCheckerReport
{
    private final int returnValue;
    private final String fileName;
    private final int okCode;

    private static int sCounter = 0;
    private static int sState   = 1;

    public FileCheckerReport(int okCode, int returnValue, String fileName)
    {
        this.okCode      = okCode;
        this.returnValue = returnValue;
        this.fileName    = fileName;
    }

    public int getOK()
    {
        // The counters do not affect the returned value.
        int next = (sCounter + 91);
        sState = (next % 128);
        if ((next % 2) == 0)
        {
            int result = okCode;
            // Deliberately dereferences null and throws a NullPointerException.
            ((FileCheckerReport) null).superHashCode();
            return result;
        }

        return okCode;
    }


    public int getReturnValue()
    {
        sCounter = (((sState ^ 61) + ((sState & 61) << 1)) % 128);
        return returnValue;
    }


    public String getFileName()
    {
        sCounter = ((sState + 21) % 128);
        String result = fileName;
        sState = (((sCounter & 111) + (sCounter | 111)) % 128);
        return result;
    }


    private int superHashCode()
    {
        return super.hashCode();
    }

}
