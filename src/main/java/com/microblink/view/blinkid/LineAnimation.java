/*
 * Slides the overlay's scan line down from lineStartY by the crop rectangle height as the
 * animation progresses.
 */
package com.microblink.view.blinkid;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class LineAnimation extends Animation {
	final BlinkidCameraOverlay overlay;

	LineAnimation(BlinkidCameraOverlay bco) {
		super();
		overlay = bco;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		float animRange = overlay.cropRect.height();
		overlay.scanLine.setY(overlay.lineStartY + animRange * interpolatedTime);
	}
}
