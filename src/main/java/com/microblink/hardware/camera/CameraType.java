package com.microblink.hardware.camera;

import android.hardware.Camera;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which camera the scan view opens. Parcelable so UI settings can keep it in their bundle.
 */
public enum CameraType implements Parcelable {
    /** the camera on the back of the device */
    CAMERA_BACKFACE(Camera.CameraInfo.CAMERA_FACING_BACK),
    /** the camera on the screen side */
    CAMERA_FRONTFACE(Camera.CameraInfo.CAMERA_FACING_FRONT);

    private final int facing;

    CameraType(int facing) {
        this.facing = facing;
    }

    /**
     * @return the {@link Camera.CameraInfo} facing constant of this camera
     */
    public int getFacing() {
        return facing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<CameraType> CREATOR = new Creator<CameraType>() {
        @Override
        public CameraType createFromParcel(Parcel in) {
            return values()[in.readInt()];
        }

        @Override
        public CameraType[] newArray(int size) {
            return new CameraType[size];
        }
    };
}
