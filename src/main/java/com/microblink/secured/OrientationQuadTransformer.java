package com.microblink.secured;

import com.microblink.geometry.Point;
import com.microblink.geometry.Quadrilateral;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.util.Log;

/**
 * An implementation of {@link Orientable} on top of {@link Quadrilateral}.
 * <p>
 * An adjustment is made according to a threshold value which represent a percentage of width or height according to orientation
 */
public class OrientationQuadTransformer implements Orientable {

    /**
     * Threshold of factor that adjusts detection coordinates
     */
    float threshold = 0.45f;

    /**
     * Orientation of a host class
     */
    Orientation orientation = null;

    /**
     * Constructs a transformer for orientation with threshold
     * @param threshold pass a factor of width or height value depending where it matches
     * @param orientation orientation of a host
     */
    public OrientationQuadTransformer(float threshold, Orientation orientation) {
        // Not range-checked. 0 returns the corners unchanged, 1 collapses the result onto the kept
        // side, and values outside 0..1 reach past the original sides.
        this.threshold = threshold;
        // Stored without the checks setOrientation applies; adjustForOrientation calls ordinal()
        // on it, so it must not be null.
        this.orientation = orientation;
    }

    public void setOrientation(Orientation orientation) {
        // Null and ORIENTATION_UNKNOWN are ignored, so the last accepted orientation stays in
        // effect.
        if (orientation != null && orientation != Orientation.ORIENTATION_UNKNOWN) {
            this.orientation = orientation;
        }
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Transforms {@link Quadrilateral} pushing it for adjusting threshold parameter
     * according to Orientation
     *
     * @param allSidesDetection detection coordinates that are set
     */
    public Quadrilateral adjustForOrientation(Quadrilateral allSidesDetection) {
        // cases follow the declaration order of Orientation
        switch (orientation.ordinal()) {
            // Each case keeps two corners and moves the other two a threshold fraction along the
            // sides, leaving the (1 - threshold) part next to one edge. Here the new points lie
            // that fraction from the lower corners toward the upper ones. With threshold 0.45, UL
            // (0,0) and LL (0,100) give (0,100) + 0.45 * (0,-100) = (0,55).
            case 0:
                ///left side
                Point diffOnYLeft = allSidesDetection.getUpperLeft().operatorMinus(allSidesDetection.getLowerLeft());
                Point newLeftUpperPoint = allSidesDetection.getLowerLeft().operatorPlus(diffOnYLeft.operatorMultiply(threshold));

                ///right side
                Point diffOnYRight = allSidesDetection.getUpperRight().operatorMinus(allSidesDetection.getLowerRight());
                Point newRightUpperPoint = allSidesDetection.getLowerRight().operatorPlus(diffOnYRight.operatorMultiply(threshold));

                return new Quadrilateral(allSidesDetection.getUpperLeft(), allSidesDetection.getUpperRight(),
                        newLeftUpperPoint, newRightUpperPoint);

            // New points lie a threshold fraction from the right corners toward the left ones; the
            // left corners are kept.
            case 1:
                ///upper side
                Point diffOnXUp = allSidesDetection.getUpperLeft().operatorMinus(allSidesDetection.getUpperRight());
                Point newUpperLeftPoint = allSidesDetection.getUpperRight().operatorPlus(diffOnXUp.operatorMultiply(threshold));

                ///bottom side
                Point diffOnXBottom = allSidesDetection.getLowerLeft().operatorMinus(allSidesDetection.getLowerRight());
                Point newLowerLeftPoint = allSidesDetection.getLowerRight().operatorPlus(diffOnXBottom.operatorMultiply(threshold));

                return new Quadrilateral(allSidesDetection.getUpperLeft(), newUpperLeftPoint,
                        allSidesDetection.getLowerLeft(), newLowerLeftPoint);

            // New points lie a threshold fraction from the upper corners toward the lower ones;
            // the lower corners are kept.
            case 2:
                ///left side
                Point diffOnXUpper = allSidesDetection.getLowerLeft().operatorMinus(allSidesDetection.getUpperLeft());
                Point newLeftUpPoint = allSidesDetection.getUpperLeft().operatorPlus(diffOnXUpper.operatorMultiply(threshold));

                ///right side
                Point diffOnXBottomPoint = allSidesDetection.getLowerRight().operatorMinus(allSidesDetection.getUpperRight());
                Point newRightUpPoint = allSidesDetection.getUpperRight().operatorPlus(diffOnXBottomPoint.operatorMultiply(threshold));

                return new Quadrilateral(newLeftUpPoint, newRightUpPoint,
                        allSidesDetection.getLowerLeft(), allSidesDetection.getLowerRight());

            // New points lie a threshold fraction from the left corners toward the right ones; the
            // right corners are kept.
            case 3:
                ///upper side
                Point upperSideDiff = allSidesDetection.getUpperRight().operatorMinus(allSidesDetection.getUpperLeft());
                Point shiftedUpperLeftPoint = allSidesDetection.getUpperLeft().operatorPlus(upperSideDiff.operatorMultiply(threshold));

                ///bottom side
                Point lowerSideDiff = allSidesDetection.getLowerRight().operatorMinus(allSidesDetection.getLowerLeft());
                Point shiftedLowerLeftPoint = allSidesDetection.getLowerLeft().operatorPlus(lowerSideDiff.operatorMultiply(threshold));

                return new Quadrilateral(shiftedUpperLeftPoint, allSidesDetection.getUpperRight(),
                        shiftedLowerLeftPoint, allSidesDetection.getLowerRight());

            // Logs and returns null. Ordinals without a case also reach the final null, without
            // logging, so callers must handle a null result.
            case 4:
                Log.e(this, "Illegal orientation set as current orientation!");
                return null;
        }
        return null;
    }
}
