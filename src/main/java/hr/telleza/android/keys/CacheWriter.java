package hr.telleza.android.keys;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects the characters of one JSON string read by JsonStreamReader. Short strings stay in
 * memory. A string longer than SPILL_LENGTH is moved to a file in the context's cache directory,
 * already escaped the way JsonWriter escapes, and toString then returns the "\u0000stringcache_"
 * form that JsonWriter.writeString copies back from that file unchanged.
 */
final class CacheWriter {

    private static final String CACHE_PREFIX = "\u0000stringcache_";
    private static final int SPILL_LENGTH = 64 * 1024;

    private final Context context;
    private final StringBuilder buffer = new StringBuilder();
    private File file;
    private OutputStream fileOutput;

    CacheWriter(Context context) {
        this.context = context;
    }

    /**
     * Adds one character.
     */
    void append(char c) throws JsonWriteException {
        buffer.append(c);
        spillIfLong();
    }

    /**
     * Adds decoded text, such as an escape sequence or a multi-byte UTF-8 character.
     */
    void appendLiteral(String text) throws JsonWriteException {
        buffer.append(text);
        spillIfLong();
    }

    /**
     * Without a context nothing is spilled, so the whole string stays in memory.
     */
    private void spillIfLong() throws JsonWriteException {
        if (buffer.length() < SPILL_LENGTH || context == null) {
            return;
        }
        try {
            if (fileOutput == null) {
                file = File.createTempFile("stringcache", ".json", context.getCacheDir());
                fileOutput = new JsonWriter.EscapingOutputStream(new FileOutputStream(file));
            }
            fileOutput.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
            buffer.setLength(0);
        } catch (IOException e) {
            throw new JsonWriteException("Error while caching string value.", e);
        }
    }

    /**
     * Returns the string itself, or its cache form once it was spilled; the file is closed then.
     */
    @Override
    public String toString() {
        if (fileOutput == null) {
            return buffer.toString();
        }
        try {
            fileOutput.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
            buffer.setLength(0);
            fileOutput.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return CACHE_PREFIX + file.getAbsolutePath();
    }
}
