/*
 * Keeps only directories; RootDetector uses it to list /system's subfolders.
 */
package com.jalvetro.dexguard.runtime.detection;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.isDirectory();
    }
}
