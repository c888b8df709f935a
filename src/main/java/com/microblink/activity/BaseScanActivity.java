package com.microblink.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.microblink.fragment.overlay.BaseOverlayController;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.uisettings.UISettings;
import com.microblink.view.recognition.ScanResultListener;

/**
 * Scan activity started from the intent of its UI settings ({@link UISettings#saveToIntent}). It
 * shows the camera with the overlay of the settings' controller and, when scanning is done,
 * returns RESULT_OK with the bundles the subclass puts into the result intent.
 *
 * @param <S> type of the UI settings
 * @param <C> type of the overlay controller the settings create
 */
public abstract class BaseScanActivity<S extends UISettings<C>, C extends BaseOverlayController> extends Activity {

    private static final int CAMERA_PERMISSION_REQUEST = 1;

    protected S uiSettings;
    protected ImageSettings imageSettings;
    private C overlayController;

    protected abstract S readUiSettings(Intent extras);

    protected abstract void putBundlesIntoIntent(Intent intent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiSettings = readUiSettings(getIntent());
        imageSettings = new ImageSettings();
        overlayController = uiSettings.createOverlayController(this, new ScanResultListener() {
            @Override
            public void onScanningDone(RecognitionSuccessType recognitionSuccessType) {
                finishWithResult();
            }
        });
        overlayController.onCreate(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the camera opens in onResume, which follows the permission dialog
        if (requestCode == CAMERA_PERMISSION_REQUEST
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        overlayController.onResume();
    }

    @Override
    protected void onPause() {
        overlayController.onPause();
        super.onPause();
    }

    private void finishWithResult() {
        Intent result = new Intent();
        putBundlesIntoIntent(result);
        setResult(RESULT_OK, result);
        finish();
    }
}
