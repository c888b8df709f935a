/*
 * Decides whether the running process shows signs of runtime hooking and turns the outcome into a
 * HookDetectorReport whose return value equals the caller's check value only when nothing was
 * found. The public isApplicationHooked overloads delegate to isApplicationHookedInternal. That
 * method first tries to load decoded class names through several class loading paths, then hashes
 * the class names on the current call stack, and last parses a text result obtained through a
 * native method. All strings are decoded at run time by decryptPairs and decryptXor from tables
 * that initStrings fills, so initStrings must run before the first decode, as the static
 * initializer ensures. Two static counters, stackCounter and signedCounter, are repeatedly
 * reassigned modulo 128, and the parity of sums built on them selects branches in
 * isApplicationHookedInternal, hasHookFrame and mixLong.
 */
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.jalvetro.dexguard.runtime.report.HookDetectorReport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

/**
 * This class provides methods to dynamically detect if a certain application is hooked at runtime.
 */
public class HookDetector extends values {

    /**
     * Multiplier used by decryptXor: the character at position i is XORed with i times this value,
     * so position 0 is unaffected by it.
     */
    private static long stringKey;
    /**
     * Table width for decryptPairs; each encoded character is split into a row (quotient) and a
     * column (remainder) by this value, so with 7 a character 10 lands at row 1, column 3.
     */
    private static char charKey;
    /**
     * Stays within 0..127 because every assignment is a non-negative sum taken modulo 128; it and
     * signedCounter are set from each other, and the parity of sums on it picks branches in
     * isApplicationHookedInternal and mixLong.
     */
    private static int stackCounter;
    /**
     * Lookup table for decryptPairs, indexed as row * charKey + column.
     */
    private static char[] maliciousChars;
    /**
     * Source characters for decryptXor; each decoded string is a slice of this array starting at
     * the offset given to that call.
     */
    private static char[] stringChars;

    public static long lastCheckTime;

    public static HookDetectorReport lastReport;

    /**
     * Class names that are additionally checked when the extended check is enabled.
     */
    static final String[] maliciousClassNames;

    /**
     * Starts at 1 while stackCounter starts at 0; hasHookFrame takes the parity of a sum built on
     * it to choose how each class name is hashed.
     */
    private static int signedCounter;

