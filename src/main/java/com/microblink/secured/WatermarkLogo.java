/*
 * Draws a fixed eight-piece shape onto an Android Canvas in one fill colour, scaled to fit a given
 * rectangle. Each draw translates and scales the canvas so design units map onto that rectangle,
 * applies a fixed shift, and then fills eight closed four-point paths, each inside its own
 * save/restore pair. The paint, path and matrix objects are created on the first draw and are
 * reset and reused on later draws, so an instance keeps mutable state between calls. Every save is
 * matched by a restore, which leaves the caller's canvas state as it was.
 */
package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

/**
 * Class for drawing the scaled logo. Every path and matrix is allocated once and reused on each draw.
 *
 */
public class WatermarkLogo {

    /**
     * place for storing point coordinates when mapping is needed
     */
    private static final float[] mappedPoints = new float[8];

    /**
     * False until the first draw, which allocates the helper objects and sets it; later draws skip
     * allocation and only reset those objects.
     */
    private boolean initialized;

    //
    // Helper objects needed for drawing
    //
    private Paint textPaint;
    /**
     * Sans-serif normal typeface created once; it is applied to textPaint after DEFAULT, so it is
     * the one that takes effect.
     */
    private Typeface typeface;

    /**
     * Rebuilt on each draw as a copy of textPaint and then recoloured; every piece is filled with
     * it.
     */
    private Paint fillPaint;

    /**
     * Holds only the fixed pre-translation applied before the pieces are drawn.
     */
    private Matrix logoTransform;
    private Matrix glyphMatrix;
    /**
     * savedMatrix and canvasMatrix are not allocated on the first draw; each draw replaces them
     * with a copy of the canvas matrix taken at that point.
     */
    private Matrix savedMatrix;
    private Matrix canvasMatrix;
    private Matrix restoreMatrix;

    /**
     * Closed four-point outlines in design units: four axis-aligned bars and four slanted corner
     * pieces, each rebuilt on every draw.
     */
    private Path topLeftPath;
    private Path leftBarPath;
    private Path topRightPath;
    private Path topBarPath;
    private Path rightBarPath;
    private Path bottomRightPath;
    private Path bottomLeftPath;
    private Path bottomBarPath;

    /**
     * One matrix per path, each derived from canvasMatrix and used to map mappedPoints in place.
     */
    private Matrix topLeftMatrix;
    private Matrix leftBarMatrix;
    private Matrix topRightMatrix;
    private Matrix topBarMatrix;
    private Matrix rightBarMatrix;
    private Matrix bottomRightMatrix;
    private Matrix bottomLeftMatrix;
    private Matrix bottomBarMatrix;

