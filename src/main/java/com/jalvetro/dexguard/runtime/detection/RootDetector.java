package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.os.Build;

import com.jalvetro.dexguard.runtime.report.RootDetectorReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks for a su binary on the search path and in the system folders, and for a build signed with
 * test keys.
 */
public class RootDetector extends BaseDetector {

    /**
     * Answers the given value unchanged when the device shows no sign of root.
     */
    public static int isDeviceRooted(Context context, int check) {
        List<File> folders = new ArrayList<>();
        String path = System.getenv("PATH");
        if (path != null) {
            for (String folder : path.split(":")) {
                folders.add(new File(folder));
            }
        }
        File[] systemFolders = new File("/system").listFiles(new DirectoryFilter());
        if (systemFolders != null) {
            for (File folder : systemFolders) {
                folders.add(folder);
            }
        }
        folders.add(new File("/sbin"));
        int returnValue = check;
        for (File folder : folders) {
            if (new File(folder, "su").exists()) {
                returnValue = check ^ 1;
                break;
            }
        }
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            returnValue = check ^ 2;
        }
        return new RootDetectorReport(check, returnValue).getReturnValue();
    }
}
