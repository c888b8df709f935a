/*
 * Holds the ok code and return value of a certificate check, and each getter steps two private
 * static counters shared by all instances, both kept in 0 to 127 by the modulo.
 */
package com.jalvetro.dexguard.runtime.report;

public class CertificateCheckerReport
{
    private final int okCode;
    private final int returnValue;
    private static int sCounter = 0;
    private static int sState = 1;

    public CertificateCheckerReport(int okCode, int returnValue)
    {
        this.okCode      = okCode;
        this.returnValue = returnValue;
    }


    public int getOK()
    {
        // The counters do not affect the returned value.
        sState = ((sCounter + 35) % 128);
        int result = okCode;

        // Works out to sCounter + 61, so 0 gives 61; getReturnValue leaves sCounter even, so next
        // stays odd on a single thread.
        int next = (((sCounter | 61) << 1) - (sCounter ^ 61));
        sState = (next % 128);
        if ((next % 2) == 0)
        {
            // Deliberately dereferences null and throws a NullPointerException.
            ((CertificateCheckerReport) null).superHashCode();
        }

        return result;
    }


    public int getReturnValue()
    {
        sCounter = (((sState ^ 45) + ((sState & 45) << 1)) % 128);
        return returnValue;
    }


    private int superHashCode()
    {
        return super.hashCode();
    }

}
