/*
 * Holds one boolean that onDraw reads to place the knob and colour the track. The boolean changes
 * either by setSwitch or by a finished touch. onTouchEvent claims every gesture while enabled and
 * calls performClick on release; that computes the flipped state and lets the listener veto it
 * before applying it.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-state switch drawn as a rounded track with a knob: knob on the right (green track) is on,
 * on the left (grey track) is off. A tap flips it and tells the listener first, which can keep the
 * old state by returning true. setSwitch sets the state without telling the listener.
 */
public class SwitchButton extends View {

    public interface OnSwitchListener {
        /** Returns true to keep the switch where it was. */
        boolean onSwitch(SwitchButton v, boolean isRight);
    }

    /** The state: true when the knob is on the right. */
    public boolean isRight;

    /**
     * Null means every tap flips the switch.
     */
    private OnSwitchListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mListener = listener;
    }

    public void setSwitch(boolean right) {
        isRight = right;
        // invalidate schedules onDraw, so the knob moves; writing isRight directly shows only at
        // the next redraw.
        invalidate();
    }

    @Override
    public boolean performClick() {
        boolean right = !isRight;
        // The listener receives the proposed new state, not the current one.
        if (mListener == null || !mListener.onSwitch(this, right)) {
            setSwitch(right);
        }
        // super.performClick runs even after a veto, so any OnClickListener still fires.
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch pass on to other views.
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Returning true for every event keeps the gesture coming to this view until ACTION_UP.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // The default size is 56x28dp (112x56px at density 2); resolveSize gives way to an exact
        // or smaller size from the parent.
        setMeasuredDimension(resolveSize((int) (56 * dp), widthMeasureSpec), resolveSize((int) (28 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track ends are semicircles; the knob radius is r minus a
        // tenth of the height, so a height of 56 gives r 28 and a knob radius of 22.4, centred r
        // from the active end.
        float h = getHeight(), r = h / 2;
        mTrack.set(0, 0, getWidth(), h);
        mPaint.setColor(isRight ? 0xff36a69d : 0xffb0b0b0);
        canvas.drawRoundRect(mTrack, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(isRight ? getWidth() - r : r, r, r - h / 10, mPaint);
    }
}
