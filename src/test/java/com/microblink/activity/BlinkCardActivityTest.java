package com.microblink.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.uisettings.BlinkCardUISettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;

@RunWith(RobolectricTestRunner.class)
public class BlinkCardActivityTest {

    /**
     * BlinkCardActivity runs MainActivity's protection checks before its overlay; the first one
     * stops it (BlinkCardUISettingsTest shows the overlay it would show).
     */
    @Test
    public void startsFromItsSettingsIntentAndStopsInItsFirstProtectionCheck() {
        BlinkCardUISettings settings = new BlinkCardUISettings(new RecognizerBundle());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), settings.getTargetActivity());
        settings.saveToIntent(intent);
        assertSame(BlinkCardActivity.class, settings.getTargetActivity());

        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> target = (Class<? extends Activity>) settings.getTargetActivity();
            Robolectric.buildActivity(target, intent).setup();
            fail("the integrity check reads an empty hidden table");
        } catch (LinkageError stop) {
            // HookDetector's class names come from a hidden table left empty: its class
            // initialisation throws (or, once failed in this JVM, the class stays uninitialised)
            StringWriter trace = new StringWriter();
            stop.printStackTrace(new PrintWriter(trace));
            String text = trace.toString();
            int check = text.indexOf("AppIntegrityChecker.checkSignedAppIntegrityInternal");
            assertTrue(text, check >= 0 && check < text.indexOf("BlinkCardActivity.onCreate")
                    && text.contains("HookDetector"));
        }
    }
}
