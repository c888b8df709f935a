/*
 * Draws a translucent overlay across the whole view, with a transparent rectangular window and
 * L-shaped hooks at the window's four corners. The constructor loads the colors and hook sizes
 * from library resources. The two color setters and setScanRect change what onDraw paints next.
 * Drawing goes to an offscreen ARGB bitmap so that the CLEAR paint can cut a fully transparent
 * hole in the overlay, and the bitmap is then copied onto the view's canvas.
 */
package com.microblink.view.viewfinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.microblink.library.R;

public class RectangleViewfinder extends View {

    /**
     * The CLEAR transfer mode set in the constructor makes this paint erase pixels to transparent
     * instead of adding a color.
     */
    private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint hookPaint = new Paint();
    private Rect scanRect = new Rect();
    private int overlayColor;
    private int hookLengthVertical;
    private int hookLengthHorizontal;
    /**
     * A stroke is centered on its line, so moving each hook inward by this amount keeps the whole
     * stroke inside scanRect.
     */
    private float hookStrokeHalfWidth;

    public RectangleViewfinder(Context context) {
        this(context, null);
    }

    public RectangleViewfinder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectangleViewfinder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        overlayColor = ContextCompat.getColor(context, R.color.mb_overlay_camera_translucent);
        // The int cast truncates the dimension to whole pixels, so 24.7 becomes 24.
        hookLengthVertical = (int) context.getResources().getDimension(R.dimen.mb_hook_length_vertical);
        hookLengthHorizontal = (int) context.getResources().getDimension(R.dimen.mb_hook_length_horizontal);
        float hookStrokeWidth = context.getResources().getDimension(R.dimen.mb_hook_stroke_width);
        hookStrokeHalfWidth = hookStrokeWidth / 2;
        int hookColor = ContextCompat.getColor(context, R.color.mb_hook_color);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        hookPaint.setStyle(Paint.Style.STROKE);
        hookPaint.setColor(hookColor);
        hookPaint.setStrokeWidth(hookStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero-height rectangle means nothing is drawn, not even the overlay. This includes the
        // empty default Rect before setScanRect is called.
        if (scanRect.height() == 0) {
            return;
        }
        Bitmap offscreenBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);

        // The overlay must be filled before the window is cleared, because clearing first would
        // just be painted over.
        offscreenCanvas.drawColor(overlayColor);
        offscreenCanvas.drawRect(scanRect, clearPaint);

        // top left corner
        offscreenCanvas.drawLine(scanRect.left, scanRect.top + hookStrokeHalfWidth, scanRect.left + hookLengthHorizontal, scanRect.top + hookStrokeHalfWidth, hookPaint);
        // Each corner is one horizontal and one vertical line. With a stroke width of 4, the
        // horizontal line sits at top + 2, so its stroke spans top to top + 4.
        offscreenCanvas.drawLine(scanRect.left + hookStrokeHalfWidth, scanRect.top, scanRect.left + hookStrokeHalfWidth, scanRect.top + hookLengthVertical, hookPaint);

        // top right corner
        offscreenCanvas.drawLine(scanRect.right - hookLengthHorizontal, scanRect.top + hookStrokeHalfWidth, scanRect.right, scanRect.top + hookStrokeHalfWidth, hookPaint);
        offscreenCanvas.drawLine(scanRect.right - hookStrokeHalfWidth, scanRect.top, scanRect.right - hookStrokeHalfWidth, scanRect.top + hookLengthVertical, hookPaint);

        // bottom left corner
        offscreenCanvas.drawLine(scanRect.left, scanRect.bottom - hookStrokeHalfWidth, scanRect.left + hookLengthHorizontal, scanRect.bottom - hookStrokeHalfWidth, hookPaint);
        offscreenCanvas.drawLine(scanRect.left + hookStrokeHalfWidth, scanRect.bottom - hookLengthVertical, scanRect.left + hookStrokeHalfWidth, scanRect.bottom, hookPaint);

        // bottom right corner
        offscreenCanvas.drawLine(scanRect.right - hookLengthHorizontal, scanRect.bottom - hookStrokeHalfWidth, scanRect.right, scanRect.bottom - hookStrokeHalfWidth, hookPaint);
        offscreenCanvas.drawLine(scanRect.right - hookStrokeHalfWidth, scanRect.bottom - hookLengthVertical, scanRect.right - hookStrokeHalfWidth, scanRect.bottom, hookPaint);

        // A null paint copies the bitmap unchanged, so the cleared window shows whatever lies
        // beneath this view.
        canvas.drawBitmap(offscreenBitmap, 0, 0, null);
    }

    public void setHookColor(int hookColor) {
        hookPaint.setColor(hookColor);
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    /**
     * Keeps a reference to the given Rect rather than a copy, so later changes to that object
     * appear in later draws.
     */
    public void setScanRect(Rect rect) {
        scanRect = rect;
    }
}
