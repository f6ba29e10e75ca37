/*
 * Wraps the three View.MeasureSpec mode constants in an enum so a packed measure spec can be
 * turned back into a named mode.
 */
package com.bravinix.rangebarbasicgroupedit;

import android.view.View;

public enum MeasureSpecMode {
    AT_MOST(View.MeasureSpec.AT_MOST),
    EXACTLY(View.MeasureSpec.EXACTLY),
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    MeasureSpecMode(int modeValue) {
        this.mModeValue = modeValue;
    }

    public int getModeValue() {
        return mModeValue;
    }

    /**
     * Extracts the mode bits and scans every constant; the last match wins, and null is returned
     * if none match.
     */
    public static MeasureSpecMode getMode(int measureSpec) {

        int modeValue = View.MeasureSpec.getMode(measureSpec);

        MeasureSpecMode measureSpecModeFound = null;

        for (MeasureSpecMode measureSpecMode : MeasureSpecMode.values()) {

            if (measureSpecMode.getModeValue() == modeValue) {

                measureSpecModeFound = measureSpecMode;
            }
        }

        return measureSpecModeFound;
    }
}