    /**
     * method for drawing the logo
     *
     * @param canvas   canvas to draw on
     * @param offset_x X offset where to start drawing logo
     * @param offset_y Y offset where to start drawing logo
     * @param width    width of logo
     * @param height   height of logo
     */
    public void draw(Canvas canvas, int offset_x, int offset_y, int width, int height) {
        // The first call allocates every helper except savedMatrix and canvasMatrix, which are
        // assigned from the canvas further down.
        if (!initialized) {
            initialized = true;
            logoTransform = new Matrix();
            textPaint = new Paint();
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            glyphMatrix = new Matrix();

            fillPaint = new Paint();
            topLeftPath = new Path();
            topLeftMatrix = new Matrix();

            leftBarPath = new Path();
            leftBarMatrix = new Matrix();
            topRightPath = new Path();
            topRightMatrix = new Matrix();
            topBarPath = new Path();
            topBarMatrix = new Matrix();
            rightBarPath = new Path();
            rightBarMatrix = new Matrix();
            bottomRightPath = new Path();
            bottomRightMatrix = new Matrix();
            bottomLeftPath = new Path();
            bottomLeftMatrix = new Matrix();
            bottomBarPath = new Path();
            bottomBarMatrix = new Matrix();

            restoreMatrix = new Matrix();
        }


        // save current state of canvas
        canvas.save();


        // set offset for drawing the logo
        canvas.translate(offset_x, offset_y);
        // scale the drawing
        canvas.scale((float) width / 572f, (float) height / 571f);


        // Reset first because preTranslate composes with existing contents; without it the shift
        // would grow by (-9, -5.865) on every draw.
        logoTransform.reset();
        logoTransform.preTranslate(-9f, -5.865f);
        // Clears whatever the previous draw left, so the settings below fully define the paint.
        textPaint.reset();
        textPaint.setFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(16f);
        textPaint.setTypeface(typeface);
        textPaint.setStrikeThruText(false);
        textPaint.setUnderlineText(false);
        // After reset glyphMatrix is the identity, so concatenating it leaves the canvas transform
        // unchanged.
        glyphMatrix.reset();
        canvas.concat(glyphMatrix);


        // Copy of the transform after translate and scale but before logoTransform is applied.
        savedMatrix = canvas.getMatrix();
        canvas.save();
        {
            fillPaint.reset();

            // set copies every textPaint setting, including anti-aliasing and FILL style, and the
            // opaque colour then replaces black.
            fillPaint.set(textPaint);
            fillPaint.setColor(0xFF48B2E8);
            // After this concat a design point p lands at offset + scale*(p - (9, 5.865)); with
            // width 572 and height 571 the scale is 1, so the top-left point (21.384, 42.529)
            // lands 12.384 right of and 36.664 below the offset.
            canvas.concat(logoTransform);

            // Copy of the full transform (translate, scale and logoTransform) from which each
            // piece's matrix is derived.
            canvasMatrix = canvas.getMatrix();
            canvas.save();
            {
                // Paths are reset before rebuilding because moveTo and lineTo append; without the
                // reset another outline would be added on every draw.
                topLeftPath.reset();
                topLeftPath.moveTo(21.384f, 42.529003f);
                topLeftPath.lineTo(84.832f, 105.976006f);
                topLeftPath.lineTo(109.22201f, 81.586006f);
                topLeftPath.lineTo(45.766003f, 18.139f);
                topLeftPath.close();
                topLeftPath.setFillType(Path.FillType.WINDING);
                topLeftMatrix.reset();
                // The matrix becomes the inverse of canvasMatrix multiplied by canvasMatrix, and
                // mapPoints then rewrites the shared static mappedPoints array in place.
                canvasMatrix.invert(topLeftMatrix);
                topLeftMatrix.preConcat(canvasMatrix);
                topLeftMatrix.mapPoints(mappedPoints);

                // Drawn inside its own save, so any canvas change made for one piece ends at the
                // matching restore.
                canvas.drawPath(topLeftPath, fillPaint);
            }
            canvas.restore();

            canvas.save();
            {
                leftBarPath.reset();
                // Bar 89.738 units wide (x 9.792 to 99.53) and 34.491 high (y 274.056 to 308.547)
                // at the left edge.
                leftBarPath.moveTo(9.792001f, 308.54703f);
                leftBarPath.lineTo(99.53f, 308.54703f);
                leftBarPath.lineTo(99.53f, 274.056f);
                leftBarPath.lineTo(9.792001f, 274.056f);
                leftBarPath.close();
                leftBarPath.setFillType(Path.FillType.WINDING);
                leftBarMatrix.reset();
                canvasMatrix.invert(leftBarMatrix);
                leftBarMatrix.preConcat(canvasMatrix);
                leftBarMatrix.mapPoints(mappedPoints);

                canvas.drawPath(leftBarPath, fillPaint);
            }
            canvas.restore();

            canvas.save();
            {
                topRightPath.reset();
                // Nearly mirrors the top-left piece: each x value here plus the matching top-left
                // x gives about 588.78.
                topRightPath.moveTo(543.01105f, 17.506f);
                topRightPath.lineTo(479.56403f, 80.954f);
                topRightPath.lineTo(503.946f, 105.344f);
                topRightPath.lineTo(567.401f, 41.896004f);
                topRightPath.close();
                topRightPath.setFillType(Path.FillType.WINDING);
                topRightMatrix.reset();
                canvasMatrix.invert(topRightMatrix);
                topRightMatrix.preConcat(canvasMatrix);
                topRightMatrix.mapPoints(mappedPoints);

                canvas.drawPath(topRightPath, fillPaint);
            }
            canvas.restore();

            canvas.save();
            {
                topBarPath.reset();
                // Vertical bar 34.498 units wide, spanning y 5.92 to 95.659 at the top edge.
                topBarPath.moveTo(276.98602f, 95.659004f);
                topBarPath.lineTo(311.484f, 95.659004f);
                topBarPath.lineTo(311.484f, 5.92f);
                topBarPath.lineTo(276.98602f, 5.92f);
                topBarPath.close();
                topBarPath.setFillType(Path.FillType.WINDING);
                topBarMatrix.reset();
                canvasMatrix.invert(topBarMatrix);
                topBarMatrix.preConcat(canvasMatrix);
                topBarMatrix.mapPoints(mappedPoints);

                canvas.drawPath(topBarPath, fillPaint);
            }
            canvas.restore();

            canvas.save();
            {
                rightBarPath.reset();
                // After the -9 shift its right edge at 580.088 lands at 571.088, inside the
                // 572-unit width that maps onto the requested width.
                rightBarPath.moveTo(490.35703f, 307.76602f);
                rightBarPath.lineTo(580.088f, 307.76602f);
                rightBarPath.lineTo(580.088f, 273.27502f);
                rightBarPath.lineTo(490.35703f, 273.27502f);
                rightBarPath.close();
                rightBarPath.setFillType(Path.FillType.WINDING);
                rightBarMatrix.reset();
                canvasMatrix.invert(rightBarMatrix);
                rightBarMatrix.preConcat(canvasMatrix);
                rightBarMatrix.mapPoints(mappedPoints);

                canvas.drawPath(rightBarPath, fillPaint);
            }
            canvas.restore();

            canvas.save();
            {
                bottomRightPath.reset();
                // Nearly mirrors the top-right piece vertically, with y values near 540 and 564
                // instead of 41 and 17.
                bottomRightPath.moveTo(567.40405f, 539.762f);
                bottomRightPath.lineTo(503.94803f, 476.31503f);
                bottomRightPath.lineTo(479.566f, 500.696f);
                bottomRightPath.lineTo(543.01404f, 564.15204f);
                bottomRightPath.close();
                bottomRightPath.setFillType(Path.FillType.WINDING);
                bottomRightMatrix.reset();
                canvasMatrix.invert(bottomRightMatrix);
                bottomRightMatrix.preConcat(canvasMatrix);
                bottomRightMatrix.mapPoints(mappedPoints);

                canvas.drawPath(bottomRightPath, fillPaint);
            }
            canvas.restore();

            canvas.save();
            {
                bottomLeftPath.reset();
                // Its lowest point at y 564.784 lands at 558.919 after the -5.865 shift.
                bottomLeftPath.moveTo(45.769f, 564.784f);
                bottomLeftPath.lineTo(109.225006f, 501.329f);
                bottomLeftPath.lineTo(84.83501f, 476.94702f);
                bottomLeftPath.lineTo(21.388f, 540.395f);
                bottomLeftPath.close();
                bottomLeftPath.setFillType(Path.FillType.WINDING);
                bottomLeftMatrix.reset();
                canvasMatrix.invert(bottomLeftMatrix);
                bottomLeftMatrix.preConcat(canvasMatrix);
                bottomLeftMatrix.mapPoints(mappedPoints);

                canvas.drawPath(bottomLeftPath, fillPaint);
            }
            canvas.restore();

            canvas.save();
            {
                bottomBarPath.reset();
                // Its bottom edge at 576.361 lands at 570.496 after the shift, inside the 571-unit
                // height that maps onto the requested height.
                bottomBarPath.moveTo(277.30002f, 576.361f);
                bottomBarPath.lineTo(311.798f, 576.361f);
                bottomBarPath.lineTo(311.798f, 486.62997f);
                bottomBarPath.lineTo(277.30002f, 486.62997f);
                bottomBarPath.close();
                bottomBarPath.setFillType(Path.FillType.WINDING);
                bottomBarMatrix.reset();
                canvasMatrix.invert(bottomBarMatrix);
                bottomBarMatrix.preConcat(canvasMatrix);
                bottomBarMatrix.mapPoints(mappedPoints);

                canvas.drawPath(bottomBarPath, fillPaint);
            }
            canvas.restore();

            // Set to the inverse of savedMatrix multiplied by canvasMatrix and applied to
            // mappedPoints after all eight pieces are drawn, still inside the outer save.
            restoreMatrix.reset();
            savedMatrix.invert(restoreMatrix);
            restoreMatrix.preConcat(canvasMatrix);
            restoreMatrix.mapPoints(mappedPoints);
        }

        // restore canvas state
        canvas.restore();
        // The first restore undoes the save taken before logoTransform, and the second undoes the
        // one taken before translate and scale; dropping either would leave the offset or the
        // scale on the caller's canvas.
        canvas.restore();

    }



}
