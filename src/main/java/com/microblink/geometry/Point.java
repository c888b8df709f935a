/*
 * An immutable point with float coordinates; each arithmetic method returns a new point.
 */
package com.microblink.geometry;

/**
 * A point in the plane.
 */
public final class Point {

    private final float x;
    private final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Point operatorPlus(Point other) {
        return new Point(x + other.x, y + other.y);
    }

    public Point operatorMinus(Point other) {
        return new Point(x - other.x, y - other.y);
    }

    /**
     * Scales both coordinates from the origin: (2, 3) by 1.5 gives (3, 4.5).
     */
    public Point operatorMultiply(float factor) {
        return new Point(x * factor, y * factor);
    }
}
