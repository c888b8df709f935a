/*
 * Checks that the installed apk is still signed by scanning its zip entries for a META-INF
 * signature block and asking PackageManager for the app's signatures. checkApkInternal returns a
 * TamperDetectorReport whose returned value equals check only when both are present, and checkApk
 * unwraps that int.
 */
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.jalvetro.dexguard.runtime.report.TamperDetectorReport;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Checks that the installed apk is still signed: it holds a signature block and the system knows
 * a signing certificate for the app.
 */
public class TamperDetector extends BaseDetector {

    public static int checkApk(Context context, int check) {
        return checkApkInternal(context, check).getReturnValue();
    }

    /**
     * Answers the given value unchanged when the apk is signed.
     */
    public static TamperDetectorReport checkApkInternal(Context context, int check) {
        boolean signatureBlock = false;
        // Try-with-resources closes the zip on every return path, including the early ones inside
        // the block.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Only .RSA, .DSA or .EC block files under META-INF count, and the scan keeps
                // going after a match.
                if (name.startsWith("META-INF/")
                        && (name.endsWith(".RSA") || name.endsWith(".DSA") || name.endsWith(".EC"))) {
                    signatureBlock = true;
                }
            }
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // A missing block or an empty signature list answers check ^ 1, so check 12 becomes
            // 13.
            if (!signatureBlock || signatures == null || signatures.length == 0) {
                return new TamperDetectorReport(check, check ^ 1);
            }
        } catch (IOException | PackageManager.NameNotFoundException e) {
            // An unreadable apk or an unknown package answers check ^ 2, which keeps it apart from
            // the unsigned case.
            return new TamperDetectorReport(check, check ^ 2);
        }
        return new TamperDetectorReport(check, check);
    }
}
