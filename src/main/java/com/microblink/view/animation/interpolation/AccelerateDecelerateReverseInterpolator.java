package com.microblink.view.animation.interpolation;

import android.view.animation.Interpolator;

/**
 * Goes from 0 to 1 in the first half and back to 0 in the second, speeding up and slowing down
 * each way, so a repeated animation moves back and forth without a jump.
 */
public class AccelerateDecelerateReverseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float way = input < 0.5f ? input * 2f : (1f - input) * 2f;
        return (float) (Math.cos((way + 1) * Math.PI) / 2.0) + 0.5f;
    }
}
