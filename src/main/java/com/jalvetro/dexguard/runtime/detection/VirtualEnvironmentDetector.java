package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;

import com.jalvetro.dexguard.runtime.report.VirtualEnvironmentDetectorReport;

/**
 * Detects an app run inside another app's container: its data folder then lies outside the
 * folder the system gives the package.
 */
public class VirtualEnvironmentDetector extends BaseDetector {

    /**
     * Answers the given value unchanged when the data folder belongs to the app's own package.
     */
    public static int isRunningInVirtualEnvironment(Context context, int check) {
        String dataDir = context.getApplicationInfo().dataDir;
        String packageName = context.getPackageName();
        boolean own = dataDir != null && dataDir.endsWith("/" + packageName);
        return new VirtualEnvironmentDetectorReport(check, own ? check : check ^ 1, dataDir, packageName)
                .getReturnValue();
    }
}
