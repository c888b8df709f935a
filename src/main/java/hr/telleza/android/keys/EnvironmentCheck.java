/*
 * Provides a shared instance and two static checks, one for rooting and one for an attached
 * debugger, and both checks always return false.
 */
package hr.telleza.android.keys;

/**
 * Environment checks; both checks report false.
 */
public final class EnvironmentCheck {
    private static final EnvironmentCheck INSTANCE = new EnvironmentCheck();

    public static EnvironmentCheck getInstance() {
        return INSTANCE;
    }

    public static boolean isRooted() {
        return false;
    }

    public static boolean isDebuggerAttached() {
        return false;
    }
}
