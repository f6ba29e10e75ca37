/*
 * Holds where one thumb sits along the bar and whether it is pressed, and draws it as a circle at
 * that x on the line the caller gives, picking one of two paints by the pressed state.
 */
package com.bravinix.rangebarbasicgroupedit;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One thumb of a RangeBar: its place along the bar (x in the bar's own frame, which RangeBar turns
 * to run from top to bottom) and whether a finger holds it.
 */
class Thumb {
    /**
     * Used unchanged as the circle's centre in draw, so any turning of the bar is left to the
     * canvas the caller passes.
     */
    private float mX;
    private boolean mPressed;

    float getX() {
        return mX;
    }

    void setX(float x) {
        mX = x;
    }

    boolean isPressed() {
        return mPressed;
    }

    void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    /** A circle of the given radius on the line at y; a radius of 0 or less draws nothing. */
    void draw(Canvas canvas, float y, float radius, Paint normal, Paint pressed) {
        if (radius > 0) {
            canvas.drawCircle(mX, y, radius, mPressed ? pressed : normal);
        }
    }
}
