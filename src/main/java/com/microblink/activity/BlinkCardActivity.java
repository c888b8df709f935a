/*
 * Launches card scanning on the shared scan activity. The launching intent becomes card UI
 * settings, and the recognizer and high-resolution image bundles are written into a given intent.
 * Before creation reaches the superclass, onCreate runs a chain of runtime checks covering app
 * integrity, debuggers, signing and files. Each check's last report and time sit in static fields
 * of its checker class, so they are shared by every instance. A check whose report's OK value
 * differs from its return value throws and ends creation. A reflective fallback supplies a context
 * when the base context is null, and any throwable is rethrown unchanged.
 */
package com.microblink.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.jalvetro.dexguard.rasp.callback.DetectionReportJavaImpl;
import com.jalvetro.dexguard.runtime.detection.AppIntegrityChecker;
import com.jalvetro.dexguard.runtime.detection.CertificateChecker;
import com.jalvetro.dexguard.runtime.detection.DebugBlocker;
import com.jalvetro.dexguard.runtime.detection.DebugDetector;
import com.jalvetro.dexguard.runtime.detection.FileChecker;
import com.jalvetro.dexguard.runtime.detection.OnDebugBlockerAttacked;
import com.jalvetro.dexguard.runtime.report.CertificateCheckerReport;
import com.jalvetro.dexguard.runtime.report.DebugBlockerUnderAttackReport;
import com.jalvetro.dexguard.runtime.report.DebugDetectorReport;
import com.jalvetro.dexguard.runtime.report.FileCheckerReport;
import com.jalvetro.dexguard.runtime.report.TamperDetectorReport;
import com.microblink.fragment.overlay.blinkcard.BlinkCardOverlayController;
import com.microblink.uisettings.BlinkCardUISettings;

import java.util.ArrayList;

/**
 * Activity that allows scanning of card
 */
public final class BlinkCardActivity extends BaseScanActivity<BlinkCardUISettings, BlinkCardOverlayController> {

    /**
     * Hands the whole launching intent to the settings constructor.
     */
    @Override
    protected final BlinkCardUISettings readUiSettings(Intent extras) {
        return new BlinkCardUISettings(extras);
    }

