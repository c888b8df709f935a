/*
 * The main Capacitor bridge activity. Before any setup, onCreate runs a series of runtime checks:
 * app integrity, attached debugger, debuggable flag, debug signing key, debug blocker, signing
 * certificate and files. Each check reuses a report cached in its detector's static fields while
 * that report is under about two seconds old; otherwise it runs again and stores the new report
 * and time. When a report's OK value differs from its return value, an exception leaves onCreate.
 * After the checks, it sets up the bridge, TrustKit pinning, the notification permission, the
 * secure window and plugins, then schedules DexGuardTask every 3 seconds.
 */
package hr.galberen.myway;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.datatheorem.android.trustkit.TrustKit;
import com.dwlrathod.plugins.SmsRetrieverPlugin;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;
import com.jalvetro.dexguard.rasp.callback.DetectionReportJavaImpl;
import com.jalvetro.dexguard.runtime.detection.AppIntegrityChecker;
import com.jalvetro.dexguard.runtime.detection.CertificateChecker;
import com.jalvetro.dexguard.runtime.detection.DebugBlocker;
import com.jalvetro.dexguard.runtime.detection.DebugDetector;
import com.jalvetro.dexguard.runtime.detection.EmulatorDetector;
import com.jalvetro.dexguard.runtime.detection.FileChecker;
import com.jalvetro.dexguard.runtime.detection.HookDetector;
import com.jalvetro.dexguard.runtime.detection.OnDebugBlockerAttacked;
import com.jalvetro.dexguard.runtime.detection.RootDetector;
import com.jalvetro.dexguard.runtime.detection.TamperDetector;
import com.jalvetro.dexguard.runtime.detection.VirtualEnvironmentDetector;
import com.jalvetro.dexguard.runtime.report.CertificateCheckerReport;
import com.jalvetro.dexguard.runtime.report.DebugBlockerUnderAttackReport;
import com.jalvetro.dexguard.runtime.report.DebugDetectorReport;
import com.jalvetro.dexguard.runtime.report.FileCheckerReport;
import com.jalvetro.dexguard.runtime.report.TamperDetectorReport;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BridgeActivity {

    /**
     * Static, so one daemon timer thread is shared by every instance of this activity. It is
     * created lazily in onCreate, and onDestroy cancels only its tasks.
     */
    private static Timer dexGuardTimer;
    /**
     * The task scheduled by this instance; onDestroy cancels it so a destroyed activity stops
     * checking.
     */
    private DexGuardTask dexGuardTask;
    /**
     * Delta table read by decode and indexed in onCreate to derive decode's seeds.
     */
    private static byte[] encodedStrings = {};
    public static final int STRING_TABLE_KEY;

    static {
        STRING_TABLE_KEY = 132;
    }

    /**
     * Process-wide flag so TrustKit is set up once even when the activity is recreated. It is set
     * only after initialization returns without throwing.
     */
    static private boolean TRUST_KIT_INITIALIZED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Runtime integrity checks; a failed check deliberately crashes the app
            long lastCheckTime = AppIntegrityChecker.lastCheckTime;
            integrityCheck: {
                TamperDetectorReport lastReport;
                // A lastCheckTime of -1 means no check has run yet. A report newer than 1873 ms is
                // reused. Example: checked at 10000, now 11500; 10000 + 1873 = 11873 >= 11500, so
                // the cached report is used.
                if (lastCheckTime != -1L && lastCheckTime + 1873L >= SystemClock.elapsedRealtime()) {
                    lastReport = AppIntegrityChecker.lastReport;
                } else {
                    Context baseContext = getBaseContext();
                    // Fallback for when no base context is attached: a class and a no-argument
                    // static method, named by decoded strings, are found by reflection and invoked
                    // to get a Context.
                    if (baseContext == null) {
                        byte[] classNameTable = encodedStrings;
                        Class<?> holderClass = Class.forName(decode((byte) (classNameTable[4] - 1), (byte) classNameTable[8], (byte) -classNameTable[65]));
                        byte[] methodNameTable = encodedStrings;
                        baseContext = (Context) holderClass.getMethod(decode((byte) (methodNameTable[17] - 1), (byte) (methodNameTable[8] - 1),
                                (byte) methodNameTable[25])).invoke(null, (Object[]) null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    // With no context the check cannot run, so the labelled block is left and this
                    // check is skipped.
                    if (baseContext == null) {
                        break integrityCheck;
                    }
                    lastReport = AppIntegrityChecker.checkSignedAppIntegrityInternal(baseContext,
                            System.identityHashCode(this));
                    // The report and its time are stored together so the next call within the
                    // window reuses them.
                    AppIntegrityChecker.lastReport = lastReport;
                    AppIntegrityChecker.lastCheckTime = SystemClock.elapsedRealtime();
                }
                // Each report carries an OK value and a return value; the check passes only when
                // the two are equal.
                int returnValue = lastReport.getReturnValue();
                int ok = lastReport.getOK();
                // ok * (ok - 1) is always even, so the index is -1 and the read throws
                // ArrayIndexOutOfBoundsException before Toast runs. Example: ok = 5 gives 5 * 4 %
                // 2 - 1 = -1. An ok of 0 also fails at the index, and a negative ok throws
                // NegativeArraySizeException at creation.
                if (ok != returnValue) {
                    new DetectionReportJavaImpl(ok, returnValue, 128);
                    int[] crashArray = new int[ok];
                    int lastIndex = ok - 1;
                    crashArray[lastIndex] = 1;
                    Toast.makeText(null, crashArray[ok * lastIndex % 2 - 1], 1).show();
                }
            }
            long lastCheckTimeIsDebuggerConnected = DebugDetector.lastCheckTimeIsDebuggerConnected;
            DebugDetectorReport lastReportIsDebuggerConnected;
            // Same caching scheme with a 1933 ms window; this check needs no context.
            if (lastCheckTimeIsDebuggerConnected != -1L
                    && lastCheckTimeIsDebuggerConnected + 1933L >= SystemClock.elapsedRealtime()) {
                lastReportIsDebuggerConnected = DebugDetector.lastReportIsDebuggerConnected;
            } else {
                lastReportIsDebuggerConnected = DebugDetector.isDebuggerConnectedInternal(System.identityHashCode(this));
                DebugDetector.lastReportIsDebuggerConnected = lastReportIsDebuggerConnected;
                DebugDetector.lastCheckTimeIsDebuggerConnected = SystemClock.elapsedRealtime();
            }
            int returnValue = lastReportIsDebuggerConnected.getReturnValue();
            int ok = lastReportIsDebuggerConnected.getOK();
            // Unboxing the null Integer throws NullPointerException, so the Toast is never shown.
            if (ok != returnValue) {
                new ArrayList<>().add(lastReportIsDebuggerConnected.getCurrentTracer());
                Toast.makeText(null, ok + ((Integer) null).intValue(), 1).show();
            }
            long lastCheckTimeIsDebuggable = DebugDetector.lastCheckTimeIsDebuggable;
            debuggableCheck: {
                DebugDetectorReport lastReportIsDebuggable;
                // Same caching scheme and context fallback as the first check, here with a 1977 ms
                // window.
                if (lastCheckTimeIsDebuggable != -1L
                        && lastCheckTimeIsDebuggable + 1977L >= SystemClock.elapsedRealtime()) {
                    lastReportIsDebuggable = DebugDetector.lastReportIsDebuggable;
                } else {
                    Context baseContext = getBaseContext();
                    if (baseContext == null) {
                        byte[] classNameTable = encodedStrings;
                        Class<?> holderClass = Class.forName(decode((byte) (classNameTable[4] - 1), (byte) classNameTable[8], (byte) -classNameTable[65]));
                        byte[] methodNameTable = encodedStrings;
                        baseContext = (Context) holderClass.getMethod(decode((byte) (methodNameTable[17] - 1), (byte) (methodNameTable[8] - 1),
                                (byte) methodNameTable[25])).invoke(null, (Object[]) null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    if (baseContext == null) {
                        break debuggableCheck;
                    }
                    lastReportIsDebuggable = DebugDetector.isDebuggableInternal(baseContext,
                            System.identityHashCode(this));
                    DebugDetector.lastReportIsDebuggable = lastReportIsDebuggable;
                    DebugDetector.lastCheckTimeIsDebuggable = SystemClock.elapsedRealtime();
                }
                int returnValue1 = lastReportIsDebuggable.getReturnValue();
                int ok1 = lastReportIsDebuggable.getOK();
                // A failed debuggable check throws a RuntimeException whose message is the OK
                // value.
                if (ok1 != returnValue1) {
                    new DetectionReportJavaImpl(ok1, returnValue1, 4);
                    throw new RuntimeException(String.valueOf(ok1));
                }
            }
            long lastCheckTimeIsSignedWithDebugKey = DebugDetector.lastCheckTimeIsSignedWithDebugKey;
            debugKeyCheck: {
                DebugDetectorReport lastReportIsSignedWithDebugKey;
                // 1874 ms window for the debug signing key check, which fails the same way as the
                // debuggable check.
                if (lastCheckTimeIsSignedWithDebugKey != -1L
                        && lastCheckTimeIsSignedWithDebugKey + 1874L >= SystemClock.elapsedRealtime()) {
                    lastReportIsSignedWithDebugKey = DebugDetector.lastReportIsSignedWithDebugKey;
                } else {
                    Context baseContext = getBaseContext();
                    if (baseContext == null) {
                        byte[] classNameTable = encodedStrings;
                        Class<?> holderClass = Class.forName(decode((byte) (classNameTable[4] - 1), (byte) classNameTable[8], (byte) -classNameTable[65]));
                        byte[] methodNameTable = encodedStrings;
                        baseContext = (Context) holderClass.getMethod(decode((byte) (methodNameTable[17] - 1), (byte) (methodNameTable[8] - 1),
                                (byte) methodNameTable[25])).invoke(null, (Object[]) null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    if (baseContext == null) {
                        break debugKeyCheck;
                    }
                    lastReportIsSignedWithDebugKey = DebugDetector.isSignedWithDebugKeyInternal(baseContext,
                            System.identityHashCode(this));
                    DebugDetector.lastReportIsSignedWithDebugKey = lastReportIsSignedWithDebugKey;
                    DebugDetector.lastCheckTimeIsSignedWithDebugKey = SystemClock.elapsedRealtime();
                }
                int returnValue1 = lastReportIsSignedWithDebugKey.getReturnValue();
                int ok1 = lastReportIsSignedWithDebugKey.getOK();
                if (ok1 != returnValue1) {
                    new DetectionReportJavaImpl(ok1, returnValue1, 512);
                    throw new RuntimeException(String.valueOf(ok1));
                }
            }
            long lastCheckTime1 = DebugBlocker.lastCheckTime;
            DebugBlockerUnderAttackReport lastReport;
            // The debug blocker needs no context and uses a 2003 ms window. An uncached run builds
            // its report from 0 and the code returned by blockDebugger.
            if (lastCheckTime1 != -1L && lastCheckTime1 + 2003L >= SystemClock.elapsedRealtime()) {
                lastReport = DebugBlocker.lastReport;
            } else {
                int blockDebugger = DebugBlocker.blockDebugger(new OnDebugBlockerAttacked());
                // The chained assignment caches the new report and uses it locally in one step.
                lastReport = DebugBlocker.lastReport = new DebugBlockerUnderAttackReport(0, blockDebugger);
                DebugBlocker.lastCheckTime = SystemClock.elapsedRealtime();
            }
            int returnValue1 = lastReport.getReturnValue();
            int ok1 = lastReport.getOK();
            // Same index -1 trap as the integrity check.
            if (ok1 != returnValue1) {
                new DetectionReportJavaImpl(ok1, returnValue1, 4096);
                int[] crashArray = new int[ok1];
                int lastIndex = ok1 - 1;
                crashArray[lastIndex] = 1;
                Toast.makeText(null, crashArray[ok1 * lastIndex % 2 - 1], 1).show();
            }
            long lastCheckTime2 = CertificateChecker.lastCheckTime;
            certificateCheck: {
                CertificateCheckerReport lastReport1;
                // 1881 ms window for the signing certificate check.
                if (lastCheckTime2 != -1L && lastCheckTime2 + 1881L >= SystemClock.elapsedRealtime()) {
                    lastReport1 = CertificateChecker.lastReport;
                } else {
                    Context baseContext = getBaseContext();
                    if (baseContext == null) {
                        byte[] classNameTable = encodedStrings;
                        Class<?> holderClass = Class.forName(decode((byte) (classNameTable[4] - 1), (byte) classNameTable[8], (byte) -classNameTable[65]));
                        byte[] methodNameTable = encodedStrings;
                        baseContext = (Context) holderClass.getMethod(decode((byte) (methodNameTable[17] - 1), (byte) (methodNameTable[8] - 1),
                                (byte) methodNameTable[25])).invoke(null, (Object[]) null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    if (baseContext == null) {
                        break certificateCheck;
                    }
                    int identityHashCode = System.identityHashCode(this);
                    // All three decode seeds for the certificate argument come from one table
                    // byte.
                    byte keyByte = (byte) (encodedStrings[8] - 1);
                    byte keyByteCopy = (byte) keyByte;
                    lastReport1 = CertificateChecker.checkCertificateInternal(baseContext, decode(keyByte, keyByteCopy, (byte) keyByteCopy),
                            identityHashCode, 1);
                    lastReport1.getReturnValue();
                    lastReport1.getOK();
                    CertificateChecker.lastReport = lastReport1;
                    CertificateChecker.lastCheckTime = SystemClock.elapsedRealtime();
                }
                int returnValue2 = lastReport1.getReturnValue();
                int ok2 = lastReport1.getOK();
                // Null unboxing throws NullPointerException when the certificate check fails.
                if (ok2 != returnValue2) {
                    new DetectionReportJavaImpl(ok2, returnValue2, 64);
                    Toast.makeText(null, ok2 + ((Integer) null).intValue(), 1).show();
                }
            }
            long lastCheckTime3 = FileChecker.lastCheckTime;
            fileCheck: {
                FileCheckerReport lastReport1;
                // 1862 ms window; each uncached run builds a new FileChecker on the application
                // context.
                if (lastCheckTime3 != -1L && lastCheckTime3 + 1862L >= SystemClock.elapsedRealtime()) {
                    lastReport1 = FileChecker.lastReport;
                } else {
                    Context baseContext = getBaseContext();
                    if (baseContext == null) {
                        byte[] classNameTable = encodedStrings;
                        Class<?> holderClass = Class.forName(decode((byte) (classNameTable[4] - 1), (byte) classNameTable[8], (byte) -classNameTable[65]));
                        byte[] methodNameTable = encodedStrings;
                        baseContext = (Context) holderClass.getMethod(decode((byte) (methodNameTable[17] - 1), (byte) (methodNameTable[8] - 1),
                                (byte) methodNameTable[25])).invoke(null, (Object[]) null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    if (baseContext == null) {
                        break fileCheck;
                    }
                    lastReport1 = new FileChecker(baseContext).checkAllFilesInternal(System.identityHashCode(this));
                    FileChecker.lastReport = lastReport1;
                    FileChecker.lastCheckTime = SystemClock.elapsedRealtime();
                }
                int returnValue2 = lastReport1.getReturnValue();
                int ok2 = lastReport1.getOK();
                // (ok2 - 1) * ok2 is always even, so the divisor is 0 and the division throws
                // ArithmeticException. Example: ok2 = 3 gives 2 * 3 % 2 = 0.
                if (ok2 != returnValue2) {
                    new ArrayList<>().add(lastReport1.getFileName());
                    Toast.makeText(null, ok2 / ((ok2 - 1) * ok2 % 2), 0).show();
                }
            }

            // Bridge setup starts only after every check above has passed or been skipped for lack
            // of a context.
            super.onCreate(savedInstanceState);
            if (!TRUST_KIT_INITIALIZED) {
                TrustKit.initializeWithNetworkSecurityConfiguration(this);
                TRUST_KIT_INITIALIZED = true;
            }
            setContentView(R.layout.activity_main);

            // Android tiramisu permissions check
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33, posting notifications needs a runtime permission; the request uses
                // code 1.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            1);
                }
            }

            // Prevent screenshot
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );

            // Registers the SMS retriever plugin with the bridge, using an anonymous ArrayList
            // subclass filled by an initializer block.
            init(savedInstanceState, new ArrayList<Class<? extends Plugin>>(){{
                add(SmsRetrieverPlugin.class);
            }});

            // Later instances reuse the static timer. As a daemon thread, it does not keep the
            // process alive on its own.
            if (dexGuardTimer == null) {
                dexGuardTimer = new Timer("DexGuardTimer", true);
            }

            dexGuardTask = new DexGuardTask(getApplicationContext());
            // Runs at once and then every 3000 ms at a fixed rate, so a delayed run is followed by
            // catch-up runs.
            dexGuardTimer.scheduleAtFixedRate(dexGuardTask, 0, 3000);
        } catch (Throwable thrown) {
            // Passes any throwable, including the check exceptions above, out of onCreate
            // unchanged, even though onCreate declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // the next activity's onCreate schedules its own task
        if (dexGuardTask != null) {
            // Only this instance's task is cancelled, so the shared timer thread stays available.
            dexGuardTask.cancel();
        }
        super.onDestroy();
    }

    // Decodes an obfuscated string from the encoded string table
    private static String decode(int lengthSeed, byte valueSeed, int offsetSeed) {
        // The output length is 64 - 2 * lengthSeed and the first byte is 99 - 2 * valueSeed. Each
        // later byte adds the next table delta minus 7, reading from index 46 - offsetSeed upward.
        int value = 99 - valueSeed * 2;
        byte[] table = encodedStrings;
        int index = 45 - offsetSeed;
        int length = 64 - lengthSeed * 2;
        byte[] out = new byte[length];
        int pos;
        if (table == null) {
            pos = 0;
            value = length + value - 7;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            int next = pos + 1;
            out[pos] = (byte) value;
            // The length test comes before the table read, so a string of length n reads n - 1
            // deltas.
            if (next == length) {
                // The hibyte constructor turns each byte into the char with that low byte and a
                // high byte of 0, without any charset.
                return new String(out, 0);
            }
            byte delta = table[index];
            pos = next;
            value = value + delta - 7;
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    /**
     * The context and resource overrides only delegate to the superclass; the checks above call
     * getBaseContext through this override.
     */
    @Override
    public Context getBaseContext() {
        return super.getBaseContext();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    // Rethrows any throwable without declaring checked exceptions
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged and
        // callers need no throws clause. The RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Runs on the timer thread every 3 seconds. The detectors are asked in order (tamper,
     * debuggable, root, emulator, hook, virtual environment), and any nonzero result exits the
     * process with status 0.
     */
    final class DexGuardTask extends TimerTask {
        /**
         * Holds the application context passed in from onCreate rather than the activity.
         */
        private final Context context;

        public DexGuardTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            if (TamperDetector.checkApk(this.context, 0) != 0) {
                // System.exit ends the process at the first nonzero detector, so the later
                // detectors do not run.
                System.exit(0);
            }
            if (DebugDetector.isDebuggable(this.context, 0) != 0) {
                System.exit(0);
            }
            if (RootDetector.isDeviceRooted(this.context, 0) != 0) {
                System.exit(0);
            }
            if (EmulatorDetector.isRunningInEmulator(this.context, 0) != 0) {
                System.exit(0);
            }
            if (HookDetector.isApplicationHooked(this.context, 0) != 0) {
                System.exit(0);
            }
            if (VirtualEnvironmentDetector.isRunningInVirtualEnvironment(this.context, 0) != 0) {
                System.exit(0);
            }
        }
    }
}
