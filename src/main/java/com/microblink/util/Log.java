package com.microblink.util;

/**
 * Logging for the scanning SDK. The tag is a string, a class (its simple name) or an object
 * (its class's simple name); the message may hold {@link String#format} placeholders for args.
 */
public final class Log {

    private Log() {}

    public static void d(Object tag, String message, Object... args) {
        android.util.Log.d(tagOf(tag), format(message, args));
    }

    public static void e(Object tag, String message, Object... args) {
        android.util.Log.e(tagOf(tag), format(message, args));
    }

    private static String tagOf(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        return tag == null ? "null" : tag.getClass().getSimpleName();
    }

    private static String format(String message, Object... args) {
        if (args.length == 0) {
            return message;
        }
        if (message.contains("%")) {
            return String.format(message, args);
        }
        StringBuilder text = new StringBuilder(message);
        for (Object arg : args) {
            text.append(' ').append(arg);
        }
        return text.toString();
    }
}