    /**
     * Writes both bundles into the same intent: the recognizer bundle held by the UI settings,
     * then the high-resolution images bundle from the inherited image settings.
     */
    @Override
    protected final void putBundlesIntoIntent(Intent intent) {
        uiSettings.getRecognizerBundle().saveToIntent(intent);
        imageSettings.getHighResImagesBundle().saveToIntent(intent);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Each check below keeps one pattern: use the stored report or run the check, store the
        // report with its elapsedRealtime time, then compare getOK with getReturnValue. Any
        // throwable in this block, including checked reflection exceptions, reaches the catch at
        // the end.
        try {
            // each runtime check reuses its cached report while it is still fresh
            long integrityCheckTime = AppIntegrityChecker.lastCheckTime;
            integrityCheck: {
                TamperDetectorReport integrityReport;
                // -1 marks a check that has never run. Otherwise the stored report stays valid for
                // 1920 ms on the elapsedRealtime clock, which keeps counting through sleep and
                // ignores wall-clock changes. For example, a report stored at 10000 is reused
                // until 11920.
                if (integrityCheckTime != -1L && integrityCheckTime + 1920L >= SystemClock.elapsedRealtime()) {
                    integrityReport = AppIntegrityChecker.lastReport;
                } else {
                    // getBaseContext returns null until attachBaseContext has run, so a fallback
                    // follows.
                    Context baseContext = getBaseContext();
                    if (baseContext == null) {
                        byte[] table = stringTable;
                        // Fallback: loads a class and calls a static no-argument method on it by
                        // reflection, both named through decodeString, then casts the result to
                        // Context. A missing class or method, or a failed cast, throws and leaves
                        // onCreate through the catch.
                        Class<?> contextHolder = Class.forName(decodeString((short) 19, (byte) table[57], (byte) table[65]));
                        byte[] tableRef = stringTable;
                        baseContext = (Context) contextHolder.getMethod(decodeString((short) 23, (byte) (tableRef[57] - 1), (byte) -tableRef[25]))
                                .invoke(null, (Object[]) null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    // With no context the labeled block is left, so this check is skipped: no
                    // report is stored, nothing is thrown, and the next check runs.
                    if (baseContext == null) {
                        break integrityCheck;
                    }
                    integrityReport = AppIntegrityChecker.checkSignedAppIntegrityInternal(baseContext,
                            System.identityHashCode(this));
                    // Report and time are stored together, so a later onCreate in any instance
                    // within the window reuses this result.
                    AppIntegrityChecker.lastReport = integrityReport;
                    AppIntegrityChecker.lastCheckTime = SystemClock.elapsedRealtime();
                }
                int integrityReturnValue = integrityReport.getReturnValue();
                int integrityOk = integrityReport.getOK();
                // Failure means the OK value differs from the return value. Equal values, whatever
                // they are, let creation continue.
                if (integrityOk != integrityReturnValue) {
                    // Creates a detection report from both values and a per-check constant, then
                    // always throws. With n = integrityOk, n = 0 fails writing values[-1], and a
                    // negative n fails at allocation. For positive n, the read index n*(n-1) % 2 -
                    // 1 is always -1, because the product of consecutive integers is even, even
                    // after overflow. For example, n = 3 gives 6 % 2 - 1 = -1.
                    new DetectionReportJavaImpl(integrityOk, integrityReturnValue, 128);
                    // deliberately crashes when tampering is detected
                    int[] values = new int[integrityOk];
                    int lastIndex = integrityOk - 1;
                    values[lastIndex] = 1;
                    Toast.makeText(null, values[integrityOk * lastIndex % 2 - 1], 1).show();
                }
            }
            long debuggerCheckTime = DebugDetector.lastCheckTimeIsDebuggerConnected;
            DebugDetectorReport debuggerReport;
            // Uses the same freshness rule with a 2032 ms window. This check takes no context, so
            // it has no fallback and is never skipped.
            if (debuggerCheckTime != -1L
                    && debuggerCheckTime + 2032L >= SystemClock.elapsedRealtime()) {
                debuggerReport = DebugDetector.lastReportIsDebuggerConnected;
            } else {
                debuggerReport = DebugDetector.isDebuggerConnectedInternal(System.identityHashCode(this));
                DebugDetector.lastReportIsDebuggerConnected = debuggerReport;
                DebugDetector.lastCheckTimeIsDebuggerConnected = SystemClock.elapsedRealtime();
            }
            int debuggerReturnValue = debuggerReport.getReturnValue();
            int debuggerOk = debuggerReport.getOK();
            if (debuggerOk != debuggerReturnValue) {
                // The report's current tracer goes into a throwaway list. Unboxing the null
                // Integer then throws NullPointerException before Toast.makeText can run.
                new ArrayList<>().add(debuggerReport.getCurrentTracer());
                Toast.makeText(null, debuggerOk + ((Integer) null).intValue(), 1).show();
            }
            long debuggableCheckTime = DebugDetector.lastCheckTimeIsDebuggable;
            debuggableCheck: {
                DebugDetectorReport debuggableReport;
                // Uses a 1957 ms window and the same context fallback and skip-on-null path.
                if (debuggableCheckTime != -1L
                        && debuggableCheckTime + 1957L >= SystemClock.elapsedRealtime()) {
                    debuggableReport = DebugDetector.lastReportIsDebuggable;
                } else {
                    Context baseContext = getBaseContext();
                    if (baseContext == null) {
                        byte[] table = stringTable;
                        Class<?> contextHolder = Class.forName(decodeString((short) 19, (byte) table[57], (byte) table[65]));
                        byte[] tableRef = stringTable;
                        baseContext = (Context) contextHolder.getMethod(decodeString((short) 23, (byte) (tableRef[57] - 1), (byte) -tableRef[25]))
                                .invoke(null, (Object[]) null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    if (baseContext == null) {
                        break debuggableCheck;
                    }
                    debuggableReport = DebugDetector.isDebuggableInternal(baseContext,
                            System.identityHashCode(this));
                    DebugDetector.lastReportIsDebuggable = debuggableReport;
                    DebugDetector.lastCheckTimeIsDebuggable = SystemClock.elapsedRealtime();
                }
                int debuggableReturnValue = debuggableReport.getReturnValue();
                int debuggableOk = debuggableReport.getOK();
                if (debuggableOk != debuggableReturnValue) {
                    new DetectionReportJavaImpl(debuggableOk, debuggableReturnValue, 4);
                    // Failure throws a RuntimeException whose message is the report's OK value.
                    throw new RuntimeException(String.valueOf(debuggableOk));
                }
            }
            long debugKeyCheckTime = DebugDetector.lastCheckTimeIsSignedWithDebugKey;
            debugKeyCheck: {
                DebugDetectorReport debugKeyReport;
                // Uses a 2005 ms window and the same context handling. A mismatch again throws a
                // RuntimeException carrying the OK value.
                if (debugKeyCheckTime != -1L
                        && debugKeyCheckTime + 2005L >= SystemClock.elapsedRealtime()) {
                    debugKeyReport = DebugDetector.lastReportIsSignedWithDebugKey;
                } else {
                    Context baseContext = getBaseContext();
                    if (baseContext == null) {
                        byte[] table = stringTable;
                        Class<?> contextHolder = Class.forName(decodeString((short) 19, (byte) table[57], (byte) table[65]));
                        byte[] tableRef = stringTable;
                        baseContext = (Context) contextHolder.getMethod(decodeString((short) 23, (byte) (tableRef[57] - 1), (byte) -tableRef[25]))
                                .invoke(null, (Object[]) null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    if (baseContext == null) {
                        break debugKeyCheck;
                    }
                    debugKeyReport = DebugDetector.isSignedWithDebugKeyInternal(baseContext,
                            System.identityHashCode(this));
                    DebugDetector.lastReportIsSignedWithDebugKey = debugKeyReport;
                    DebugDetector.lastCheckTimeIsSignedWithDebugKey = SystemClock.elapsedRealtime();
                }
                int debugKeyReturnValue = debugKeyReport.getReturnValue();
                int debugKeyOk = debugKeyReport.getOK();
                if (debugKeyOk != debugKeyReturnValue) {
                    new DetectionReportJavaImpl(debugKeyOk, debugKeyReturnValue, 512);
                    throw new RuntimeException(String.valueOf(debugKeyOk));
                }
            }
            long blockerCheckTime = DebugBlocker.lastCheckTime;
            DebugBlockerUnderAttackReport blockerReport;
            // Uses a 1965 ms window. An uncached run installs the debug blocker with a new attack
            // callback.
            if (blockerCheckTime != -1L && blockerCheckTime + 1965L >= SystemClock.elapsedRealtime()) {
                blockerReport = DebugBlocker.lastReport;
            } else {
                int blockDebugger = DebugBlocker.blockDebugger(new OnDebugBlockerAttacked());
                // OK is fixed at 0 and the blocker's result becomes the return value, so any
                // nonzero result from blockDebugger counts as failure. The chained assignment
                // fills the static cache and the local in one step.
                blockerReport = DebugBlocker.lastReport = new DebugBlockerUnderAttackReport(0, blockDebugger);
                DebugBlocker.lastCheckTime = SystemClock.elapsedRealtime();
            }
            int blockerReturnValue = blockerReport.getReturnValue();
            int blockerOk = blockerReport.getOK();
            // Takes the same always-throwing array path as the integrity check. For a report built
            // above, blockerOk is 0, so writing values[-1] into the zero-length array throws.
            if (blockerOk != blockerReturnValue) {
                new DetectionReportJavaImpl(blockerOk, blockerReturnValue, 4096);
                int[] values = new int[blockerOk];
                int lastIndex = blockerOk - 1;
                values[lastIndex] = 1;
                Toast.makeText(null, values[blockerOk * lastIndex % 2 - 1], 1).show();
            }
            long certificateCheckTime = CertificateChecker.lastCheckTime;
            certificateCheck: {
                CertificateCheckerReport certificateReport;
                // Uses a 1985 ms window with the same context fallback.
                if (certificateCheckTime != -1L && certificateCheckTime + 1985L >= SystemClock.elapsedRealtime()) {
                    certificateReport = CertificateChecker.lastReport;
                } else {
                    Context baseContext = getBaseContext();
                    if (baseContext == null) {
                        byte[] table = stringTable;
                        Class<?> contextHolder = Class.forName(decodeString((short) 19, (byte) table[57], (byte) table[65]));
                        byte[] tableRef = stringTable;
                        baseContext = (Context) contextHolder.getMethod(decodeString((short) 23, (byte) (tableRef[57] - 1), (byte) -tableRef[25]))
                                .invoke(null, (Object[]) null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    if (baseContext == null) {
                        break certificateCheck;
                    }
                    int identityHashCode = System.identityHashCode(this);
                    byte keyByte = (byte) (stringTable[57] - 1);
                    byte keyByteCopy = (byte) keyByte;
                    // The string argument is decoded with all three seeds taken from one table
                    // byte, and the final argument is 1.
                    certificateReport = CertificateChecker.checkCertificateInternal(baseContext,
                            decodeString(keyByte, keyByteCopy, (byte) keyByteCopy), identityHashCode, 1);
                    certificateReport.getReturnValue();
                    certificateReport.getOK();
                    CertificateChecker.lastReport = certificateReport;
                    CertificateChecker.lastCheckTime = SystemClock.elapsedRealtime();
                }
                int certificateReturnValue = certificateReport.getReturnValue();
                int certificateOk = certificateReport.getOK();
                // A mismatch throws NullPointerException from unboxing null, as in the debugger
                // check.
                if (certificateOk != certificateReturnValue) {
                    new DetectionReportJavaImpl(certificateOk, certificateReturnValue, 64);
                    Toast.makeText(null, certificateOk + ((Integer) null).intValue(), 1).show();
                }
            }
            long fileCheckTime = FileChecker.lastCheckTime;
            fileCheck: {
                FileCheckerReport fileReport;
                // Uses a 2030 ms window. Each uncached run builds a new FileChecker over the
                // context.
                if (fileCheckTime != -1L && fileCheckTime + 2030L >= SystemClock.elapsedRealtime()) {
                    fileReport = FileChecker.lastReport;
                } else {
                    Context baseContext = getBaseContext();
                    if (baseContext == null) {
                        byte[] table = stringTable;
                        Class<?> contextHolder = Class.forName(decodeString((short) 19, (byte) table[57], (byte) table[65]));
                        byte[] tableRef = stringTable;
                        baseContext = (Context) contextHolder.getMethod(decodeString((short) 23, (byte) (tableRef[57] - 1), (byte) -tableRef[25]))
                                .invoke(null, (Object[]) null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    if (baseContext == null) {
                        break fileCheck;
                    }
                    fileReport = new FileChecker(baseContext).checkAllFilesInternal(System.identityHashCode(this));
                    FileChecker.lastReport = fileReport;
                    FileChecker.lastCheckTime = SystemClock.elapsedRealtime();
                }
                int fileReturnValue = fileReport.getReturnValue();
                int fileOk = fileReport.getOK();
                if (fileOk != fileReturnValue) {
                    // The reported file name goes into a throwaway list. The divisor (fileOk - 1)
                    // * fileOk % 2 is always 0, since consecutive integers multiply to an even
                    // number, so ArithmeticException is thrown. For example, fileOk 5 gives 20 % 2
                    // = 0.
                    new ArrayList<>().add(fileReport.getFileName());
                    Toast.makeText(null, fileOk / ((fileOk - 1) * fileOk % 2), 0).show();
                }
            }
            // lay the content out behind the system bars
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // LAYOUT_STABLE keeps the insets given to the layout constant while bars show or
                // hide. Below API 21 no flags are set here.
                getWindow().getDecorView().setSystemUiVisibility((
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        )
                );
            }
            // Superclass creation runs only after every check has passed or been skipped, so a
            // failing check throws before this point.
            super.onCreate(savedInstanceState);
        } catch (Throwable throwable) {
            // rethrow never returns. Its RuntimeException return type lets the call be written as
            // a throw, so the compiler sees the block end. The original throwable leaves
            // unchanged, without onCreate declaring checked exceptions.
            throw rethrow(throwable);
        }
    }

    /**
     * Byte table read by decodeString and by the seed expressions in onCreate. Every decoded
     * string depends entirely on its contents.
     */
    private static byte[] stringTable = {};

    public static final int keySeed;

    static {
        keySeed = 49;
    }

    /**
     * Builds a string byte by byte. The length is 64 - 2*lengthSeed, so lengthSeed 30 gives 4
     * bytes. The first byte is 99 - 2*valueSeed. Each further byte is the previous one minus the
     * next table byte minus 7, reading upward from index 46 - indexSeed.
     */
    private static String decodeString(short lengthSeed, byte valueSeed, int indexSeed) {
        int index = 45 - indexSeed;
        byte[] table = stringTable;
        int value = 99 - valueSeed * 2;
        int length = 64 - lengthSeed * 2;
        byte[] result = new byte[length];
        int position;
        // With a null table, the first byte comes from the length and start index instead of
        // valueSeed.
        if (table == null) {
            value = length + -index - 7;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            int next = position + 1;
            result[position] = (byte) value;
            if (next == length) {
                // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into
                // the char of its unsigned value.
                return new String(result, 0);
            }
            byte tableByte = table[index];
            position = next;
            value = value + -tableByte - 7;
        }
    }

    /**
     * These context, resource and lifecycle overrides only delegate to the superclass.
     */
    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public final Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @Override
    public final Context getBaseContext() {
        return super.getBaseContext();
    }

    @Override
    public final Resources getResources() {
        return super.getResources();
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is. At the call site T
        // is inferred as RuntimeException, so nothing has to be declared.
        throw (T) thrown;
    }
}
