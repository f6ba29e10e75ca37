/*
 * Recolours the segmented group through the two hooks that SegmentedRadioGroup reads while styling
 * its buttons at inflation. The outline, the checked fill and the unchecked text all take
 * segmentColour here.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.util.AttributeSet;

/** The segmented group of the slide menu: white segments, a checked one filled white with dark text. */
public class SegmentedRadioGroupSlideMenu extends SegmentedRadioGroup {

    public SegmentedRadioGroupSlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int segmentColour() {
        return 0xffffffff;
    }

    @Override
    protected int checkedTextColour() {
        return 0xff4f5d5e;
    }
}
