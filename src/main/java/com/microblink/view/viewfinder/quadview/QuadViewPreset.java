package com.microblink.view.viewfinder.quadview;

/**
 * Viewfinder frame of a scan screen: its width as a share of the view width, its aspect ratio
 * (width / height) and the height of its centre as a share of the view height.
 */
public enum QuadViewPreset {
    /** a payment slip */
    DEFAULT_CORNERS_FROM_PHOTOPAY_ACTIVITY(0.9f, 2.0f, 0.5f),
    /** one text line */
    DEFAULT_FROM_OCR_LINE_SCAN_ACTIVITY(0.9f, 6.0f, 0.5f),
    /** one text line, raised to leave room for the info message below it */
    DEFAULT_FROM_OCR_LINE_SCAN_ACTIVITY_WITH_INFO(0.9f, 6.0f, 0.4f);

    private final float widthRatio;
    private final float aspectRatio;
    private final float centerY;

    QuadViewPreset(float widthRatio, float aspectRatio, float centerY) {
        this.widthRatio = widthRatio;
        this.aspectRatio = aspectRatio;
        this.centerY = centerY;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public float getCenterY() {
        return centerY;
    }
}
