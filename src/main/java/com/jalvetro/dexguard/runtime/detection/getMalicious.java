package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the device values that {@link About} hashes and inspects: files, settings, command output
 * and fields of status files. A failed read counts on the given {@link AppIntegrityChecker}.
 */
final class getMalicious {

    private getMalicious() {
    }

    /**
     * Counts the reads that failed for one kind of value.
     */
    static final class AppIntegrityChecker {
        private int failures;

        /**
         * Takes over the failures counted by another checker.
         */
        void getMalicious(AppIntegrityChecker other) {
            failures += other.failures;
        }
    }

    /**
     * Returns the file at the given path.
     */
    static File valueOf(String path, AppIntegrityChecker checker) {
        File file = new File(path);
        if (!file.canRead()) {
            checker.failures++;
        }
        return file;
    }

    /**
     * Returns the global setting of the given name, or null.
     */
    static String valueOf(Context context, String name, AppIntegrityChecker checker) {
        try {
            return Settings.Global.getString(context.getContentResolver(), name);
        } catch (RuntimeException e) {
            checker.failures++;
            return null;
        }
    }

    /**
     * Runs the given command and returns its output, waiting at most timeoutMillis (no limit when
     * negative).
     */
    static String valueOf(String command, long timeoutMillis, AppIntegrityChecker checker) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            StreamGobler output = new StreamGobler(process.getInputStream());
            output.start();
            if (timeoutMillis < 0) {
                output.join();
            } else {
                output.join(timeoutMillis);
            }
            process.destroy();
            return output.getOutput();
        } catch (IOException | InterruptedException e) {
            checker.failures++;
            return null;
        }
    }

    /**
     * Returns the value of the field of the given name in a "name: value" status file, or null.
     */
    static String valueOf(String path, String field, AppIntegrityChecker checker) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(field)) {
                    String value = line.substring(field.length()).trim();
                    return value.startsWith(":") ? value.substring(1).trim() : value;
                }
            }
        } catch (IOException e) {
            checker.failures++;
        }
        return null;
    }
}
