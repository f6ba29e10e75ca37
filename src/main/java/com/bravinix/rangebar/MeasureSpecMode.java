/*
 * Wraps the three View.MeasureSpec mode constants in an enum. getMode masks the mode bits out of a
 * packed measure spec and scans values() for the constant with that mode, returning null if none
 * matches.
 */
package com.bravinix.rangebar;

import android.view.View;

public enum MeasureSpecMode {

    AT_MOST(View.MeasureSpec.AT_MOST),
    EXACTLY(View.MeasureSpec.EXACTLY),
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    MeasureSpecMode(final int modeValue) {
        mModeValue = modeValue;
    }

    public int getModeValue() {
        return mModeValue;
    }

    public static MeasureSpecMode getMode(final int measureSpec) {
        final int modeValue = View.MeasureSpec.getMode(measureSpec);
        for (MeasureSpecMode specMode: values()) {
            if (specMode.getModeValue() == modeValue) {
                return specMode;
            }
        }
        return null;
    }

}
