package hr.galberen.myway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeActivity;
import com.microblink.engine.ScanEngineStandIn;
import com.microblink.view.recognition.RecognizerRunnerView;

import java.io.File;
import java.io.InputStream;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Element;

/**
 * Starts the app under Robolectric as Android does (the manifest's Application, then the launcher
 * activity) and sends plugin actions through Capacitor's bridge the way the web page does. Where
 * the app's own start stops, the plugins are reached through Capacitor's BridgeActivity with the
 * project's manifest and resources.
 */
public final class AppHarness {

    /** What the start did, a line a step. */
    public final List<String> log = new ArrayList<>();
    /** Whether MainActivity itself started and built the bridge. */
    public boolean mainActivityStarted;
    public Activity activity;
    public Bridge bridge;
    /** What the app's own threads (the plugins' thread pool among them) threw and did not catch. */
    public final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    private int callbacks;
    // Screens started for a result over the activity, top first, and the requests that started them
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();

    public static AppHarness start() {
        AppHarness harness = new AppHarness();
        harness.startApp();
        return harness;
    }

    private void startApp() {
        // Robolectric has no WebView provider package; Capacitor's Bridge reads its version.
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);

        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // A device always has an Android ID; Robolectric has none until one is set.
        Settings.Secure.putString(base.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new SecureRandom().nextLong() | Long.MIN_VALUE));
        Thread.setDefaultUncaughtExceptionHandler((thread, thrown) -> uncaught.add(thrown));
        try {
            String applicationClass = manifestApplication();
            Application application = (Application) Class.forName(applicationClass).getDeclaredConstructor().newInstance();
            ReflectionHelpers.callInstanceMethod(Application.class, application, "attach",
                    ClassParameter.from(Context.class, base));
            application.onCreate();
            log.add("Application " + applicationClass + " started");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity = main;
            bridge = main.getBridge();
            mainActivityStarted = true;
            log.add("MainActivity started: protection checks passed, bridge built, FLAG_SECURE "
                    + ((main.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0));
        } catch (Throwable thrown) {
            log.add("the app's own start stopped" + describe(thrown));
            BridgeActivity fallback = Robolectric.buildActivity(BridgeActivity.class).setup().get();
            activity = fallback;
            bridge = fallback.getBridge();
            log.add("plugins reached through Capacitor's BridgeActivity with the project's manifest and resources");
        }
    }

    /** The application class that the project's manifest names. */
    private static String manifestApplication() throws Exception {
        Properties config = new Properties();
        try (InputStream in = AppHarness.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        Element application = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(config.getProperty("android_merged_manifest")))
                .getElementsByTagName("application").item(0);
        return application.getAttribute("android:name");
    }

    /** Where the app's code was entered, and the innermost cause with its first frame in the project. */
    public static String describe(Throwable thrown) {
        String entry = "";
        for (Throwable outer = thrown; outer != null && entry.isEmpty(); outer = outer.getCause()) {
            for (StackTraceElement frame : outer.getStackTrace()) {
                if (ownCode(frame)) {
                    entry = " in " + frame.getClassName() + "." + frame.getMethodName();
                }
            }
        }
        Throwable cause = thrown;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        String where = "";
        for (StackTraceElement frame : cause.getStackTrace()) {
            if (ownCode(frame)) {
                where = " at " + frame;
                break;
            }
        }
        return entry + ": " + cause + where;
    }

    private static boolean ownCode(StackTraceElement frame) {
        String name = frame.getClassName();
        return (name.startsWith("com.jalvetro.") || name.startsWith("hr.") || name.startsWith("com.microblink."))
                && !name.startsWith(AppHarness.class.getName()) && !name.startsWith(StartCommand.class.getName())
                && !name.endsWith("Test");
    }

    /**
     * Sends one Cordova action as the web page does (androidBridge.postMessage, type cordova) and
     * returns the JavaScript the page receives for its callback, or null when none came within
     * the given time or a thread of the app stopped first.
     */
    public String call(String service, String action, String jsonArgs, long timeoutMillis) throws Exception {
        String callbackId = service + (++callbacks);
        JSONObject message = new JSONObject();
        message.put("type", "cordova");
        message.put("callbackId", callbackId);
        message.put("service", service);
        message.put("action", action);
        message.put("actionArgs", jsonArgs);
        ShadowWebView webView = shadowOf(bridge.getWebView());
        Object handler = webView.getJavascriptInterface("androidBridge");
        handler.getClass().getMethod("postMessage", String.class).invoke(handler, message.toString());
        int stopped = uncaught.size();
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            idle();
            String js = webView.getLastEvaluatedJavascript();
            if (js != null && js.contains("'" + callbackId + "'") || js != null && js.contains("\"" + callbackId + "\"")) {
                return js;
            }
            if (uncaught.size() > stopped) {
                return null;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public String call(String service, String action, String jsonArgs) throws Exception {
        return call(service, action, jsonArgs, 10_000);
    }

    /** The JavaScript the page received last, or null. */
    public String lastCallback() {
        return shadowOf(bridge.getWebView()).getLastEvaluatedJavascript();
    }

    /**
     * Taps, as a user does a moment after the screen shows, the view with the given id name in the
     * dialog showing or else on the top screen, then lets the screens it starts run.
     */
    public void tap(String idName) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = topScreen().findViewById(id);
        }
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " is showing");
        }
        view.performClick();
        settle();
    }

    /**
     * The scanning engine reads the given fields in the camera view of the scan screen on top,
     * then the screens answer their callers.
     */
    public void scan(Map<String, ?> fields) throws Exception {
        RecognizerRunnerView camera = find(topScreen().getWindow().getDecorView(), RecognizerRunnerView.class);
        if (camera == null) {
            throw new IllegalStateException("no scan screen is showing");
        }
        ScanEngineStandIn.recognize(camera, fields);
        settle();
    }

    /** Presses back on the screen on top, then the screens answer their callers. */
    public void back() {
        topScreen().onBackPressed();
        settle();
    }

    private Activity topScreen() {
        return screens.isEmpty() ? activity : screens.peek();
    }

    /**
     * Starts the screens started for a result, as the system does, and hands each finished one's
     * result to the screen that started it.
     */
    private void settle() {
        while (true) {
            idle();
            Activity top = topScreen();
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() == null) {
                continue; // a system screen, such as the permission dialog
            } else if (started != null) {
                try {
                    Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    screens.push(Robolectric.buildActivity(screen, started.intent).setup().get());
                    requests.push(started);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (top != activity && top.isFinishing()) {
                screens.pop();
                ShadowActivity.IntentForResult request = requests.pop();
                shadowOf(topScreen()).receiveResult(request.intent, shadowOf(top).getResultCode(),
                        shadowOf(top).getResultIntent());
            } else {
                return;
            }
        }
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs what is queued on the bridge's threads, then on the main thread. */
    public static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
