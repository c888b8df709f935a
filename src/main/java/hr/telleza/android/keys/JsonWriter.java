package hr.telleza.android.keys;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Utility class for writing JSON documents.
 */
public final class JsonWriter
{
    private static final byte[] QUOTE = "\"".getBytes();
    private static final byte[] BRACE_OPEN = "{".getBytes();
    private static final byte[] BRACE_CLOSE = "}".getBytes();
    private static final byte[] BRACKET_OPEN = "[".getBytes();
    private static final byte[] BRACKET_CLOSE = "]".getBytes();
    private static final byte[] COMMA = ",".getBytes();;
    private static final byte[] COLON_SPACE = ": ".getBytes();;
    private static final byte[] NULL_LITERAL = "null".getBytes();

    /**
     * States the writer can be in.
     */
    enum JsonState
    {
        UNKNOWN,
        WRITE_KEY,
        OBJECT_BEGIN,
        OBJECT_END,
        ARRAY_BEGIN,
        ARRAY_END,
        WRITE_STRING,
        WRITE_NUMBER,
        WRITE_BOOL,
        WRITE_NULL,
        WRITE_COMMA
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "dd-MM-yyyy HH:mm:ss.SSS Z",
            Locale.US);

    /**
     * The stream all output will be written to.
     */
    OutputStream output;

    private OutputStream escapedOutput;

    private JsonState state = JsonState.UNKNOWN;

    private Context context;

    /**
     * Write a boolean value to the output
     *
     * @param value
     *            The boolean value which will be written. Valid values are true,
     *            and false.
     * @return The boolean that was written
     * @throws JsonWriteException
     */
    private String writeBool(String value) throws JsonWriteException
    {
        if (!value.equals("true") && !value.equals("false"))
        {
            throw new JsonWriteException("Received an invalid bool value: "
                    + value);
        }

        byte[] data = value.getBytes();

        try
        {
            output.write(data, 0, value.length());
        }
        catch (IOException e)
        {
            throw new JsonWriteException("Error while writing bytes.", e);
        }

        state = JsonState.WRITE_BOOL;
        return value;
    }

    /**
     * Write a comma to the output
     */
    private void writeComma() throws JsonWriteException
    {
        try
        {
            output.write(COMMA, 0, COMMA.length);
        }
        catch (IOException e)
        {
            throw new JsonWriteException("Error while writing bytes.", e);
        }

        state = JsonState.WRITE_COMMA;
    }

    /**
     * Writes a value to the output. Lists are written as arrays; booleans,
     * strings, dates and bytes in their JSON forms; anything else as a number.
     *
     * @param value
     *            The value to write
     * @return The value that was passed in
     * @throws JsonWriteException
     */
    public Object writeValue(Object value) throws JsonWriteException
    {
        if (value == null)
        {
            try
            {
                output.write(NULL_LITERAL, 0, NULL_LITERAL.length);
            }
            catch (IOException e)
            {
                throw new JsonWriteException("Error while writing bytes.", e);
            }
            state = JsonState.WRITE_NULL;
            return value;
        }
        ArrayList<?> v = null;
        if (value instanceof ArrayList<?> )
        {
            v = (ArrayList<?> ) value;
            if (this.state != JsonState.OBJECT_BEGIN
                    && this.state != JsonState.WRITE_KEY
                    && this.state != JsonState.ARRAY_BEGIN && this.state != JsonState.UNKNOWN && this.state != JsonState.WRITE_COMMA)
            {
                writeComma();
            }
            try
            {
                output.write(BRACKET_OPEN, 0, BRACKET_OPEN.length);
            }
            catch (IOException e)
            {
                throw new JsonWriteException("Error while writing bytes.", e);
            }

            state = JsonState.ARRAY_BEGIN;

            if (v != null)
            {
                for (int k = 0; k < v.size(); k++)
                {
                    Object v2 = v.get(k);
                    // Check if we should separate
                    if (k != 0)
                    {
                        writeComma();
                    }
                    writeValue(v2);
                }
            }

            try
            {
                output.write(BRACKET_CLOSE, 0, BRACKET_CLOSE.length);
            }
            catch (IOException e)
            {
                throw new JsonWriteException("Error while writing bytes.", e);
            }

            state = JsonState.OBJECT_END;
        }
        else if (value instanceof Boolean)
        {
            Boolean v2 = (Boolean) value;
            writeBool(v2.toString());
        }
        else if (value instanceof BigDecimal || value instanceof String || value instanceof Double || value instanceof Float || value instanceof Character)
        {
            writeString(value.toString());
        }
        else if (value instanceof Calendar)
        {
            Calendar v2 = (Calendar) value;
            String dateStr = dateFormat.format(v2.getTime());
            writeString(dateStr);
        }
        else if (value instanceof Byte)
        {
            Byte v2 = (Byte) value;
            String num = Integer.toHexString(v2.byteValue());
            if (num.length() > 2)
            {
                num = num.substring(num.length() - 2);
            }
            writeString(num);
        }
        else
        {
            writeNumber(value.toString());
        }

        return value;
    }

