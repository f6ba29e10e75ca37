/*
 * Lays out two children in a RelativeLayout: the icon filling the view, and a small badge text
 * pinned to the top right on a red oval. The icon view comes from createImage, which subclasses
 * override to use another ImageView.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;

/**
 * An icon (android:src, or setImageDrawable) with a count badge in its top right corner. The
 * badge is hidden until showBadge; its text and background are set separately. Clicks go to the
 * listener set on the button itself.
 */
public class BadgeButton extends RelativeLayout {

    protected final ImageView image;
    protected final TextView badge;

    public BadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createImage is called inside this constructor, so an override runs before any subclass
        // constructor body or field initializer.
        image = createImage(context);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeButton);
        // The icon from the android:src attribute; with none set, the image view is left empty.
        image.setImageDrawable(a.getDrawable(R.styleable.BadgeButton_android_src));
        a.recycle();
        // Added before the badge, so the badge draws over the icon.
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        // A 4dp step in pixels. Example: at density 2 this is 8 px padding and a 32 px minimum, so
        // a one-digit badge stays a circle.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        badge.setPadding(pad, 0, pad, 0);
        badge.setMinWidth(pad * 4);
        badge.setMinHeight(pad * 4);
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(0xffd32f2f);
        badge.setBackground(red);
        // GONE, not INVISIBLE, so the hidden badge takes no layout space.
        badge.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(badge, lp);
    }

    /** The view that shows the icon. */
    protected ImageView createImage(Context context) {
        return new ImageView(context);
    }

    public void setImageDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public void setBadgeDrawable(Drawable drawable) {
        // Replaces the red oval set in the constructor.
        badge.setBackground(drawable);
    }

    public void setBadgeText(String text) {
        badge.setText(text);
    }

    public void showBadge() {
        badge.setVisibility(VISIBLE);
    }

    public void hideBadge() {
        badge.setVisibility(GONE);
    }
}
