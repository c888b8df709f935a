/*
 * Checks that BlinkCard UI settings keep their camera type and custom strings after being saved
 * into an intent, parcelled and read back. It builds the overlay controller from the received
 * intent and inspects the views the controller creates. A plain activity hosts the controller, and
 * onCreate then onResume are called in that order, as the activity lifecycle would call them, so
 * the camera starts.
 */
package com.microblink.uisettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.blinkcard.BlinkCardOverlayController;
import com.microblink.fragment.overlay.blinkcard.scanlineui.ScanLineOverlayStrings;
import com.microblink.hardware.camera.CameraType;
import com.microblink.library.R;
import com.microblink.view.recognition.RecognizerRunnerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * The card overlay that BlinkCardActivity shows once its protection checks pass: built from UI
 * settings read back from the activity's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class BlinkCardUISettingsTest {

    @Test
    public void settingsReadBackFromTheIntentShapeTheCardOverlay() {
        Camera.CameraInfo frontCamera = new Camera.CameraInfo();
        frontCamera.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Robolectric has no cameras until one is registered; a front-facing camera at index 0
        // lets the CAMERA_FRONTFACE type set below be opened.
        ShadowCamera.addCameraInfo(0, frontCamera);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlinkCardUISettings settings = new BlinkCardUISettings(new RecognizerBundle());
        // Only the first-side instruction string is replaced, and the last assertion reads it back
        // from the instruction switcher.
        settings.setStrings(new ScanLineOverlayStrings.Builder(activity)
                .putString(ScanLineOverlayStrings.StringKey.FIRST_SIDE_INSTRUCTIONS, "Front please")
                .build());
        settings.setCameraType(CameraType.CAMERA_FRONTFACE);
        Intent intent = new Intent();
        settings.saveToIntent(intent);
        // as the intent reaches the activity from another process
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // A new settings object is built from the received intent instead of reusing settings, so
        // everything the controller sees has gone through the parcel.
        BlinkCardOverlayController controller = new BlinkCardUISettings(received).createOverlayController(activity, null);
        controller.onCreate(activity);
        controller.onResume();

        // the camera of the type read back has started, so the splash is gone: camera view and overlay
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((RecognizerRunnerView) root.getChildAt(0)).isCameraStarted());
        // Two children: the camera view at index 0 and the overlay next to it.
        assertEquals(2, root.getChildCount());
        TextSwitcher instructions = activity.findViewById(R.id.scanInstructionsTv);
        // A TextSwitcher holds two TextViews and shows one at a time; getCurrentView returns the
        // one that is showing.
        assertEquals("Front please", ((TextView) instructions.getCurrentView()).getText().toString());
    }
}
