/*
 * Compares four android.os.Build values with known emulator markers, and for each one that matches
 * it records the name of the system property behind it. Any match flips bit 1 of the check value.
 */
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.os.Build;

import com.jalvetro.dexguard.runtime.report.EmulatorDetectorReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for the build properties of the Android emulator.
 */
public class EmulatorDetector extends BaseDetector {

    /**
     * Answers the given value unchanged when no build property names an emulator.
     */
    public static int isRunningInEmulator(Context context, int check) {
        List<String> properties = new ArrayList<>();
        // FINGERPRINT is matched by prefix and PRODUCT partly by exact value, while MODEL and
        // HARDWARE are matched anywhere in the string.
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")) {
            properties.add("ro.build.fingerprint");
        }
        if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")) {
            properties.add("ro.product.model");
        }
        if (Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")) {
            properties.add("ro.hardware");
        }
        if (Build.PRODUCT.contains("sdk_gphone") || Build.PRODUCT.equals("google_sdk")) {
            properties.add("ro.product.name");
        }
        // The count does not matter: one match or four gives check ^ 1, so check 6 becomes 7.
        int returnValue = properties.isEmpty() ? check : check ^ 1;
        // The report gets an empty second list, and only its return value leaves the method.
        return new EmulatorDetectorReport(check, returnValue, properties, new ArrayList<>()).getReturnValue();
    }
}
