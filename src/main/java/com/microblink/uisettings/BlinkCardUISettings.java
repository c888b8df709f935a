/*
 * Collects scanning options for the card-scanning screen as key-value entries through the
 * inherited put and get helpers, then turns them into an overlay controller when the scanning
 * activity asks for one. Setters only store values under the static keys below; nothing is read
 * back until createOverlayController, which fills in a default for each unset entry. The
 * recognizer bundle travels alongside the stored options: the Intent constructor loads it and
 * saveToIntent writes it after the inherited entries, so both sides must use the same pair of
 * calls.
 */
package com.microblink.uisettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.microblink.activity.BlinkCardActivity;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.blinkcard.BlinkCardOverlayController;
import com.microblink.fragment.overlay.blinkcard.BlinkCardOverlaySettings;
import com.microblink.fragment.overlay.blinkcard.scanlineui.ScanLineOverlayStrings;
import com.microblink.fragment.overlay.blinkcard.scanlineui.ScanLineOverlayView;
import com.microblink.fragment.overlay.components.settings.OverlayCameraSettings;
import com.microblink.hardware.camera.CameraType;
import com.microblink.hardware.camera.VideoResolutionPreset;
import com.microblink.image.CurrentImageListener;
import com.microblink.image.DebugImageListener;
import com.microblink.library.R;
import com.microblink.uisettings.options.BeepSoundUIOptions;
import com.microblink.uisettings.options.CameraSettingsUIOptions;
import com.microblink.uisettings.options.CurrentImageListenerUIOptions;
import com.microblink.uisettings.options.DebugImageListenerUIOptions;
import com.microblink.uisettings.options.HighResSuccessFrameCaptureUIOptions;
import com.microblink.uisettings.options.OcrResultDisplayMode;
import com.microblink.uisettings.options.OcrResultDisplayUIOptions;
import com.microblink.uisettings.options.SplashScreenUIOptions;
import com.microblink.view.recognition.ScanResultListener;

