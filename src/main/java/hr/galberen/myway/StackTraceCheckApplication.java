/*
 * Scans the current thread's call stack twice during startup, in attachBaseContext and again in
 * onCreate, and reports through two static fields of AppIntegrityChecker. result becomes 1 when a
 * frame's class name equals an entry of getMalicious(). experimentalResult becomes 1 when a second
 * frame's class loader text contains the apk path. Each scan resets both flags to 0 first, so
 * onCreate's result replaces the earlier one.
 */
package hr.galberen.myway;

import android.app.Application;
import android.content.Context;

import com.jalvetro.dexguard.runtime.detection.AppIntegrityChecker;

public class StackTraceCheckApplication extends Application {

    @Override
    protected void attachBaseContext(Context context) {
        // The base context must be attached before getApplicationInfo below can read the apk path
        // through it.
        super.attachBaseContext(context);

        // Marks that one frame loaded from the apk has already been seen, so only a later such
        // frame sets experimentalResult.
        boolean firstDexClassLoaderFound = false;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        String[] malicious = AppIntegrityChecker.getMalicious();
        AppIntegrityChecker.experimentalResult = 0;
        // Get the path of the current application apk.
        String path = getApplicationInfo().sourceDir;

        AppIntegrityChecker.result = 0;
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            for (String value : malicious) {
                if (value.equals(stackTraceElement.getClassName())) {
                    AppIntegrityChecker.result = 1;
                    break;
                }
            }
            if (AppIntegrityChecker.result == 1) break;

            // A second stack frame whose class loader refers to the apk is flagged.
            try {
                ClassLoader classLoader = Class.forName(stackTraceElement.getClassName()).getClassLoader();
                // For example, with two app frames whose loader text includes the sourceDir path,
                // the first sets the marker and the second sets experimentalResult to 1.
                if (classLoader.toString().contains(path)) {
                    if (firstDexClassLoaderFound) {
                        AppIntegrityChecker.experimentalResult = 1;
                        break;
                    } else {
                        firstDexClassLoaderFound = true;
                    }
                }
            } catch (ClassNotFoundException e) {
                // Can be ignored.
            }
        }
    }

    @Override
    public void onCreate() {
        // Repeats the same scan from the later onCreate call site, overwriting both flags.
        super.onCreate();
        boolean firstDexClassLoaderFound = false;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        String[] malicious = AppIntegrityChecker.getMalicious();
        AppIntegrityChecker.experimentalResult = 0;
        // Get the path of the current application apk.
        String path = getApplicationInfo().sourceDir;

        AppIntegrityChecker.result = 0;
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            for (String value : malicious) {
                if (value.equals(stackTraceElement.getClassName())) {
                    AppIntegrityChecker.result = 1;
                    break;
                }
            }
            if (AppIntegrityChecker.result == 1) break;

            // A second stack frame whose class loader refers to the apk is flagged.
            try {
                ClassLoader classLoader = Class.forName(stackTraceElement.getClassName()).getClassLoader();
                if (classLoader.toString().contains(path)) {
                    if (firstDexClassLoaderFound) {
                        AppIntegrityChecker.experimentalResult = 1;
                        break;
                    } else {
                        firstDexClassLoaderFound = true;
                    }
                }
            } catch (ClassNotFoundException e) {
                // Can be ignored.
            }
        }
    }
}
