package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;

import com.jalvetro.dexguard.runtime.report.FileCheckerReport;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads every file of the installed apk, which checks each one against the checksum the apk
 * holds for it.
 */
public class FileChecker extends BaseDetector {

    public static long lastCheckTime = -1;
    public static FileCheckerReport lastReport;

    private final Context context;

    public FileChecker(Context context) {
        this.context = context;
    }

    /**
     * Answers the given value unchanged when every file reads back intact; else names the first one
     * that does not.
     */
    public FileCheckerReport checkAllFilesInternal(int check) {
        String apk = context.getApplicationInfo().sourceDir;
        String current = apk;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(apk); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                current = entry.getName();
                while (zip.read(buffer) != -1) {
                    // reading to the end checks the entry's CRC
                }
            }
        } catch (IOException e) {
            return new FileCheckerReport(check, check ^ 1, current);
        }
        return new FileCheckerReport(check, check, null);
    }
}
