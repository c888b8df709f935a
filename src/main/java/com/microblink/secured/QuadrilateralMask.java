package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.microblink.geometry.Quadrilateral;

/**
 * Drawable for masking the whole window except the given quadrilateral.
 *
 */
public class QuadrilateralMask implements OverlayPainter {

    /**
     * Paint for painting the mask itself.
     */
    private Paint paint = null;

    /**
     * Sets up a new QuadrilateralMask.
     */
    public QuadrilateralMask() {
        // The color stays at the Paint default, opaque black; only the alpha is lowered.
        paint = new Paint();
        // Alpha 100 of 255 gives roughly 39% opacity, so the masked area is dimmed, not hidden.
        paint.setAlpha(100);
    }

    /**
     * Draws the quadrilateral mask onto given canvas.
     * @param quad - Quadrilateral which should be left as is.
     * @param canvas - Canvas on which the rest of the area
     *                 (out of the quadrilateral's area) should be painted,
     *                 leaving the quadrilateral empty.
     */
    @Override
    public void draw(Quadrilateral quad, Canvas canvas) {
        Paint pt = paint;

        // Bounds are the whole canvas in pixels; quad corners are read in that same coordinate
        // space.
        float top = 0;
        float left = 0;
        float right = canvas.getWidth();
        float bottom = canvas.getHeight();

        // A new Path is allocated for each of the four pieces on every draw.
        Path path1 = new Path();
        path1.moveTo(quad.getUpperLeft().getX(), quad.getUpperLeft().getY());
        path1.lineTo(right, top);
        path1.lineTo(left, top);
        path1.lineTo(quad.getUpperRight().getX(), quad.getUpperRight().getY());

        // Each open outline is closed implicitly when filled, joining two quad corners with two
        // canvas corners.
        canvas.drawPath(path1, pt);

        Path path2 = new Path();
        path2.moveTo(quad.getUpperRight().getX(), quad.getUpperRight().getY());
        path2.lineTo(left, top);
        path2.lineTo(left, bottom);
        path2.lineTo(quad.getLowerRight().getX(), quad.getLowerRight().getY());

        canvas.drawPath(path2, pt);

        Path path3 = new Path();
        path3.moveTo(quad.getLowerRight().getX(), quad.getLowerRight().getY());
        path3.lineTo(left, bottom);
        path3.lineTo(right, bottom);
        path3.lineTo(quad.getLowerLeft().getX(), quad.getLowerLeft().getY());

        canvas.drawPath(path3, pt);

        Path path4 = new Path();
        path4.moveTo(quad.getLowerLeft().getX(), quad.getLowerLeft().getY());
        path4.lineTo(right, bottom);
        path4.lineTo(right, top);
        path4.lineTo(quad.getUpperLeft().getX(), quad.getUpperLeft().getY());

        canvas.drawPath(path4, pt);
    }

    /**
     * @return Paint class instance used for filling the quadrilateral masked area.
     */
    @Override
    public Paint getPaint() {
        // This is the same Paint instance used by draw, so changes to it affect later draws.
        return paint;
    }
}
