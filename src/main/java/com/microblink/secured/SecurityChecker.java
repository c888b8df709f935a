package com.microblink.secured;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.jalvetro.dexguard.rasp.callback.DetectionReportJavaImpl;
import com.jalvetro.dexguard.runtime.detection.CertificateChecker;
import com.jalvetro.dexguard.runtime.report.CertificateCheckerReport;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.settings.NativeLibraryInfo;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton  which is responsible for aggregating data and securing the library.
 */
public final class SecurityChecker {

    private SecurityChecker() {}

    private static byte[] encodedBytes = {};
    public static final int encodedSeed = 81;
    static class InstanceHolder {
        final static SecurityChecker INSTANCE = new SecurityChecker();
    }

    /**
     * Returns the singleton instance of the security checker.
     */
    public static SecurityChecker getInstance() { return InstanceHolder.INSTANCE; }

    /**
     *  Handler which is used to call runner on UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Flags of the validation and ping process.
     */
    ValidationState validationState = new ValidationState();

    /**
     * Init security checks for the library.
     *
     * @param context Application context.
     * @param string Licensee; the package name is used when it is <code>null</code>.
     * @param periodDays Number of days between two pings, 0 for the default period.
     */
    public final void check(final Context context, final String string , int periodDays) {

        long lastCheckTime = CertificateChecker.lastCheckTime;
        CertificateCheckerReport report = null;
        
        // Check if we've got a cached result, and if it has lived its refresh period
        if( lastCheckTime == -1 ||
            lastCheckTime + 1873 < SystemClock.elapsedRealtime() ) {
            
            // Get the application context.
            Context appContext = null;
            if(context != null) {
                appContext = context.getApplicationContext();
            }

            // Perform check
            if(appContext != null) {

                int str_length = 0;
                if(string != null) {
                    str_length = string.length();
                }

                byte[] bytes = encodedBytes;
                int i = 4+bytes[13]*4;
                int length = (64+bytes[13]*4);
                int key = 99+bytes[13]*3;
                byte[] decoded = new byte[length];

                int index = 0;
                if(bytes != null) {
                    for (decoded[index++] = (byte) key; index != length; decoded[index++] = (byte) key) {
                        key += -bytes[i++];
                    }
                }

                report = CertificateChecker.checkCertificateInternal(appContext,
                                            new String(decoded, 0),
                                            str_length,
                                            1);
                            
                report.getReturnValue();
                report.getOK();
                                        
                // Cache the result and the check time
                CertificateChecker.lastReport = report;
                CertificateChecker.lastCheckTime = SystemClock.elapsedRealtime();
            }                                        
        }
        else {
            // There's a cached report, use it
            report = CertificateChecker.lastReport;
        }

        // A mismatch between the report values means the certificate check failed
        if (report != null) {
            int returnValue = report.getReturnValue();
            int ok = report.getOK();
            if( ok != returnValue ) {
                new DetectionReportJavaImpl(ok, returnValue, 64);
                Toast.makeText(null, ok/((ok-1)*ok%2), Toast.LENGTH_SHORT).show();
            }
        }

        //first try to change validation populated to true if its not already in that state
        boolean oldVal = validationState.isValidationPopulated.getAndSet(true);
        if(oldVal == true) {
            // oldVal was 'true' so this method was already called while validation was populating.
            return;
        }
        try {
            final String licensee;
            final long period;
            if (periodDays == 0) {
                // this is the default period
                period = 2;
            }
            else {
                period = periodDays;
            }

            final LicenseStore store = new LicenseStore(context);
            final long lastPing = store.getLastCheckTime();
            final long passed = System.currentTimeMillis() - lastPing;
            // check the period
            if (passed < TimeUnit.DAYS.toMillis(period)) {
                validationState.reset();
                return;
            }
            oldVal = validationState.isPingInProgress.getAndSet(true);
            if(oldVal == true) {
                // oldVal was 'true' so a ping is already in progress.
                return;
            }
            final ProductSpec productSpec = NativeLibraryInfo.getProductSpec();

            licensee = (string != null ? string : context.getPackageName());


            final ProductInfo info = new ProductInfo.Builder()
                    .setSpec(productSpec)
                    .setUserId(store.getUserId())
                    .setScans(store.getScanCount())
                    .setPackageName(context.getPackageName())
                    .setLicensee(licensee)
                    .build();

            final Runnable runner = new Runnable() {

                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    final PingTask pingTask = new PingTask(new PingTask.PingListener() {

                        @Override
                        public void onPingFailed(final Exception error) {
                            validationState.reset(); // reset so that ping could be performed on next launch again
                        }

                        @Override
                        public void onPingResponse(final HttpResponse response) {
                            if (response != null && context != null
                                    && response.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
                                store.onPingConfirmed();
                            }
                            validationState.reset();
                        }
                    });
                    pingTask.execute(new ProductInfo[]{info});
                }
            };


            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(runner);
            } else {
                boolean isMainThread = Looper.myLooper().equals(Looper.getMainLooper());
                if (isMainThread) {
                    runner.run();
                } else {
                    mainHandler.post(runner);
                }
            }

        } catch (final Exception ignorable) {

            validationState.reset(); // reset so that ping could be performed on next launch again
        }
    }

    public final void onRecognitionSuccess(RecognitionSuccessType type, Context context) {
        if (validationState.isPingInProgress.get()) {
            return;
        }
        if (type == RecognitionSuccessType.SUCCESSFUL) {
            final LicenseStore store = new LicenseStore(context);
            store.recordScan();
        }
    }

    /**
     * Thread-safe flags of the validation process.
     */
    class ValidationState {
        /**
         * Indicates if the validation process is currently running.
         */
        private final AtomicBoolean isValidationPopulated = new AtomicBoolean(false);
        /**
         * Indicates if a ping is currently in progress.
         */
        private final AtomicBoolean isPingInProgress = new AtomicBoolean(false);

        final void reset() {
            isValidationPopulated.set(false);
            isPingInProgress.set(false);
        }
    }
}
