/*
 * Draws everything in onDraw from a few fields, which the setters change before calling
 * invalidate. The ring radius is fitted inside the view, leaving room for the stroke and the
 * thumb. The two half fills go inside the ring's inner edge, and then the arc, the marker and the
 * thumb are drawn on top. Angles follow Canvas: 0 degrees at three o'clock, growing clockwise, so
 * -90 is twelve o'clock.
 */
package com.cyvivex.HelloOffice.Calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bravinix.HelloOffice.R;

/**
 * Progress ring: a background circle, an arc from twelve o'clock over progress x 360 degrees
 * (clockwise, or anticlockwise for a negative progress, at most one full turn), a round thumb of
 * mThumbRadius pixels at the arc's end and a marker line at marker_progress. Inside the ring the
 * two halves (left and right) can be filled in their own colours (updateSemiCircleColor, 0 = no
 * fill), as for a whole or half vacation day. With the text switch off (setmIsTextViewEnabled
 * false, for days without attendance) only the background circle is drawn.
 */
public class HoloCircularProgressBar extends View {

    /** Radius of the thumb at the end of the arc, in pixels. */
    public float mThumbRadius;

    /**
     * Fractions of a full turn: 1 is 360 degrees.
     */
    private float mProgress, mMarkerProgress;
    /**
     * mIsTextViewEnabled starts true, so a new view draws everything.
     */
    private boolean mThumbVisible, mMarkerVisible, mIsTextViewEnabled = true;
    /**
     * 0 means no fill; that makes a fully transparent black colour impossible to use as a fill.
     */
    private int mLeftColour, mRightColour;
    private final float mStrokeWidth;
    private final Paint mBackground = new Paint(Paint.ANTI_ALIAS_FLAG), mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRing = new RectF(), mInside = new RectF();

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoloCircularProgressBar);
        mStrokeWidth = a.getDimension(R.styleable.HoloCircularProgressBar_stroke_width,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        mProgress = a.getFloat(R.styleable.HoloCircularProgressBar_progress, 0);
        mMarkerProgress = a.getFloat(R.styleable.HoloCircularProgressBar_marker_progress, 0);
        mArc.setColor(a.getColor(R.styleable.HoloCircularProgressBar_progress_color, 0xff33b5e5));
        mBackground.setColor(a.getColor(R.styleable.HoloCircularProgressBar_progress_background_color, 0xffd3d3d3));
        mThumbVisible = a.getBoolean(R.styleable.HoloCircularProgressBar_thumb_visible, true);
        mMarkerVisible = a.getBoolean(R.styleable.HoloCircularProgressBar_marker_visible, false);
        a.recycle();
        // By default the thumb is as big as the stroke is wide.
        mThumbRadius = mStrokeWidth;
        // Both circles are outlines; mFill stays a filled paint for the halves and the thumb.
        for (Paint p : new Paint[] {mBackground, mArc}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(mStrokeWidth);
        }
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setMarkerProgress(float markerProgress) {
        mMarkerProgress = markerProgress;
        // Setting a marker also shows it, even when marker_visible was false.
        mMarkerVisible = true;
        invalidate();
    }

    public void setProgressBackgroundColor(int colour) {
        mBackground.setColor(colour);
        invalidate();
    }

    public void setmIsTextViewEnabled(boolean enabled) {
        mIsTextViewEnabled = enabled;
        invalidate();
    }

    /** Fills the left and right half inside the ring; 0 leaves a half empty. */
    public void updateSemiCircleColor(int leftColour, int rightColour) {
        mLeftColour = leftColour;
        mRightColour = rightColour;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Example: a 100 × 100 view with stroke 8 and thumb radius 8 gives 50 − max(4, 8) = 42, so
        // the thumb still fits inside the view.
        float radius = Math.min(cx, cy) - Math.max(mStrokeWidth / 2, mThumbRadius);
        mRing.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, mBackground);
        if (!mIsTextViewEnabled) {
            return;
        }
        // The ring's inner edge, so the half fills do not overlap the stroke.
        float inner = radius - mStrokeWidth / 2;
        mInside.set(cx - inner, cy - inner, cx + inner, cy + inner);
        if (mLeftColour != 0) {
            mFill.setColor(mLeftColour);
            // From six o'clock clockwise through nine o'clock: the left half, as a wedge closed to
            // the centre.
            canvas.drawArc(mInside, 90, 180, true, mFill);
        }
        if (mRightColour != 0) {
            mFill.setColor(mRightColour);
            // From twelve o'clock clockwise through three o'clock: the right half.
            canvas.drawArc(mInside, 270, 180, true, mFill);
        }
        // Example: 0.25 gives 90 degrees, −0.5 gives −180, and 1.5 is capped at 360.
        float sweep = Math.max(-360, Math.min(360, mProgress * 360));
        canvas.drawArc(mRing, -90, sweep, false, mArc);
        if (mMarkerVisible) {
            // Example: marker 0.5 gives 90 degrees, a point at six o'clock.
            double angle = Math.toRadians(mMarkerProgress * 360 - 90);
            // The marker runs one stroke width inside the ring's centre line to one stroke width
            // outside it.
            float in = radius - mStrokeWidth, out = radius + mStrokeWidth;
            canvas.drawLine(cx + in * (float) Math.cos(angle), cy + in * (float) Math.sin(angle),
                    cx + out * (float) Math.cos(angle), cy + out * (float) Math.sin(angle), mArc);
        }
        // With a zero sweep there is no arc end, so no thumb.
        if (mThumbVisible && mThumbRadius > 0 && sweep != 0) {
            // Example: sweep 90 gives angle 0, which puts the thumb at (cx + radius, cy), three
            // o'clock.
            double angle = Math.toRadians(sweep - 90);
            // mFill is shared with the half fills, so its colour is set again here each time.
            mFill.setColor(mArc.getColor());
            canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle), mThumbRadius, mFill);
        }
    }
}
