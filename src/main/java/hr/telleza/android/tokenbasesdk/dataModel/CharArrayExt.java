package hr.telleza.android.tokenbasesdk.dataModel;

/**
 * Wrapper class which wraps a protected char array value and allows recycling (wiping) of its contents.
 */
public class CharArrayExt {

    public SecureChars value;

    /**
     * Method for proper recycling of the value which this wrapper wraps.
     */
    public final void recycle() {
        SecureChars current = value;
        if (current != null) {
            ProtectedValue data = current.data;
            byte[] bytes = data.encrypted;
            if (bytes != null) {
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = 0;
                }
                data.encrypted = null;
            }
            data.recycled = true;
            value = null;
        }
    }

    /**
     * Creates a new wrapper object from the given protected value.
     *
     * @return a new instance of the wrapper object which wraps the value, or {@code null} if the value
     * does not exist.
     */
    public static CharArrayExt valueOf(SecureChars chars) {
        if (chars == null) {
            return null;
        }
        CharArrayExt obfuscatedCharArray = new CharArrayExt();
        obfuscatedCharArray.value = chars;
        return obfuscatedCharArray;
    }

    /**
     * Creates a new wrapper object from the given String object.
     *
     * @return a new instance of the wrapper object which wraps the String object, or {@code null} if the String object
     * does not exist.
     */
    public static CharArrayExt valueOf(String string) {
        if (string == null) {
            return null;
        }
        CharArrayExt obfuscatedCharArray = new CharArrayExt();
        obfuscatedCharArray.value = SecureChars.fromString(string);
        return obfuscatedCharArray;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CharArrayExt that = (CharArrayExt) o;

        if (value != null) {
            return value.equals(that.value);
        } else {
            return that.value == null;
        }
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return value != null ? value.toString() : null;
    }
}
