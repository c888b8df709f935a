package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Hashes values found on the device and keeps those that match a fixed set of known hashes.
 */
class About {

    static BigInteger knownHash0;
    static BigInteger knownHash10;
    static BigInteger knownHash11;
    // Opaque counters that only feed each other.
    private static int opaqueStateA = 1;
    private static int opaqueStateB = 0;
    private static String debugBlockerName = null;

    private static BigInteger knownHash1;
    private static BigInteger knownHash2;
    private static BigInteger knownHash3;
    private static BigInteger knownHash4;
    private static BigInteger knownHash5;
    private static BigInteger knownHash6;
    private static BigInteger knownHash7;
    private static BigInteger knownHash8;
    private static BigInteger knownHash9;

    static {
        initCipherData();
        Object[] result = new Object[1];
        decodeCharString((char) (android.os.Process.getGidForName("") + 1), KeyEvent.getDeadChar(0, 0) + 32, (android.os.Process.myPid() >> 22) + 15, result);
        knownHash0 = new BigInteger((String) result[0], 16);
        decodeIntString(new int[]{}, 32 - (ViewConfiguration.getTouchSlop() >> 8), result);
        knownHash1 = new BigInteger((String) result[0], 16);
        decodeCharString((char) (Long.signum(ViewConfiguration.getZoomControlsTimeout()) - 1), 31 - TextUtils.indexOf("", '0', 0, 0), 47 - (android.os.Process.myTid() >> 22), result);
        knownHash2 = new BigInteger((String) result[0], 16);
        decodeCharString((char) (android.os.Process.getThreadPriority(0) + 20 >> 6), 32 - (ViewConfiguration.getScrollDefaultDelay() >> 16), ExpandableListView.getPackedPositionGroup(0L) + 79, result);
        knownHash3 = new BigInteger((String) result[0], 16);
        decodeCharString((char) (47732 - (ViewConfiguration.getKeyRepeatDelay() >> 16)), Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)) + 33, KeyEvent.keyCodeFromString("") + 111, result);
        knownHash4 = new BigInteger((String) result[0], 16);
        decodeIntString(new int[]{}, 32 - TextUtils.getTrimmedLength(""), result);
        knownHash5 = new BigInteger((String) result[0], 16);
        decodeCharString((char) (View.MeasureSpec.getMode(0) + 20701), 32 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), 143 - (KeyEvent.getMaxKeyCode() >> 16), result);
        knownHash6 = new BigInteger((String) result[0], 16);
        decodeCharString((char) Drawable.resolveOpacity(0, 0), Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 31, 175 - (android.os.Process.myTid() >> 22), result);
        knownHash7 = new BigInteger((String) result[0], 16);
        decodeIntString(new int[]{}, 33 - Long.signum(SystemClock.elapsedRealtime()), result);
        knownHash8 = new BigInteger((String) result[0], 16);
        decodeIntString(new int[]{}, 32 - (ViewConfiguration.getDoubleTapTimeout() >> 16), result);
        knownHash9 = new BigInteger((String) result[0], 16);
        decodeIntString(new int[]{}, 32 - (ViewConfiguration.getPressedStateDuration() >> 16), result);
        knownHash10 = new BigInteger((String) result[0], 16);
        decodeIntString(new int[]{}, Gravity.getAbsoluteGravity(0, 0) + 32, result);
        knownHash11 = new BigInteger((String) result[0], 16);
        String[] names = new String[5];
        decodeIntString(new int[]{}, View.combineMeasuredStates(0, 0) + 13, result);
        names[0] = (String) result[0];
        decodeIntString(new int[]{}, Color.rgb(0, 0, 0) + 16777232, result);
        names[1] = (String) result[0];
        decodeCharString((char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), 17 - (ViewConfiguration.getTapTimeout() >> 16), 208 - Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()), result);
        names[2] = (String) result[0];
        decodeIntString(new int[]{}, ExpandableListView.getPackedPositionChild(0L) + 24, result);
        names[3] = (String) result[0];
        decodeCharString((char) (Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)) + 1), 30 - TextUtils.indexOf("", "", 0, 0), 223 - MotionEvent.axisFromString(""), result);
        names[4] = (String) result[0];
        conditions = names;
        debuggerInfo = null;
        debugBlockerChecker = new getMalicious.AppIntegrityChecker();
        debuggerConnectedChecker = new getMalicious.AppIntegrityChecker();
        knownHashSet = null;
        debugDetectorChecker = new getMalicious.AppIntegrityChecker();

        int state = opaqueStateB + 99;
        opaqueStateA = state % 128;
        int parity = state % 2;
    }

    private static String debuggerInfo;
    private static final getMalicious.AppIntegrityChecker debugBlockerChecker;
    private static final getMalicious.AppIntegrityChecker debuggerConnectedChecker;
    private static Set<BigInteger> knownHashSet;

    private final static String[] conditions;
    private static final getMalicious.AppIntegrityChecker debugDetectorChecker;

    /**
     * Returns the hashes of the values found on the device that match one of the known hashes.
     *
     * @return a Set of BigInteger objects, each one a matching hash
     */
    public static Set<BigInteger> getKnownHashes(Context context, getMalicious.AppIntegrityChecker checker) {
        synchronized (About.class) {
            if (knownHashSet == null) {
                knownHashSet = new HashSet<>();
                try {
                    Object[] result = new Object[1];
                    decodeIntString(new int[]{}, 18 - TextUtils.getOffsetAfter("", 0), result);
                    File file = getMalicious.valueOf((String) result[0], debugDetectorChecker);
                    BufferedReader bufferedReader = null;
                    try {
                        bufferedReader = new BufferedReader(new FileReader(file));
                        while (true) {
                            byte[] hash = hashOf(bufferedReader.readLine());
                            if (hash == null) {
                                break;
                            }
                            knownHashSet.add(new BigInteger(1, hash));
                        }
                    } catch (Throwable th) {
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e) {
                            }
                        }
                        throw th;
                    }
                    bufferedReader.close();
                } catch (Exception e) {
                }
                if (knownHashSet.isEmpty()) {
                    for (int i = 0; i < conditions.length; i++) {
                        String value = getMalicious.valueOf(context, conditions[i], debugDetectorChecker);
                        if (!TextUtils.isEmpty(value)) {
                            StringBuilder builder = new StringBuilder().append(conditions[i]);
                            Object[] separator = new Object[1];
                            decodeCharString((char) (57887 - TextUtils.getTrimmedLength("")),
                                    1 - KeyEvent.normalizeMetaState(0),
                                    TextUtils.indexOf("", '0', 0) + 1, separator);
                            knownHashSet.add(new BigInteger(1, hashOf(builder.append((String) separator[0]).append(value).toString())));
                        }
                    }
                }
                knownHashSet.retainAll(Arrays.asList(new BigInteger[]{knownHash0, knownHash1, knownHash5, knownHash10, knownHash11, knownHash2, knownHash3, knownHash4, knownHash6, knownHash8, knownHash7, knownHash9}));
            }
        }
        if (checker != null) {
            checker.getMalicious(debugDetectorChecker);
        }
        return knownHashSet;
    }

    public static String getBlockDebuggerName(getMalicious.AppIntegrityChecker checker) throws Exception {
        synchronized (About.class) {
            if (debugBlockerName == null) {
                Object[] result = new Object[1];
                if (Build.VERSION.SDK_INT <= 26) {
                    decodeIntString(new int[]{1085089527, -1010952521}, (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 2, result);
                    debugBlockerName =
                            getMalicious.valueOf((String) result[0], -1L, debugBlockerChecker);
                } else {
                    decodeCharString((char) (13482 - TextUtils.indexOf("", '0', 0)), 5 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), Color.alpha(0) + 1, result);
                    debugBlockerName =
                            getMalicious.valueOf((String) result[0], -1L, debugBlockerChecker);
                }
            }
        }
        if (checker != null) {
            checker.getMalicious(debugBlockerChecker);
        }
        return debugBlockerName;
    }

    public static String getDebuggableProcessInfo(getMalicious.AppIntegrityChecker checker) {
        synchronized (About.class) {
            if (debuggerInfo == null) {
                Object[] result = new Object[1];
                decodeCharString((char) (ExpandableListView.getPackedPositionChild(0L) + 10907), Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)) + 6, TextUtils.indexOf("", "", 0, 0) + 6, result);
                String directory = (String) result[0];
                for (String entry : new File(directory).list()) {
                    StringBuilder pathBuilder = new StringBuilder();
                    decodeIntString(new int[]{}, 6 - View.resolveSize(0, 0), result);
                    pathBuilder.append((String) result[0]).append(entry);
                    decodeIntString(new int[]{}, 8 - View.resolveSize(0, 0), result);
                    String path = pathBuilder.append((String) result[0]).toString();
                    decodeCharString((char) (TextUtils.getCapsMode("", 0, 0) + 51022), -TextUtils.indexOf("", '0', 0), (ViewConfiguration.getJumpTapTimeout() >> 16) + 11, result);
                    String value = getMalicious.valueOf(path, (String) result[0], debuggerConnectedChecker);
                    StringBuilder append = new StringBuilder().append(debuggerInfo == null ? "" : debuggerInfo);
                    String line;
                    if (TextUtils.isEmpty(value)) {
                        line = "";
                    } else {
                        decodeIntString(new int[]{-247923605, -529136502}, 1 - View.getDefaultSize(0, 0), result);
                        line = new StringBuilder().append(value).append((String) result[0]).toString();
                    }
                    debuggerInfo = append.append(line).toString();
                }
            }
        }
        if (checker != null) {
            checker.getMalicious(debuggerConnectedChecker);
        }
        return debuggerInfo;
    }

    /**
     * Hashes the bytes of the given text with a message digest obtained through reflection.
     * Returns an empty array when the digest algorithm is not available.
     */
    private static byte[] hashOf(String text) {
        int state = opaqueStateB + 5;
        opaqueStateA = state % 128;
        int parity = state % 2;
        Object[] result = new Object[1];
        decodeCharString((char) TextUtils.getTrimmedLength(""), Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 3, 12 - TextUtils.indexOf("", ""), result);
        String algorithm = (String) result[0];
        state = opaqueStateA + 93;
        opaqueStateB = state % 128;
        parity = state % 2;
        MessageDigest messageDigest;
        try {
            decodeIntString(new int[]{}, (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 27, result);
            Class<?> digestClass = Class.forName((String) result[0]);
            decodeIntString(new int[]{}, 59 - AndroidCharacter.getMirror('0'), result);
            messageDigest = (MessageDigest) digestClass.getMethod((String) result[0], String.class).invoke(null, new Object[]{algorithm});
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause == null) {
                cause = e;
            }
            if (cause instanceof NoSuchAlgorithmException) {
                return new byte[0];
            }
            throw sneakyRethrow(cause);
        }
        messageDigest.update(text.getBytes());

        state = opaqueStateA + 25;
        opaqueStateB = state % 128;
        parity = state % 2;
        try {
            decodeIntString(new int[]{}, (ViewConfiguration.getTouchSlop() >> 8) + 27, result);
            Class<?> digestClass = Class.forName((String) result[0]);
            decodeIntString(new int[]{}, 6 - TextUtils.indexOf("", "", 0, 0), result);
            return (byte[]) digestClass.getMethod((String) result[0], (Class<?>[]) null).invoke(messageDigest, (Object[]) null);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause == null) {
                cause = e;
            }
            if (!(cause instanceof NoSuchAlgorithmException)) {
                throw sneakyRethrow(cause);
            }
        }
        return new byte[0];
    }

    private static int[] keyTable;

    /**
     * Decodes a string from pairs of ints with a 16-round Feistel cipher keyed by keyTable
     * and stores it in out[0].
     */
    private static void decodeIntString(int[] data, int length, Object[] out) {
        char[] block;
        String decoded;
        synchronized (com.jalvetro.dexguard.runtime.getMalicious.values) {
            block = new char[4];
            char[] chars = new char[(data.length * 2)];
            int[] subkeys = (int[]) keyTable.clone();
            com.jalvetro.dexguard.runtime.getMalicious.valueOf = 0;
            while (com.jalvetro.dexguard.runtime.getMalicious.valueOf < data.length) {
                block[0] = (char) (data[com.jalvetro.dexguard.runtime.getMalicious.valueOf] >> 16);
                block[1] = (char) data[com.jalvetro.dexguard.runtime.getMalicious.valueOf];
                block[2] = (char) (data[com.jalvetro.dexguard.runtime.getMalicious.valueOf + 1] >> 16);
                block[3] = (char) data[com.jalvetro.dexguard.runtime.getMalicious.valueOf + 1];
                com.jalvetro.dexguard.runtime.getMalicious.getMalicious = (block[0] << 16) + block[1];
                com.jalvetro.dexguard.runtime.getMalicious.AppIntegrityChecker_2 = (block[2] << 16) + block[3];
                com.jalvetro.dexguard.runtime.getMalicious.valueOf(subkeys);
                int round = 0;
                while (round < 16) {
                    com.jalvetro.dexguard.runtime.getMalicious.getMalicious ^= subkeys[round];
                    com.jalvetro.dexguard.runtime.getMalicious.AppIntegrityChecker_2 = com.jalvetro.dexguard.runtime.getMalicious.valueOf(com.jalvetro.dexguard.runtime.getMalicious.getMalicious)
                            ^ com.jalvetro.dexguard.runtime.getMalicious.AppIntegrityChecker_2;
                    int temp = com.jalvetro.dexguard.runtime.getMalicious.getMalicious;
                    com.jalvetro.dexguard.runtime.getMalicious.getMalicious = com.jalvetro.dexguard.runtime.getMalicious.AppIntegrityChecker_2;
                    com.jalvetro.dexguard.runtime.getMalicious.AppIntegrityChecker_2 = temp;
                    round++;
                }
                int temp = com.jalvetro.dexguard.runtime.getMalicious.getMalicious;
                com.jalvetro.dexguard.runtime.getMalicious.getMalicious = com.jalvetro.dexguard.runtime.getMalicious.AppIntegrityChecker_2;
                com.jalvetro.dexguard.runtime.getMalicious.AppIntegrityChecker_2 = temp;
                com.jalvetro.dexguard.runtime.getMalicious.AppIntegrityChecker_2 ^= subkeys[16];
                com.jalvetro.dexguard.runtime.getMalicious.getMalicious ^= subkeys[17];
                block[0] = (char) (com.jalvetro.dexguard.runtime.getMalicious.getMalicious >>> 16);
                block[1] = (char) com.jalvetro.dexguard.runtime.getMalicious.getMalicious;
                block[2] = (char) (com.jalvetro.dexguard.runtime.getMalicious.AppIntegrityChecker_2 >>> 16);
                block[3] = (char) com.jalvetro.dexguard.runtime.getMalicious.AppIntegrityChecker_2;
                com.jalvetro.dexguard.runtime.getMalicious.valueOf(subkeys);
                chars[com.jalvetro.dexguard.runtime.getMalicious.valueOf * 2] = block[0];
                chars[(com.jalvetro.dexguard.runtime.getMalicious.valueOf * 2) + 1] = block[1];
                chars[(com.jalvetro.dexguard.runtime.getMalicious.valueOf * 2) + 2] = block[2];
                chars[(com.jalvetro.dexguard.runtime.getMalicious.valueOf * 2) + 3] = block[3];
                com.jalvetro.dexguard.runtime.getMalicious.valueOf += 2;
            }
            decoded = new String(chars, 0, length);
        }

        out[0] = decoded;
    }

    private static char[] encodedChars;
    private static long seedLong;

    /**
     * Decodes length chars of encodedChars, starting at offset, with a position-dependent
     * XOR key and stores the string in out[0].
     */
    private static void decodeCharString(char key, int length, int offset, Object[] out) {
        String decoded;
        synchronized (com.jalvetro.dexguard.runtime.valueOf.values) {
            char[] chars = new char[length];
            com.jalvetro.dexguard.runtime.valueOf.getMalicious = 0;
            while (com.jalvetro.dexguard.runtime.valueOf.getMalicious < length) {
                chars[com.jalvetro.dexguard.runtime.valueOf.getMalicious] = (char) (int) (encodedChars[com.jalvetro.dexguard.runtime.valueOf.getMalicious
                        + offset] ^ com.jalvetro.dexguard.runtime.valueOf.getMalicious * seedLong ^ key);
                com.jalvetro.dexguard.runtime.valueOf.getMalicious++;
            }
            decoded = new String(chars);
        }
        out[0] = decoded;
    }


    static void initCipherData() {
        keyTable = new int[]{};
        encodedChars = new char[]{};
        seedLong = -7193290074775196914L;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
