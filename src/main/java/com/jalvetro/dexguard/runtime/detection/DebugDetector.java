/*
 * Each check answers the caller's check value unchanged when it finds nothing, or that value XOR
 * one bit naming the finding: 1 for an attached or awaited debugger, 2 for the debuggable flag, 4
 * for a debug-key certificate and 8 when the certificates cannot be read. The Internal methods
 * wrap the expected and returned values in a DebugDetectorReport, and isDebuggable hands back only
 * the returned int. check() keeps the first nonzero result of DebugBlocker.
 */
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;

import com.jalvetro.dexguard.runtime.report.DebugDetectorReport;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Detects an attached debugger, a debuggable build and a build signed with the debug key. Each
 * check answers the given value unchanged when it finds nothing.
 */
public class DebugDetector extends BaseDetector {

    public static long lastCheckTimeIsDebuggerConnected = -1;
    public static DebugDetectorReport lastReportIsDebuggerConnected;
    public static long lastCheckTimeIsDebuggable = -1;
    public static DebugDetectorReport lastReportIsDebuggable;
    public static long lastCheckTimeIsSignedWithDebugKey = -1;
    public static DebugDetectorReport lastReportIsSignedWithDebugKey;

    // The value the debug blocker answered when it was set up; 0 before that
    static int blockerState;

    /**
     * Tells whether the debug blocker is set up, and keeps the value it answered then.
     */
    static synchronized boolean check(CheckArguments.BlockerCheck arguments) {
        // blockerState is copied only while it is still 0, so the first nonzero
        // DebugBlocker.lastResult is kept even if lastResult changes later.
        if (blockerState == 0) {
            blockerState = DebugBlocker.lastResult;
        }
        return blockerState != 0;
    }

    public static DebugDetectorReport isDebuggerConnectedInternal(int check) {
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
            // Either condition flips bit 1, so check 0x10 comes back as 0x11, and the report also
            // carries About.getDebuggableProcessInfo(null).
            return new DebugDetectorReport(check, check ^ 1, About.getDebuggableProcessInfo(null));
        }
        return new DebugDetectorReport(check, check, null);
    }

    public static int isDebuggable(Context context, int check) {
        return isDebuggableInternal(context, check).getReturnValue();
    }

    public static DebugDetectorReport isDebuggableInternal(Context context, int check) {
        // FLAG_DEBUGGABLE mirrors the manifest's android:debuggable attribute.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return new DebugDetectorReport(check, debuggable ? check ^ 2 : check, null);
    }

    public static DebugDetectorReport isSignedWithDebugKeyInternal(Context context, int check) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // A null signatures array is treated as empty, so the loop is skipped and the method
            // answers check.
            for (Signature signature : signatures == null ? new Signature[0] : signatures) {
                X509Certificate certificate = (X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(signature.toByteArray()));
                // The default Android debug keystore certificate has this common name, and the
                // first match returns at once.
                if (certificate.getSubjectX500Principal().getName().contains("CN=Android Debug")) {
                    return new DebugDetectorReport(check, check ^ 4, null);
                }
            }
        } catch (PackageManager.NameNotFoundException | CertificateException e) {
            // An unknown package or an unparsable certificate answers check ^ 8, which stays
            // distinct from the debug-key finding.
            return new DebugDetectorReport(check, check ^ 8, null);
        }
        return new DebugDetectorReport(check, check, null);
    }
}
