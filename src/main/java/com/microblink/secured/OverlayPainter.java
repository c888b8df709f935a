package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.microblink.geometry.Quadrilateral;

/**
 * Paints over the camera preview around a detected quadrilateral.
 */
public interface OverlayPainter {

    void draw(Quadrilateral quad, Canvas canvas);

    Paint getPaint();
}
