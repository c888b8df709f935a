/*
 * Reads, writes, deletes and renames files in the app's private internal storage through the given
 * Context, and each static operation wraps any failure in TokenException. canReadFile checks a
 * file by doing a full readFile and turns any exception into false. renameFile, the only instance
 * method, runs that check before moving the file, and it replaces any existing file with the
 * target name.
 */
package hr.telleza.android.keys;

import android.content.Context;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Simple file storage.
 */
public final class FileStore {

    SecureChars tokenModel;

    /**
     * If SecureChars.fromChars throws a TokenException, it propagates out of the constructor.
     */
    public FileStore(char[] string) throws TokenException {
        tokenModel = SecureChars.fromChars(string);
    }

    public static void writeFile(byte[] source, String filename, Context context) throws TokenException {

        OutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name and keeps it readable only by
            // this app.
            out = new BufferedOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE));
            out.write(source, 0, source.length);
            out.flush();
            out.close();
        } catch (Exception ex) {
            // Any failure, including a null source that breaks at source.length, comes out as a
            // TokenException wrapping the cause.
            throw new TokenException(ex);
        } finally {
            // This runs even when the write failed, and close errors here are dropped so they
            // don't replace the TokenException.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public static byte[] readFile(String filename, Context context) throws TokenException {

        InputStream in = null;
        byte[] data;
        try {
            in = new BufferedInputStream(context.openFileInput(filename));
            // The buffer size comes from available(), so an empty file gives a zero-length array.
            int length = in.available();
            data = new byte[length];
            in.read(data, 0, length);
            return data;
        } catch (Exception ex) {
            // A missing file makes openFileInput throw FileNotFoundException, which is rethrown
            // here as a TokenException.
            throw new TokenException(ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public static boolean deleteFile(String filename, Context context) throws TokenException {
        try {
            // Returns false, rather than throwing, when no file of that name exists.
            return context.deleteFile(filename);
        } catch (Exception ex) {
            throw new TokenException(ex);
        }
    }

    public static boolean canReadFile(String filename, Context context) {
        try {
            // The whole file is read only as a test, and its contents are discarded.
            readFile(filename, context);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public final boolean renameFile(String oldName, String newName, Context context) {
        // A missing or unreadable source gives false before anything on disk changes.
        if (!canReadFile(oldName, context))
            return false;

        try {
            File oldFile = context.getFileStreamPath(oldName);
            // The target sits in the same directory as the source, so renaming a to b moves
            // files/a to files/b.
            File newFile = new File(oldFile.getParent(), newName);
            if(newFile.exists())
                context.deleteFile(newName);
            return oldFile.renameTo(newFile);
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