    static {
        signedCounter = 1;
        // Must precede every decode below, since decryptXor and decryptPairs read the keys and
        // tables it assigns.
        initStrings();

        android.os.Process.myPid();
        TypedValue.complexToFloat(0);
        TextUtils.indexOf("", "", 0);
        SystemClock.uptimeMillis();
        ViewConfiguration.getTapTimeout();
        ExpandableListView.getPackedPositionType(0L);
        View.getDefaultSize(0, 0);
        ExpandableListView.getPackedPositionForGroup(0);
        android.os.Process.getElapsedCpuTime();
        lastCheckTime = -1L;
        lastReport = null;

        // Twenty-six names are decoded one at a time into this array, each helper writing its
        // result into out[0] of a fresh one-element array; every argument is a fixed constant
        // combined with a platform call on fixed input, and each later decryptXor call uses a
        // larger base offset into stringChars.
        String[] names = new String[26];
        Object[] out0 = new Object[1];
        decryptPairs(36 - (byte) KeyEvent.getModifierMetaStateMask(),
                "",
                (byte) (119 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)), out0);
        // The helpers store into an Object array, so each result is cast back to String before it
        // is kept.
        names[0] = (String) out0[0];
        Object[] out1 = new Object[1];
        decryptPairs(42 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                "",
                (byte) (TextUtils.indexOf("", '0', 0, 0) + 83), out1);
        names[1] = (String) out1[0];
        Object[] out2 = new Object[1];
        decryptPairs(TextUtils.indexOf("", "", 0, 0) + 40,
                "",
                (byte) (54 - (KeyEvent.getMaxKeyCode() >> 16)), out2);
        names[2] = (String) out2[0];
        Object[] out3 = new Object[1];
        decryptXor((char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 24,
                MotionEvent.axisFromString("") + 38, out3);
        names[3] = (String) out3[0];
        Object[] out4 = new Object[1];
        decryptPairs(ExpandableListView.getPackedPositionType(0L) + 46,
                "",
                (byte) (android.os.Process.getGidForName("") + 83), out4);
        names[4] = (String) out4[0];
        Object[] out5 = new Object[1];
        decryptXor((char) (60628 - View.getDefaultSize(0, 0)),
                ExpandableListView.getPackedPositionGroup(0L) + 61,
                KeyEvent.getDeadChar(0, 0) + 38, out5);
        names[5] = (String) out5[0];
        Object[] out6 = new Object[1];
        decryptXor((char) (45450 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                99 - TextUtils.getTrimmedLength(""),
                44 - Color.blue(0), out6);
        names[6] = (String) out6[0];
        Object[] out7 = new Object[1];
        decryptPairs(44 - View.MeasureSpec.getSize(0),
                "",
                (byte) (TextUtils.lastIndexOf("", '0') + 47), out7);
        names[7] = (String) out7[0];
        Object[] out8 = new Object[1];
        decryptXor((char) (6226 - MotionEvent.axisFromString("")),
                Gravity.getAbsoluteGravity(0, 0) + 143,
                38 - (ViewConfiguration.getDoubleTapTimeout() >> 16), out8);
        names[8] = (String) out8[0];
        Object[] out9 = new Object[1];
        decryptPairs(ImageFormat.getBitsPerPixel(0) + 43,
                "",
                (byte) (51 - Color.alpha(0)), out9);
        names[9] = (String) out9[0];
        Object[] out10 = new Object[1];
        decryptXor((char) (32685 - Long.signum(SystemClock.elapsedRealtime())),
                181 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                22 - TextUtils.indexOf("", "", 0, 0), out10);
        names[10] = (String) out10[0];
        Object[] out11 = new Object[1];
        decryptPairs((ViewConfiguration.getLongPressTimeout() >> 16) + 23,
                "",
                (byte) (79 - (android.os.Process.myTid() >> 22)), out11);
        names[11] = (String) out11[0];
        Object[] out12 = new Object[1];
        decryptXor((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 202,
                31 - TextUtils.indexOf("", "", 0), out12);
        names[12] = (String) out12[0];
        Object[] out13 = new Object[1];
        decryptPairs(View.MeasureSpec.getSize(0) + 19,
                "",
                (byte) (View.getDefaultSize(0, 0) + 42), out13);
        names[13] = (String) out13[0];
        Object[] out14 = new Object[1];
        decryptXor((char) (52532 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                Color.green(0) + 234,
                28 - Long.signum(SystemClock.uptimeMillis()), out14);
        names[14] = (String) out14[0];
        Object[] out15 = new Object[1];
        decryptPairs(38 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                "",
                (byte) (KeyEvent.normalizeMetaState(0) + 48), out15);
        names[15] = (String) out15[0];
        Object[] out16 = new Object[1];
        decryptXor((char) (Long.signum(android.os.Process.getElapsedCpuTime()) + 43096),
                261 - Drawable.resolveOpacity(0, 0),
                45 - (ViewConfiguration.getKeyRepeatDelay() >> 16), out16);
        names[16] = (String) out16[0];
        Object[] out17 = new Object[1];
        decryptPairs(TextUtils.indexOf("", '0', 0, 0) + 39,
                "",
                (byte) (Long.signum(SystemClock.elapsedRealtime()) + 16), out17);
        names[17] = (String) out17[0];
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] out18 = new Object[1];
        decryptXor((char) (9563 - TextUtils.getOffsetBefore("", 0)),
                306 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 23, out18);
        names[18] = (String) out18[0];
        Object[] out19 = new Object[1];
        decryptPairs(TextUtils.indexOf("", '0', 0) + 30,
                "",
                (byte) (TextUtils.getTrimmedLength("") + 75), out19);
        names[19] = (String) out19[0];
        Object[] out20 = new Object[1];
        decryptXor((char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 329,
                TextUtils.indexOf("", "") + 35, out20);
        names[20] = (String) out20[0];
        Object[] out21 = new Object[1];
        decryptXor((char) (1 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L)),
                TextUtils.indexOf("", "", 0, 0) + 364,
                9 - Long.signum(SystemClock.elapsedRealtime()), out21);
        names[21] = (String) out21[0];
        Object[] out22 = new Object[1];
        decryptPairs(20 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                "",
                (byte) -TextUtils.indexOf("", '0', 0), out22);
        names[22] = (String) out22[0];
        Object[] out23 = new Object[1];
        decryptXor((char) (-1 - TextUtils.indexOf("", '0', 0)),
                373 - Long.signum(SystemClock.uptimeMillis()),
                TextUtils.getTrimmedLength("") + 26, out23);
        names[23] = (String) out23[0];
        Object[] out24 = new Object[1];
        decryptPairs(27 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                "",
                (byte) (Long.compare(SystemClock.currentThreadTimeMillis(), -1L) + 77), out24);
        names[24] = (String) out24[0];
        Object[] out25 = new Object[1];
        decryptXor((char) (Color.green(0) + 50412),
                398 - Color.alpha(0),
                33 - Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()), out25);
        names[25] = (String) out25[0];
        // Assigned only after all slots are filled; isApplicationHookedInternal scans it when its
        // extended check is on.
        maliciousClassNames = names;

        int counter = stackCounter + 41;
        signedCounter = counter % 128;
        int parity = counter % 2;
    }

    /**
     * Inspect the current process and return an indication of which hooks are present, if any.
     * Equivalent to {@link #isApplicationHooked(Context, int, int)} with no flags.
     *
     * @param ctx
     *         the application context.
     * @param check
     *         the value that is returned unchanged when no hook is found.
     * @return the return value of the resulting report.
     */
    public static int isApplicationHooked(Context ctx, int check) {
        // Steps the shared counters before and after delegating; the value from the three-argument
        // overload is returned unchanged.
        int length2 = signedCounter + 97;
        HookDetector.stackCounter = length2 % 128;
        int length3 = length2 % 2;
        // Flags of 0 make both masks tested in isApplicationHookedInternal come out zero, so this
        // overload always gets the extended class list check.
        int applicationHooked = isApplicationHooked(ctx, check, 0);
        int length4 = HookDetector.stackCounter + 119;
        HookDetector.signedCounter = length4 % 128;
        int length5 = length4 % 2;
        return applicationHooked;
    }

    /**
     * Inspect the current process and return an indication of which hooks are present, if any.
     *
     * @param ctx
     *         the application context.
     * @param check
     *         the value that is returned unchanged when no hook is found.
     * @param retaliations
     *         flags passed on to {@link #isApplicationHookedInternal(int, int)}.
     * @return the return value of the resulting report.
     */
    public static int isApplicationHooked(Context ctx, int check, int retaliations) {
        int length20 = HookDetector.signedCounter + 71;
        HookDetector.stackCounter = length20 % 128;
        int length21 = length20 % 2;
        // Only the report's return value leaves this method; any detail fields parsed into the
        // report are dropped here.
        int returnValue = isApplicationHookedInternal(check, retaliations).getReturnValue();

        int length22 = HookDetector.signedCounter + 87;
        HookDetector.stackCounter = length22 % 128;
        int length23 = length22 % 2;
        return returnValue;
    }

    /**
     * Returns a report with a scrambled return value if a known hook frame is on the current stack.
     */
    private static HookDetectorReport createReport(int errorCode) {
        // Any exception thrown while walking the stack is swallowed, and the method then falls
        // back to the report with equal values.
        try {
            // A new exception that is never thrown serves only to capture the current call stack.
            if (hasHookFrame(new RuntimeException())) {
                // XOR with a non-zero constant never returns its input, so the return value
                // differs from errorCode for every errorCode, which is how
                // isApplicationHookedInternal tells this outcome apart.
                HookDetectorReport report = new HookDetectorReport(errorCode, 0x85922b93 ^ errorCode);
                int counter = stackCounter + 115;
                signedCounter = counter % 128;
                int parity = counter % 2;
                return report;
            }
        } catch (Exception e) {
            // fall through to the unmodified report
        }
        // Equal code and return value is the no-finding result that sends
        // isApplicationHookedInternal on to parseReport.
        return new HookDetectorReport(errorCode, errorCode);
    }

    /**
     * Hashes the class name of every stack frame and compares it with the hash of a known hook class.
     */
    private static boolean hasHookFrame(Exception ex) {
        int counter = HookDetector.stackCounter + 15;
        HookDetector.signedCounter = counter % 128;
        StackTraceElement[] stackTrace = ex.getStackTrace();
        int length = stackTrace.length;
        for (int frame = 0; frame < length; frame++) {
            StackTraceElement stackTraceElement = stackTrace[frame];
            // Reset for each frame so every class name is hashed on its own.
            long l = 0L;
            char[] charArray = stackTraceElement.getClassName().toCharArray();
            int charCount = charArray.length;
            int i = 0;
            // signedCounter is not written inside this loop, so one call takes the same branch for
            // every character of every frame: the shift-and-XOR path runs when signedCounter is
            // odd, the other path when it is even.
            while (i < charCount) {
                int counter2 = HookDetector.signedCounter + 107;
                HookDetector.stackCounter = counter2 % 128;
                if (counter2 % 2 != 0) {
                    l = (l >>> 0 & charArray[i]) - 1099511627775L;
                    i += 17;
                    continue;
                }
                // Shifts the hash left one bit, XORs in the character and keeps 40 bits; for the
                // name "ab", 'a' gives 97, then 194 XOR 98 gives 160.
                l = (l << 1 ^ charArray[i]) & 0xffffffffffL;
                i++;
            }
            // A single matching frame ends the whole scan with true; frames are visited from the
            // most recent call outward.
            if (l == 401672907667L) {
                int counter3 = HookDetector.stackCounter + 123;
                HookDetector.signedCounter = counter3 % 128;
                int i3 = counter3 % 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a report from the native result, formatted as a code, a separator and six fields.
     */
    private static synchronized HookDetectorReport parseReport(final int check, final int retaliations) {
        // The bytes obtained for check and retaliations are decoded as text with a charset whose
        // name is itself decoded; a decoder from newDecoder reports malformed input by throwing,
        // which routes to the partial UTF-8 conversion instead.
        byte[] bytes = c(check, retaliations);
        String s;
        try {
            Object[] charsetName = new Object[1];
            decryptXor((char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 25596),
                    ExpandableListView.getPackedPositionType(0L),
                    TextUtils.getTrimmedLength("") + 5, charsetName);
            s = Charset.forName((String) charsetName[0])
                    .newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            s = Utf8EncodingUtils.partiallyConvertToUtf8(bytes);
        }
        Object[] separator = new Object[1];
        decryptXor((char) View.getDefaultSize(0, 0),
                5 - Color.alpha(0),
                (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1, separator);
        // The code is the text before the first separator, and the remainder starts one character
        // after that position.
        int i = s.indexOf((String) separator[0]);
        // A non-numeric prefix raises NumberFormatException, which is not caught in this method.
        int parsedInt = Integer.parseInt(s.substring(0, i));
        s = s.substring(i + 1);
        // An echoed check value means nothing was found, so no detail fields are parsed.
        if (check == parsedInt) {
            HookDetectorReport report = new HookDetectorReport(check, parsedInt);
            int counter = stackCounter + 35;
            signedCounter = counter % 128;
            int parity = counter % 2;
            return report;
        }
        Object[] delimiter = new Object[1];
        decryptXor((char) View.getDefaultSize(0, 0),
                TextUtils.indexOf("", '0', 0, 0) + 6,
                1 - (ViewConfiguration.getTouchSlop() >> 8), delimiter);
        // String.split treats the delimiter as a regular expression and drops trailing empty
        // strings, so a text whose sixth field is empty yields five parts and takes the short
        // report below.
        String[] results = s.split((String) delimiter[0]);
        // Any count other than six keeps the parsed code but leaves all detail fields out.
        if (6 != results.length) {
            HookDetectorReport report = new HookDetectorReport(check, parsedInt);
            int counter = signedCounter + 1;
            stackCounter = counter % 128;
            int parity = counter % 2;
            return report;
        }
        // Fields are passed in the order they appear after the code.
        return new HookDetectorReport(check, parsedInt, results[0], results[1], results[2], results[3], results[4], results[5]);
    }

    /**
     * Runs the class loading probe, then the stack scan in createReport, then parseReport,
     * stopping at the first that reports a finding; being static synchronized, it holds the class
     * monitor that parseReport also needs, and re-entry by the same thread is allowed.
     */
    public static synchronized HookDetectorReport isApplicationHookedInternal(int check, int seed) {
        int length23 = HookDetector.stackCounter + 117;
        HookDetector.signedCounter = length23 % 128;
        // The parity of stackCounter plus 117 chooses which mask is tested below.
        int parity = length23 % 2;
        // The extended class list is only checked when the selected flag bits are clear.
        boolean extendedCheck;
        // Worked cases: a seed with bit 0x20 set turns the extended check off under either mask; a
        // seed of 0x08 leaves it on under both, because 0x77 lacks that bit; a seed of 0x01 turns
        // it on only when the parity is odd and just 0x20 is tested.
        if (parity != 0 ? (seed & 0x20) != 0 : (seed & 0x77) != 0) {
            extendedCheck = false;
        } else {
            extendedCheck = true;
        }
        // These two names are probed on every call, whatever the flags.
        String[] baseClassNames = new String[2];
        Object[] out0 = new Object[1];
        decryptPairs(Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 35,
                "",
                (byte) (ImageFormat.getBitsPerPixel(0) + 6), out0);
        baseClassNames[0] = ((String) out0[0]).intern();
        Object[] out1 = new Object[1];
        decryptPairs((ViewConfiguration.getScrollBarSize() >> 8) + 36,
                "",
                (byte) (40 - (ViewConfiguration.getScrollDefaultDelay() >> 16)), out1);
        baseClassNames[1] = ((String) out1[0]).intern();

        HookDetectorReport report;
        // A hit on a base class skips the extended list; without one, the extended list is probed
        // only if the flags allowed it.
        if (!anyClassPresent(baseClassNames)) {
            int length21 = HookDetector.stackCounter + 67;
            HookDetector.signedCounter = length21 % 128;
            if (!extendedCheck || !anyClassPresent(maliciousClassNames)) {
                // Equal values mean the class probes found nothing, which sends the call on to the
                // later checks.
                report = new HookDetectorReport(check, check);
            } else {
                // XOR with 1 flips the lowest bit, so the value always differs from check: 10
                // becomes 11 and 7 becomes 6.
                report = new HookDetectorReport(check, check ^ 1);
            }
        } else {
            report = new HookDetectorReport(check, check ^ 1);
        }

        // The stack scan and the native result are consulted only when the class probes found
        // nothing; createReport signals a hit by a changed return value.
        if (check == report.getReturnValue()) {
            HookDetectorReport newReport = createReport(check);
            if (check != newReport.getReturnValue()) {
                int counter = HookDetector.stackCounter + 23;
                HookDetector.signedCounter = counter % 128;
                int i = counter % 2;
                return newReport;
            }
            // The flags are forwarded as the second argument, and parseReport passes them on to c
            // unchanged.
            HookDetectorReport nativeReport = parseReport(check, seed);
            int counter2 = HookDetector.stackCounter + 97;
            HookDetector.signedCounter = counter2 % 128;
            int i3 = counter2 % 2;
            return nativeReport;
        }
        return report;
    }

    /**
     * Returns whether any of the given classes can be found through the app, system or hidden class loading paths.
     */
    private static boolean anyClassPresent(String... classNames) {
        // For each name, in order, tries the loader of this class, the system loader, a reflective
        // probe of the system loader, and on API levels below 28 a reflective Class method; the
        // first success returns true, and the next name is tried only after every applicable probe
        // failed.
        int i = HookDetector.signedCounter + 119;
        HookDetector.stackCounter = i % 128;
        int parity = i % 2;
        int length = classNames.length;
        int index = 0;
        while (index < length) {
            String s = classNames[index];
            try {
                // Passing false for initialize locates a class without running its static
                // initializer.
                Class.forName(s, false, HookDetector.class.getClassLoader());
                return true;
            } catch (Exception e) {
                try {
                    Class.forName(s, false, ClassLoader.getSystemClassLoader());
                    return true;
                } catch (Exception e1) {
                    // Reached only when both forName calls threw; SystemClassProbe queries the
                    // system loader through a reflectively called ClassLoader method.
                    if (new SystemClassProbe(ClassLoader.getSystemClassLoader()).isLoaded(s)) {
                        int counter = HookDetector.stackCounter + 105;
                        HookDetector.signedCounter = counter % 128;
                        int i4 = counter % 2;
                        return true;
                    }
                    // On API level 28 and later this last probe is skipped entirely, so the name
                    // is judged absent after the first three.
                    if (Build.VERSION.SDK_INT < 28) {
                        int counter2 = HookDetector.signedCounter + 103;
                        HookDetector.stackCounter = counter2 % 128;
                        int i4 = counter2 % 2;
                        try {
                            Object[] release = new Object[1];
                            decryptPairs(1 - KeyEvent.keyCodeFromString(""), "",
                                    (byte) (Color.red(0) + 61), release);
                            // The probe is also skipped when the platform release string equals a
                            // decoded value.
                            if (!Build.VERSION.RELEASE.equals((String) release[0])) {
                                Object[] methodName = new Object[1];
                                decryptPairs(11 - TextUtils.lastIndexOf("", '0'), "",
                                        (byte) (23 - Long.signum(SystemClock.elapsedRealtime())), methodName);
                                // The method looked up on Class takes a String, a boolean and a
                                // ClassLoader, and is made accessible before a static call with a
                                // null receiver.
                                Method declaredMethod = Class.class.getDeclaredMethod((String) methodName[0],
                                        String.class, boolean.class, ClassLoader.class);
                                declaredMethod.setAccessible(true);
                                try {
                                    // Any normal return counts as found; an exception thrown
                                    // inside the call arrives wrapped in InvocationTargetException
                                    // and only moves the loop on.
                                    declaredMethod.invoke(null, s, Boolean.FALSE,
                                            ClassLoader.getSystemClassLoader());
                                    return true;
                                } catch (InvocationTargetException e3) {
                                    e3.getTargetException();
                                }
                            }
                        } catch (NoSuchMethodException | IllegalAccessException e3) {
                            // the class could not be probed this way
                        }
                    }
                    // The only place the index advances, so a name is left behind only after every
                    // applicable probe failed.
                    index++;
                }
            }
        }
        return false;
    }

    /**
     * Reads value as an unsigned 64-bit number, raises it to a decoded hexadecimal exponent modulo
     * a decoded hexadecimal modulus, and returns the low 64 bits of the result.
     */
    static long modPowHash(long value) {
        BigInteger base;
        // Negative inputs are reinterpreted, not rejected: for -1 the mask leaves
        // 0x7fffffffffffffff and subtracting Long.MIN_VALUE adds 2^63, giving 2^64 - 1.
        if (value >= 0L) {
            base = BigInteger.valueOf(value);
            int counter = signedCounter + 15;
            stackCounter = counter % 128;
            int parity = counter % 2;
        } else {
            int counter = signedCounter + 43;
            stackCounter = counter % 128;
            int parity = counter % 2;
            // Interpret the value as unsigned.
            base = BigInteger.valueOf(value & 0x7fffffffffffffffL).subtract(BigInteger.valueOf(Long.MIN_VALUE));
        }
        Object[] exponentOut = new Object[1];
        decryptPairs(-16777206 - Color.rgb(0, 0, 0), "",
                (byte) (Long.signum(ViewConfiguration.getZoomControlsTimeout()) + 112), exponentOut);
        String exponent = ((String) exponentOut[0]).intern();
        BigInteger exp = new BigInteger(exponent, 16);
        Object[] modulusOut = new Object[1];
        decryptXor((char) (-16749050 - Color.rgb(0, 0, 0)),
                (ViewConfiguration.getFadingEdgeLength() >> 16) + 6,
                ExpandableListView.getPackedPositionGroup(0L) + 18, modulusOut);
        String modulus = ((String) modulusOut[0]).intern();
        // longValue keeps only the low 64 bits, so a result of 2^63 or more comes back negative.
        return base.modPow(exp, new BigInteger(modulus, 16)).longValue();
    }

    /**
     * Chooses between two bit mixes by the parity of stackCounter plus 51.
     */
    static int mixLong(long seed) {
        int counter = HookDetector.stackCounter + 51;
        HookDetector.signedCounter = counter % 128;
        int high;
        int low;
        if (counter % 2 != 0) {
            // The masks 0x55aa55aa and 0xaa55aa55 are bit complements, so the OR below takes each
            // bit from exactly one half: for seed 0xffffffff00000000 the high half gives
            // 0x55aa55aa, the low half 0, and the result is 0x55aa55aa.
            high = (int) (seed >> 32) & 0x55aa55aa;
            low = (int) seed & 0xaa55aa55;
        } else {
            high = (int) (seed << 61) ^ 0x55aa55aa;
            low = (int) seed | 0xaa55aa55;
        }
        int mixed = low | high;
        int counter2 = HookDetector.stackCounter + 73;
        HookDetector.signedCounter = counter2 % 128;
        int parity = counter2 % 2;
        return mixed;
    }

    /**
     * Decodes a string encrypted as character pairs over the {@link #maliciousChars} table and
     * XORs every character afterwards. The result is stored in {@code out[0]}.
     */
    private static void decryptPairs(int length, String encrypted, byte shift, Object[] out) {
        // Processes the input two characters at a time after setting aside an odd last character,
        // then XORs every output character with 0x359a; the result always has exactly length
        // characters.
        char[] charArray = encrypted.toCharArray();
        String result;
        // The loop index and scratch values live in static fields of CheckCondition, so this lock
        // on one of its fields is what keeps two decodes from using them at the same moment.
        synchronized (com.jalvetro.dexguard.runtime.CheckCondition.checkSignedAppIntegrityInternal) {
            char[] table = HookDetector.maliciousChars;
            char width = charKey;
            char[] cArr = new char[length];
            int pairLength;
            // With an odd length the last character has no partner and is decoded by subtracting
            // shift alone; with length 5, positions 0 to 3 form two pairs and position 4 is
            // shifted.
            if (length % 2 != 0) {
                pairLength = length - 1;
                cArr[pairLength] = (char) (charArray[pairLength] - shift);
            } else {
                pairLength = length;
            }
            if (pairLength > 1) {
                com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker = 0;
                while (com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker < pairLength) {
                    com.jalvetro.dexguard.runtime.CheckCondition.values = charArray[com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker];
                    com.jalvetro.dexguard.runtime.CheckCondition.valueOf = charArray[com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker
                            + 1];
                    // Two equal characters bypass the table and are each decoded by subtracting
                    // shift.
                    if (com.jalvetro.dexguard.runtime.CheckCondition.values
                            == com.jalvetro.dexguard.runtime.CheckCondition.valueOf) {
                        cArr[com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker] = (char) (com.jalvetro.dexguard.runtime.CheckCondition.values
                                - shift);
                        cArr[com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker + 1] = (char) (com.jalvetro.dexguard.runtime.CheckCondition.valueOf
                                - shift);
                    } else {
                        // Row is the quotient and column the remainder by width; with width 7,
                        // character 10 is row 1, column 3, and 24 is row 3, column 3.
                        com.jalvetro.dexguard.runtime.CheckCondition.getMalicious = com.jalvetro.dexguard.runtime.CheckCondition.values
                                / width;
                        com.jalvetro.dexguard.runtime.CheckCondition.checkAppIntegrityInternal = com.jalvetro.dexguard.runtime.CheckCondition.values
                                % width;
                        com.jalvetro.dexguard.runtime.CheckCondition.About = com.jalvetro.dexguard.runtime.CheckCondition.valueOf
                                / width;
                        com.jalvetro.dexguard.runtime.CheckCondition.CertificateChecker = com.jalvetro.dexguard.runtime.CheckCondition.valueOf
                                % width;
                        // Same column: each row steps back one, wrapping row 0 to width - 1; the
                        // pair 10 and 24 becomes rows 0 and 2 and reads table[3] and table[17].
                        if (com.jalvetro.dexguard.runtime.CheckCondition.checkAppIntegrityInternal
                                == com.jalvetro.dexguard.runtime.CheckCondition.CertificateChecker) {
                            com.jalvetro.dexguard.runtime.CheckCondition.getMalicious = (com.jalvetro.dexguard.runtime.CheckCondition.getMalicious
                                    + width - 1) % width;
                            com.jalvetro.dexguard.runtime.CheckCondition.About = (com.jalvetro.dexguard.runtime.CheckCondition.About
                                    + width - 1) % width;
                            int first = com.jalvetro.dexguard.runtime.CheckCondition.getMalicious * width
                                    + com.jalvetro.dexguard.runtime.CheckCondition.checkAppIntegrityInternal;
                            int second = com.jalvetro.dexguard.runtime.CheckCondition.About * width
                                    + com.jalvetro.dexguard.runtime.CheckCondition.CertificateChecker;
                            cArr[com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker] = table[first];
                            cArr[com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker + 1] = table[second];
                        } else if (com.jalvetro.dexguard.runtime.CheckCondition.getMalicious
                                == com.jalvetro.dexguard.runtime.CheckCondition.About) {
                            // Same row: each column steps back one with the same wrap, so with
                            // width 7 columns 0 and 4 in row 2 become 6 and 3 and read table[20]
                            // and table[17].
                            com.jalvetro.dexguard.runtime.CheckCondition.checkAppIntegrityInternal = (com.jalvetro.dexguard.runtime.CheckCondition.checkAppIntegrityInternal
                                    + width - 1) % width;
                            com.jalvetro.dexguard.runtime.CheckCondition.CertificateChecker = (com.jalvetro.dexguard.runtime.CheckCondition.CertificateChecker
                                    + width - 1) % width;
                            int first = com.jalvetro.dexguard.runtime.CheckCondition.getMalicious * width
                                    + com.jalvetro.dexguard.runtime.CheckCondition.checkAppIntegrityInternal;
                            int second = com.jalvetro.dexguard.runtime.CheckCondition.About * width
                                    + com.jalvetro.dexguard.runtime.CheckCondition.CertificateChecker;
                            cArr[com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker] = table[first];
                            cArr[com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker + 1] = table[second];
                        } else {
                            // Different row and column: the two characters trade columns, so 10
                            // (row 1, column 3) and 16 (row 2, column 2) read table[9] and
                            // table[17].
                            int first = com.jalvetro.dexguard.runtime.CheckCondition.getMalicious * width
                                    + com.jalvetro.dexguard.runtime.CheckCondition.CertificateChecker;
                            int second = com.jalvetro.dexguard.runtime.CheckCondition.About * width
                                    + com.jalvetro.dexguard.runtime.CheckCondition.checkAppIntegrityInternal;
                            cArr[com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker] = table[first];
                            cArr[com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker + 1] = table[second];
                        }
                    }
                    com.jalvetro.dexguard.runtime.CheckCondition.AppIntegrityChecker += 2;
                }
            }
            for (int i = 0; i < length; i++) {
                // Applied after the pair step to every position, including an odd last character.
                cArr[i] ^= 0x359a;
            }
            result = new String(cArr);
        }
        // Written outside the lock, since only the local result is needed at this point.
        out[0] = result;
    }

    /**
     * Decodes {@code length} characters of {@link #stringChars} starting at {@code offset} and
     * stores the result in {@code out[0]}.
     */
    private static void decryptXor(char key, int offset, int length, Object[] out) {
        String result;
        // The loop index is kept in the static field getMalicious of valueOf, guarded by a lock on
        // valueOf.values.
        synchronized (com.jalvetro.dexguard.runtime.valueOf.values) {
            char[] cArr = new char[length];
            com.jalvetro.dexguard.runtime.valueOf.getMalicious = 0;
            while (com.jalvetro.dexguard.runtime.valueOf.getMalicious < length) {
                // Character i is stringChars[offset + i] XOR i * stringKey XOR key, cut to its low
                // 16 bits by the char cast; at i = 0 the product is zero, so the first character
                // is stringChars[offset] XOR key.
                cArr[com.jalvetro.dexguard.runtime.valueOf.getMalicious] = (char) (int) (stringChars[com.jalvetro.dexguard.runtime.valueOf.getMalicious
                        + offset] ^ com.jalvetro.dexguard.runtime.valueOf.getMalicious * stringKey ^ key);
                com.jalvetro.dexguard.runtime.valueOf.getMalicious++;
            }
            result = new String(cArr);
        }
        out[0] = result;
    }

    private static native byte[] c(int p0, int p1);

    /**
     * Assigns the keys and tables both decoders depend on; calling it again resets them.
     */
    static void initStrings() {
        stringKey = 7812069411692049239L;
        charKey = (char) 7;
        stringChars = new char[]{};
        maliciousChars = new char[]{};
    }

    /**
     * A {@link java.lang.ClassLoader} that probes its parent {@link java.lang.ClassLoader} through a
     * reflectively invoked method.
     */
    static final class SystemClassProbe extends ClassLoader {

        /**
         * XORed into every character decoded by decrypt.
         */
        private static long xorKey = 1337900749383608189L;
        /**
         * Kept for the reflective call in isLoaded, which runs on this loader rather than on the
         * probe instance.
         */
        private final ClassLoader parent;

        /**
         * Creates a new instance with the specified parent {@link java.lang.ClassLoader}.
         *
         * @param parent
         *         the parent {@link java.lang.ClassLoader} to be used.
         */
        SystemClassProbe(ClassLoader parent) {
            super(parent);
            this.parent = parent;
        }

        /**
         * Checks whether the parent class loader returns a class for the given name.
         *
         * @param str
         *         the fully qualified name of the class to check.
         * @return true if a class was returned.
         */
        final boolean isLoaded(String str) {
            // Any lookup, access or invocation failure yields false; only a non-null class from
            // the parent counts as loaded.
            try {
                Object[] methodName = new Object[1];
                decrypt("",
                        MotionEvent.axisFromString("") + 308, methodName);
                // Looks up a declared ClassLoader method taking one String, by a decoded name, and
                // makes it accessible before calling it on the parent.
                Method declaredMethod = ClassLoader.class.getDeclaredMethod((String) methodName[0], String.class);
                declaredMethod.setAccessible(true);
                try {
                    if ((Class<?>) declaredMethod.invoke(this.parent, str) != null) {
                        return true;
                    }
                } catch (InvocationTargetException e) {
                    // treated as not loaded
                }
            } catch (NoSuchMethodException | IllegalAccessException e) {
                // treated as not loaded
            }
            return false;
        }

        /**
         * Decodes the given string with {@link #xorKey} and stores the result in {@code out[0]}.
         */
        private static void decrypt(String encrypted, int key, Object[] out) {
            // Character i is encrypted[i] XOR i * key XOR xorKey, cut to 16 bits; the output has
            // the same length as the input.
            char[] charArray = encrypted.toCharArray();
            String result;
            // The key and the loop index are held in static fields of CertificateChecker under a
            // lock on its values field.
            synchronized (com.jalvetro.dexguard.runtime.CertificateChecker.values) {
                com.jalvetro.dexguard.runtime.CertificateChecker.valueOf = key;
                char[] cArr = new char[charArray.length];
                com.jalvetro.dexguard.runtime.CertificateChecker.AppIntegrityChecker = 0;
                while (com.jalvetro.dexguard.runtime.CertificateChecker.AppIntegrityChecker < charArray.length) {
                    cArr[com.jalvetro.dexguard.runtime.CertificateChecker.AppIntegrityChecker] = (char) (int) (charArray[com.jalvetro.dexguard.runtime.CertificateChecker.AppIntegrityChecker]
                            ^ com.jalvetro.dexguard.runtime.CertificateChecker.AppIntegrityChecker
                            * com.jalvetro.dexguard.runtime.CertificateChecker.valueOf ^ xorKey);
                    com.jalvetro.dexguard.runtime.CertificateChecker.AppIntegrityChecker++;
                }
                result = new String(cArr);
            }
            out[0] = result;
        }
    }
}
