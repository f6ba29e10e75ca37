/*
 * After inflation, restyles every RadioButton child of the group as one segment of a joined row.
 * onFinishInflate walks the children in order and passes each button to style, along with whether
 * it is the first or last child. style builds a checked and an unchecked background from segment
 * and sets the text colours. The two colour hooks let a subclass recolour the outline, fill and
 * text. Only children present at inflation are styled; buttons added later keep their own look.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioGroup drawn as one row of joined segments: each RadioButton becomes a segment, outlined,
 * filled when checked, with the outer corners of the first and last rounded.
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Outline and fill of a checked segment. */
    protected int segmentColour() {
        return 0xff36a69d;
    }

    /** Text of a checked segment. */
    protected int checkedTextColour() {
        return 0xffffffff;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                // Positions count every child, not only buttons, so a single button is both first
                // and last and gets all four corners rounded, while a non-button child at either
                // end leaves its neighbour square there.
                style((RadioButton) child, i == 0, i == count - 1);
            }
        }
    }

    private void style(RadioButton button, boolean first, boolean last) {
        float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        float left = first ? r : 0, right = last ? r : 0;
        // Radii go as x,y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // first segment rounds only its left corners; with 6dp at density 2, r is 12px.
        float[] radii = {left, left, right, right, right, right, left, left};
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_checked}, segment(radii, segmentColour()));
        // The empty state set matches every state, so it must be added after the checked one or it
        // would always win; fill 0 is fully transparent, leaving only the outline.
        background.addState(new int[0], segment(radii, 0));
        button.setBackground(background);
        button.setButtonDrawable(null);
        button.setGravity(Gravity.CENTER);
        // Checked text takes checkedTextColour over the filled segment; unchecked text takes
        // segmentColour over the transparent one.
        button.setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_checked}, {}},
                new int[] {checkedTextColour(), segmentColour()}));
    }

    private GradientDrawable segment(float[] radii, int fill) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadii(radii);
        d.setColor(fill);
        // The 1dp stroke is cast to int, which truncates: 1.5px at density 1.5 becomes 1px.
        d.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), segmentColour());
        return d;
    }
}
