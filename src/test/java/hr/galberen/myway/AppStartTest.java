package hr.galberen.myway;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startStopsAtTheEmptyHookTableAndTheBridgeStillServesThePlugins() throws Exception {
        AppHarness app = AppHarness.start();

        // The manifest's Application reads HookDetector's hidden class names, whose table is empty.
        // Where another test of the same sandbox started the app first, the class is already failed.
        assertFalse(app.mainActivityStarted);
        String stop = app.log.get(0);
        assertTrue(stop, stop.contains("StackTraceCheckApplication.attachBaseContext") && stop.contains("HookDetector")
                && (stop.contains("ArrayIndexOutOfBoundsException") || stop.contains("ExceptionInInitializerError")));

        assertNotNull(app.bridge);
        assertNotNull(app.bridge.getPlugin("SmsRetriever"));
    }
}
