package com.microblink.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Function for copying assets to file system
	 *
	 * @param manager   reference to AssetManager
	 * @param assetPath from what asset to copy (root of assets folder is used if empty string is given)
	 * @param outDir    single file or folder where to copy
	 * @return true if successful, else false
	 */
	public static boolean copyAssets(AssetManager manager, String assetPath, String outDir) {
		try {
			File out = new File(outDir);
			String[] files = manager.list(assetPath);

			// A non-empty listing means a folder to recurse into; an empty one is copied as a
			// single file.
			if (files.length > 0) {
				out.mkdirs();

				for (String file : files) {
					String childPath = assetPath.isEmpty() ? file : assetPath + File.separator + file;
					if (!copyAssets(manager, childPath, outDir + File.separator + file)) {
						return false;
					}
				}

			} else {

				// Parent folders are created first so FileOutputStream can open the target path.
				File parentDir = out.getParentFile();
				if (parentDir != null && !parentDir.exists()) {
					parentDir.mkdirs();
				}

				// Existing files are left untouched, so repeated calls only copy what is missing.
				if (!out.exists()) {
					Log.d("Copy", out.toString());
					InputStream inputStream = manager.open(assetPath);
					try {
						OutputStream outputStream = new FileOutputStream(out.getAbsolutePath());
						try {
							byte[] buffer = new byte[4096];
							int length;
							while ((length = inputStream.read(buffer)) != -1) {
								outputStream.write(buffer, 0, length);
							}

							outputStream.flush();
						} finally {
							outputStream.close();
						}
					} finally {
						inputStream.close();
					}
				}
			}
		} catch (Exception e) {
			Log.d(FileUtils.class, "File copy failed!");
			return false;
		}

		return true;
	}

	/**
	 * Recursively delete {@code dir} and everything in it.
	 */
	public static void deleteRecursively(File dir) {
		// Children go first, because File.delete() fails on a non-empty directory.
		if (dir.isDirectory()) {
			for (File file : dir.listFiles()) {
				deleteRecursively(file);
			}
		}
		try {

			Log.d("Delete", dir.toString());

			if (dir.exists()) {
				dir.delete();
			}
		} catch (Exception ex) {
			Log.d(FileUtils.class, "Failed to delete file", ex.getMessage());
		}
	}
}