    /**
     * Write a string to the output
     *
     * @param value
     *            The string to write.
     * @return The string that was written
     * @throws JsonWriteException
     */
    public String writeString(String value) throws JsonWriteException
    {
        try
        {
            output.write(QUOTE, 0, QUOTE.length);
        }
        catch (IOException e)
        {
            throw new JsonWriteException("Error while writing bytes.", e);
        }

        if (value.startsWith("\u0000jsonrpc_fileasb64:") && context != null)
        {
            String uri = value.substring(19); // "\u0000jsonrpc_fileasb64:".length()

            InputStream fin = null;
            Base64OutputStream out = null;

            try
            {
                fin = context.getContentResolver().openInputStream(
                        Uri.parse(uri));
                out = new Base64OutputStream(output, Base64.NO_CLOSE | Base64.NO_WRAP);

                byte[] buf = new byte[16384];
                int count;
                while ((count = fin.read(buf)) != -1)
                {
                    out.write(buf, 0, count);
                }
            }
            catch (Exception e)
            {
                throw new JsonWriteException("Error while streaming file", e);
            }
            finally
            {
                if (out != null)
                {
                    try
                    {
                        fin.close();
                        out.close();
                    }
                    catch (IOException e)
                    {
                        // do nothing
                    }
                }
            }
        }

        else if (value != null && value.startsWith("\u0000stringcache_"))
        {
            writeFile(value != null ? new File(value.substring(13)) : null);
        }
        else
        {
            // We have a string, escape it
            byte[] data = value.getBytes();

            try
            {
                escapedOutput.write(data, 0, data.length);
            }
            catch (IOException e)
            {
                throw new JsonWriteException("Error while writing bytes.", e);
            }

        }

        try
        {
            output.write(QUOTE, 0, QUOTE.length);
        }
        catch (IOException e)
        {
            throw new JsonWriteException("Error while writing bytes.", e);
        }

        state = JsonState.WRITE_STRING;
        return value;
    }

    /**
     * Write the beginning of an object to the writer. This must be called
     * before any key/values are written to the object.
     *
     * @throws JsonWriteException
     */
    public void writeObjectBegin() throws JsonWriteException
    {
        if (state != JsonState.OBJECT_BEGIN && state != JsonState.ARRAY_BEGIN
                && state != JsonState.WRITE_KEY && state != JsonState.UNKNOWN && state != JsonState.WRITE_COMMA)
        {
            writeComma();
        }

        try
        {
            output.write(BRACE_OPEN, 0, BRACE_OPEN.length);
        }
        catch (IOException e)
        {
            throw new JsonWriteException("Error while writing bytes.", e);
        }

        state = JsonState.OBJECT_BEGIN;
    }

    /**
     * Write a number to the output. The string is written as-is.
     *
     * @param value
     *            The number string to write.
     * @return The number string that was written
     * @throws JsonWriteException
     */
    public String writeNumber(String value) throws JsonWriteException
    {
        byte[] data = value.getBytes();

        try
        {
            output.write(data, 0, value.length());
        }
        catch (IOException e)
        {
            throw new JsonWriteException("Error while writing bytes.", e);
        }

        state = JsonState.WRITE_NUMBER;
        return value;
    }

    /**
     * Write the end of an object
     *
     * @throws JsonWriteException
     */
    public void writeObjectEnd() throws JsonWriteException
    {
        try
        {
            output.write(BRACE_CLOSE, 0, 1);
        }
        catch (IOException e)
        {
            throw new JsonWriteException("Error while writing bytes.", e);
        }

        state = JsonState.OBJECT_END;
    }

    /**
     * Write a key to the output. This must be called before another
     * key/value pair is written to the writer.
     *
     * @param key
     *            The key which will be written.
     * @return The key that was written
     * @throws JsonWriteException
     */
    public String writeKey(String key) throws JsonWriteException
    {
        if (state != JsonState.OBJECT_BEGIN && state != JsonState.ARRAY_BEGIN)
        {
            writeComma();
        }

        try
        {
            output.write(QUOTE, 0, QUOTE.length);
        }
        catch (IOException e)
        {
            throw new JsonWriteException("Error while writing bytes.", e);
        }

        byte[] data = key.getBytes();

        try
        {
            output.write(data, 0, data.length);
        }
        catch (IOException e)
        {
            throw new JsonWriteException("Error while writing bytes.", e);
        }

        try
        {
            output.write(QUOTE, 0, QUOTE.length);
        }
        catch (IOException e)
        {
            throw new JsonWriteException("Error while writing bytes.", e);
        }

        try
        {
            output.write(COLON_SPACE, 0, COLON_SPACE.length);
        }
        catch (IOException e)
        {
            throw new JsonWriteException("Error while writing bytes.", e);
        }

        state = JsonState.WRITE_KEY;
        return key;
    }

    public JsonWriter(Context con, OutputStream output)
    {
        this.output = output;
        this.context = con;
        this.escapedOutput = new EscapingOutputStream(output);
    }

    /**
     * FilterOutputStream that escapes double-quotes and backslashes.
     */
    final static class EscapingOutputStream extends FilterOutputStream
    {
        EscapingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int c) throws IOException
        {
            switch (c)
            {
            case '\"':
            case '\\':
                super.write('\\');
                // fall into
            default:
                if ((c & 0xFF) < 0x20)
                {
                    byte[] esc = String.format(Locale.US, "\\u%04x", c & 0xFF).getBytes();
                    out.write(esc, 0, esc.length);
                    return;
                }
                super.write(c);
            }
        }

    }

    private void writeFile(File file) throws JsonWriteException
    {
        InputStream fin = null;
        try
        {
            fin = new BufferedInputStream(
                    new FileInputStream(file));
            byte[] buf = new byte[16384];
            int count;
            while ((count = fin.read(buf)) != -1)
            {
                output.write(buf, 0, count);
            }
        }
        catch (Exception e)
        {
            throw new JsonWriteException("Error while streaming file", e);
        }
        finally
        {
            if (fin != null)
            {
                try
                {
                    fin.close();
                }
                catch (IOException e)
                {
                    // do nothing
                }
            }
        }
    }
}
