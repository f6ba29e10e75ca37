/*
 * Swaps BadgeButton's icon for a CircleImageView that crops the photo to fill the circle, and adds
 * access to that view and to the badge text colour.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round photo (CircleImageView) with a badge, as BadgeButton: the ranking rows put the rank in
 * the badge and load the photo into getBtnClickThrough().
 */
public class BadgeImageView extends BadgeButton {

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the super constructor, so it overrides the CENTER_INSIDE that BadgeButton
        // set.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected ImageView createImage(Context context) {
        return new CircleImageView(context);
    }

    public CircleImageView getBtnClickThrough() {
        // The cast holds because createImage above always returns a CircleImageView.
        return (CircleImageView) image;
    }

    /** colourRes is a colour resource id. */
    public void setBadgeTextColour(int colourRes) {
        badge.setTextColor(getResources().getColor(colourRes));
    }
}