public class BlinkCardUISettings extends UISettings<BlinkCardOverlayController> implements
        CameraSettingsUIOptions,
        BeepSoundUIOptions, DebugImageListenerUIOptions, CurrentImageListenerUIOptions,
        HighResSuccessFrameCaptureUIOptions, SplashScreenUIOptions, OcrResultDisplayUIOptions {

    /**
     * Each key pairs this class's label with a setting name, and the setters and
     * createOverlayController share these constants, so a value is only picked up when it is
     * written and read through the same key.
     */
    private static final String stringsKey = UISettings.createKey("BlinkCardUISettings", "strings");
    private static final String beepResourceKey = UISettings.createKey("BlinkCardUISettings", "beepResource");
    private static final String legacyCameraApiKey = UISettings.createKey("BlinkCardUISettings", "usingLegacyCameraAPI");
    private static final String cameraVideoPresetKey = UISettings.createKey("BlinkCardUISettings", "cameraVideoPreset");
    private static final String cameraTypeKey = UISettings.createKey("BlinkCardUISettings", "documentScanCameraType");
    private static final String splashResourceKey = UISettings.createKey("BlinkCardUISettings", "splashResource");
    private static final String highResCaptureKey = UISettings.createKey("BlinkCardUISettings", "highResCapture");
    private static final String debugImageListenerKey = UISettings.createKey("BlinkCardUISettings", "debugImageListener");
    private static final String currentImageListenerKey = UISettings.createKey("BlinkCardUISettings", "currentImageListener");
    private static final String overlayStyleKey = UISettings.createKey("BlinkCardUISettings", "style");
    private static final String showOcrResultModeKey = UISettings.createKey("BlinkCardUISettings", "showOcrResultMode");

    /**
     * Final and set once by either constructor; it can be null only when the first constructor is
     * given null, which is why saveToIntent checks it.
     */
    private final RecognizerBundle recognizerBundle;

    /**
     * Keeps the given bundle as is; options are added afterwards through the setters.
     */
    public BlinkCardUISettings(RecognizerBundle bundle) {
        this.recognizerBundle = bundle;
    }

    /**
     * super(intent) handles the inherited state, then a new bundle is filled from the same Intent
     * by loadFromIntent, mirroring the two writes in saveToIntent.
     */
    public BlinkCardUISettings(Intent intent) {
        super(intent);

        this.recognizerBundle = new RecognizerBundle();
        recognizerBundle.loadFromIntent(intent);
    }

    @Override
    public void setBeepSoundResourceID(int resourceID) {
        putInt(beepResourceKey, resourceID);
    }

    @Override
    public void setUsingLegacyCameraAPI(boolean legacy) {
        putBoolean(legacyCameraApiKey, legacy);
    }

    @Override
    public void setCameraVideoPreset(VideoResolutionPreset videoPreset) {
        putParcelable(cameraVideoPresetKey, (Parcelable) videoPreset);
    }

    @Override
    public void setSplashScreenLayoutResourceID(int resourceID) {
        putInt(splashResourceKey, resourceID);
    }

    @Override
    public void enableHighResSuccessFrameCapture(boolean enabled) {
        putBoolean(highResCaptureKey, enabled);
    }

    @Override
    public void setDebugImageListener(DebugImageListener debugImageListener) {
        putParcelable(debugImageListenerKey, debugImageListener);
    }

    @Override
    public void setCurrentImageListener(CurrentImageListener currentImageListener) {
        putParcelable(currentImageListenerKey, currentImageListener);
    }

    /**
     * Package-private reader with no default; whatever getParcelable yields for an unset key is
     * passed straight on to the overlay settings builder.
     */
    CurrentImageListener getCurrentImageListener() {
        return (CurrentImageListener) getParcelable(currentImageListenerKey);
    }

    /**
     * Configures overlay view strings used.
     *
     * @param overlayStrings instance of {@link ScanLineOverlayStrings} class.
     */
    public void setStrings(ScanLineOverlayStrings overlayStrings) {
        putParcelable(stringsKey, overlayStrings);
    }

    /**
     * Specifies style of the {@link ScanLineOverlayView}.
     *
     * @param resourceID resource id with styles
     */
    public void setOverlayViewStyle(int resourceID) {
        putInt(overlayStyleKey, resourceID);
    }

    /**
     * No default is applied here; an unset camera type becomes CAMERA_BACKFACE only when the
     * overlay is built.
     */
    public void setCameraType(CameraType cameraType) {
        putParcelable(cameraTypeKey, (Parcelable) cameraType);
    }

    @Override
    public void setOcrResultDisplayMode(OcrResultDisplayMode ocrResultDisplayMode) {
        putParcelable(showOcrResultModeKey, (Parcelable) ocrResultDisplayMode);
    }

    @Override
    public BlinkCardOverlayController createOverlayController(Activity owner, ScanResultListener scanResultListener) {
        // Each option is read with its fallback: splash layout mb_camera_splash, beep resource 0,
        // back-facing camera, legacy API off, default video preset, high-res capture off and
        // ANIMATED_DOTS for OCR feedback. For example, after only setBeepSoundResourceID(r) the
        // builder gets r for the beep and every other listed default.
        BlinkCardOverlaySettings overlaySettings = new BlinkCardOverlaySettings.Builder(recognizerBundle)
                .setSplashResourceId(getInt(splashResourceKey, R.layout.mb_camera_splash))
                .setBeepResourceId(getInt(beepResourceKey, 0))
                .setCameraSettings(new OverlayCameraSettings.Builder()
                        .setType(getParcelableOrDefault(cameraTypeKey, CameraType.CAMERA_BACKFACE))
                        .setForceLegacyApi(getBoolean(legacyCameraApiKey, false))
                        .setVideoResolutionPreset(getParcelableOrDefault(cameraVideoPresetKey, VideoResolutionPreset.VIDEO_RESOLUTION_DEFAULT))
                        .build())
                .isHighResSuccessFrameCaptureEnabled(getBoolean(highResCaptureKey, false))
                .setDebugImageListener((DebugImageListener) getParcelable(debugImageListenerKey))
                .setCurrentImageListener(getCurrentImageListener())
                .setOcrResultDisplayMode(getParcelableOrDefault(showOcrResultModeKey, OcrResultDisplayMode.ANIMATED_DOTS))
                .build();
        // Strings are read without a default, so the view receives whatever getParcelable returns
        // when setStrings was never called; the style falls back to 0 when setOverlayViewStyle was
        // not used.
        ScanLineOverlayStrings uiStrings = (ScanLineOverlayStrings) getParcelable(stringsKey);
        int overlayStyleRes = getInt(overlayStyleKey, 0);
        final ScanLineOverlayView overlayView = new ScanLineOverlayView(true, uiStrings, overlayStyleRes);
        // Settings, listener and view are handed to the controller together; each call creates a
        // new view and a new controller.
        return new BlinkCardOverlayController(overlaySettings, scanResultListener, overlayView);
    }

    @Override
    public void saveToIntent(Intent intent) {
        // Inherited entries go first, then the bundle; the Intent constructor reads them back in
        // the same pairing.
        super.saveToIntent(intent);

        // Skipped when the first constructor was given a null bundle, so such settings write no
        // recognizers into the Intent.
        if (recognizerBundle != null) {
            recognizerBundle.saveToIntent(intent);
        }
    }

    @Override
    public Class<?> getTargetActivity() {
        return BlinkCardActivity.class;
    }

    public RecognizerBundle getRecognizerBundle() {
        return recognizerBundle;
    }
}
