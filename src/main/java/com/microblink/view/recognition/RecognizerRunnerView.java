package com.microblink.view.recognition;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.hardware.camera.CameraType;

import java.util.List;

/**
 * Camera view that scans with the recognizers of a {@link RecognizerBundle}. It holds the camera
 * while resumed; the frames are recognized by the native engine, which reports to the
 * {@link ScanResultListener}.
 */
public class RecognizerRunnerView extends FrameLayout {

    private RecognizerBundle recognizerBundle;
    private ScanResultListener scanResultListener;
    private CameraType cameraType = CameraType.CAMERA_BACKFACE;
    private Camera camera;
    private boolean scanningPaused;

    public RecognizerRunnerView(Context context) {
        super(context);
    }

    public void setRecognizerBundle(RecognizerBundle recognizerBundle) {
        this.recognizerBundle = recognizerBundle;
    }

    public RecognizerBundle getRecognizerBundle() {
        return recognizerBundle;
    }

    public void setScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    /**
     * Takes effect when the camera is next opened.
     */
    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * Opens the camera of the set type; the view stays without camera when the device has none of
     * that type or it can't be opened.
     */
    public void resume() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == cameraType.getFacing()) {
                try {
                    camera = Camera.open(id);
                } catch (RuntimeException cameraUnavailable) {
                    camera = null;
                }
                return;
            }
        }
    }

    /**
     * Releases the camera so other apps can use it.
     */
    public void pause() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public boolean isCameraStarted() {
        return camera != null;
    }

    public void pauseScanning() {
        scanningPaused = true;
    }

    public void resumeScanning() {
        scanningPaused = false;
    }

    public boolean isScanningPaused() {
        return scanningPaused;
    }

    /**
     * @return true when the open camera has a torch
     */
    public boolean isCameraTorchSupported() {
        if (camera == null) {
            return false;
        }
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * @return true when the torch was set, false when the camera has none
     */
    public boolean setTorchState(boolean on) {
        if (!isCameraTorchSupported()) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return true;
    }
}
