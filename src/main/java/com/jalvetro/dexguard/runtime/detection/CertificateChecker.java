package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.jalvetro.dexguard.runtime.report.CertificateCheckerReport;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Compares the SHA-256 hash of the app's signing certificate with the expected one.
 */
public class CertificateChecker extends BaseDetector {

    public static long lastCheckTime = -1;
    public static CertificateCheckerReport lastReport;

    /**
     * Answers the given value unchanged when a signing certificate has the expected hash (hex, any
     * case).
     *
     * @param minimumMatches how many signing certificates must match
     */
    public static CertificateCheckerReport checkCertificateInternal(Context context, String expectedHash, int check,
                                                                    int minimumMatches) {
        int matches = 0;
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Signature signature : signatures == null ? new Signature[0] : signatures) {
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest(signature.toByteArray())) {
                    hex.append(String.format("%02x", b));
                }
                if (hex.toString().equalsIgnoreCase(expectedHash)) {
                    matches++;
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return new CertificateCheckerReport(check, check ^ 2);
        }
        return new CertificateCheckerReport(check, matches >= minimumMatches ? check : check ^ 1);
    }
}
