/*
 * Tracks each thumb twice, as a tick index and as a pixel position in a Thumb, and keeps the two
 * in step. placeThumbs turns indices into positions when indices are set, when the size changes
 * and when a drag ends. In between, the held thumb follows the finger and its index is recomputed
 * by rounding. Every length is measured along the view height, and dp values become pixels through
 * px only when they are used.
 */
package com.bravinix.rangebarbasicgroupedit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bravinix.HelloOffice.R;

/**
 * Vertical range bar with two thumbs on a grid of ticks (the screens count a tick as 30 minutes).
 * The "upper" thumb is the start of the range (the left index, at the top), the "lower" thumb its
 * end (the right index, below it). The bar is laid out in its own frame, x along the bar and y
 * across it, turned a quarter turn so that it runs down the view; ConnectingLine draws in that
 * frame. The captions beside the thumbs are the ones setTime gave. Listeners hear of drags only:
 * the touch on a thumb, every move, each change of index, and the release, where the thumb snaps
 * to its tick. setThumbIndices places the thumbs without telling them.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex, float y, String thumb);
    }

    public interface OnTouchStart {
        void touchStart(RangeBar rangeBar, String thumb, int leftThumbIndex, int rightThumbIndex);
    }

    public interface OnTouchMove {
        void touchMove(RangeBar rangeBar, String thumb, int leftThumbIndex, int rightThumbIndex, float y);
    }

    public interface OnTouchRelease {
        void touchRelease(RangeBar rangeBar, String thumb, int leftThumbIndex, int rightThumbIndex);
    }

    /** Room kept at each end of the bar for the captions, and the reach of a finger, in dp. */
    private static final float END_MARGIN_DP = 40, TARGET_RADIUS_DP = 24;

    /**
     * Defaults to three ticks unless the layout sets tickCount; the lower thumb is then placed on
     * the last one.
     */
    private int mTickCount = 3;
    // sizes in dp
    private float mTickHeight = 24, mBarWeight = 2, mConnectingLineWeight = 4, mThumbRadius = 10;
    private int mBarColor = Color.LTGRAY, mConnectingLineColor = 0xff33b5e5;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbNormal = new Paint(Paint.ANTI_ALIAS_FLAG), mThumbPressed = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Pixel positions along the bar; when no drag is running they equal tickX of the matching
     * index.
     */
    private final Thumb mUpper = new Thumb(), mLower = new Thumb();
    private int mUpperIndex, mLowerIndex;
    private String mUpperText = "", mLowerText = "";
    private boolean mHideCaptions;
    /**
     * A null value marks it as stale, and the next onDraw rebuilds it from the current weight,
     * colour and centre line.
     */
    private ConnectingLine mLine;
    /**
     * Set on a hit at ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; the move handler
     * ignores events while it is null.
     */
    private Thumb mDragged;

    private OnRangeBarChangeListener mOnRangeBarChangeListener;
    private OnTouchStart mOnTouchStart;
    private OnTouchMove mOnTouchMove;
    private OnTouchRelease mOnTouchRelease;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        try {
            mTickCount = a.getInteger(R.styleable.RangeBar_tickCount, mTickCount);
            mTickHeight = a.getFloat(R.styleable.RangeBar_tickHeight, mTickHeight);
            mBarWeight = a.getFloat(R.styleable.RangeBar_barWeight, mBarWeight);
            mBarColor = a.getColor(R.styleable.RangeBar_barColor, mBarColor);
            mConnectingLineWeight = a.getFloat(R.styleable.RangeBar_connectingLineWeight, mConnectingLineWeight);
            mConnectingLineColor = a.getColor(R.styleable.RangeBar_connectingLineColor, mConnectingLineColor);
            mThumbRadius = a.getFloat(R.styleable.RangeBar_thumbRadius, mThumbRadius);
            mThumbNormal.setColor(a.getColor(R.styleable.RangeBar_thumbColorNormal, 0xff33b5e5));
            mThumbPressed.setColor(a.getColor(R.styleable.RangeBar_thumbColorPressed, 0xff0099cc));
        } finally {
            a.recycle();
        }
        mLowerIndex = mTickCount - 1;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mOnRangeBarChangeListener = listener;
    }

    public void setOnTouchStart(OnTouchStart listener) {
        mOnTouchStart = listener;
    }

    public void setOnTouchMove(OnTouchMove listener) {
        mOnTouchMove = listener;
    }

    public void setOnTouchRelease(OnTouchRelease listener) {
        mOnTouchRelease = listener;
    }

    /** A new count puts the thumbs back at both ends. */
    public void setTickCount(int tickCount) {
        if (tickCount != mTickCount) {
            mTickCount = tickCount;
            // The new count is checked inside setThumbIndices, so a count below 1 throws
            // IllegalArgumentException.
            setThumbIndices(0, tickCount - 1);
        }
    }

    public void setTickHeight(float tickHeight) {
        mTickHeight = tickHeight;
        invalidate();
    }

    /** A weight of 0 leaves out the bar and its ticks. */
    public void setBarWeight(float barWeight) {
        mBarWeight = barWeight;
        invalidate();
    }

    public void setConnectingLineWeight(float connectingLineWeight) {
        mConnectingLineWeight = connectingLineWeight;
        mLine = null;
        invalidate();
    }

    public void setConnectingLineColor(int connectingLineColor) {
        mConnectingLineColor = connectingLineColor;
        mLine = null;
        invalidate();
    }

    /** A radius of 0 hides the thumbs; they can still be dragged. */
    public void setThumbRadius(float thumbRadius) {
        mThumbRadius = thumbRadius;
        invalidate();
    }

    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
        if (leftThumbIndex < 0 || rightThumbIndex < 0 || leftThumbIndex >= mTickCount || rightThumbIndex >= mTickCount) {
            throw new IllegalArgumentException("thumb indices " + leftThumbIndex + ", " + rightThumbIndex
                    + " outside 0.." + (mTickCount - 1));
        }
        mUpperIndex = leftThumbIndex;
        mLowerIndex = rightThumbIndex;
        // While the view is still unmeasured its height is 0, so these positions are wrong until
        // onSizeChanged computes them again.
        placeThumbs();
        invalidate();
    }

    public int getUpperIndex() {
        return mUpperIndex;
    }

    public int getLowerIndex() {
        return mLowerIndex;
    }

    /** The captions of the upper and lower thumb; hideCaptions leaves both out of the drawing. */
    public void setTime(String upperText, String lowerText, boolean hideCaptions) {
        mUpperText = upperText;
        mLowerText = lowerText;
        mHideCaptions = hideCaptions;
        invalidate();
    }

    public String getUpperText() {
        return mUpperText;
    }

    public String getLowerText() {
        return mLowerText;
    }

    private float px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float barStart() {
        return px(END_MARGIN_DP);
    }

    private float tickSpacing() {
        // The bar length is the height less both end margins, divided into tickCount - 1 gaps,
        // with max(1, ...) covering a single tick. Example at density 1: a height of 1000 px,
        // margins of 40 px and 41 ticks give 23 px per gap.
        return (getHeight() - 2 * barStart()) / Math.max(1, mTickCount - 1);
    }

    private float tickX(int index) {
        return barStart() + index * tickSpacing();
    }

    private void placeThumbs() {
        mUpper.setX(tickX(mUpperIndex));
        mLower.setX(tickX(mLowerIndex));
    }

    private String name(Thumb thumb) {
        return thumb == mUpper ? "upper" : "lower";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests 80 dp across and 300 dp along the bar, subject to the parent's limits.
        setMeasuredDimension(measure(widthMeasureSpec, px(80)), measure(heightMeasureSpec, px(300)));
    }

    private static int measure(int measureSpec, float wanted) {
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY uses the parent's size, AT_MOST caps wanted at that size (300 against 200 gives
        // 200), and any other mode returns wanted cast to int.
        MeasureSpecMode mode = MeasureSpecMode.getMode(measureSpec);
        if (mode == MeasureSpecMode.EXACTLY) {
            return size;
        }
        return mode == MeasureSpecMode.AT_MOST ? Math.min(size, (int) wanted) : (int) wanted;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The line depends on the centre line getWidth() / 2 and the positions on the height, so a
        // new size needs both recomputed.
        mLine = null;
        placeThumbs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        // Together these send a bar-frame point (x, y) to (getWidth() - y, x) in the view: x grows
        // downward and the centre line y = getWidth() / 2 lands mid-view.
        canvas.translate(getWidth(), 0);
        canvas.rotate(90);
        float y = getWidth() / 2f;
        if (mBarWeight > 0) {
            mBarPaint.setColor(mBarColor);
            mBarPaint.setStrokeWidth(px(mBarWeight));
            // The bar frame's length is the view height, hence the end at getHeight() minus the
            // margin.
            canvas.drawLine(barStart(), y, getHeight() - barStart(), y, mBarPaint);
            float half = px(mTickHeight) / 2;
            for (int i = 0; i < mTickCount; i++) {
                canvas.drawLine(tickX(i), y - half, tickX(i), y + half, mBarPaint);
            }
        }
        if (mLine == null) {
            mLine = new ConnectingLine(getContext(), y, mConnectingLineWeight, mConnectingLineColor);
        }
        // Drawn before the thumbs so they appear above the line and captions.
        mLine.drawLineAndText(canvas, mUpper, mLower, mUpperText, mLowerText, mHideCaptions);
        mUpper.draw(canvas, y, px(mThumbRadius), mThumbNormal, mThumbPressed);
        mLower.draw(canvas, y, px(mThumbRadius), mThumbNormal, mThumbPressed);
        canvas.restoreToCount(saved);
    }

    /** The thumb within a finger's reach of x along the bar, the nearer one if both are. */
    private Thumb hit(float x) {
        // The reach is 24 dp or the thumb radius, whichever is larger.
        float reach = Math.max(px(TARGET_RADIUS_DP), px(mThumbRadius));
        float toUpper = Math.abs(x - mUpper.getX()), toLower = Math.abs(x - mLower.getX());
        if (Math.min(toUpper, toLower) > reach) {
            return null;
        }
        // A tie means both thumbs are on the same tick: touching before them takes upper and
        // touching at or after takes lower, which lets the pair be separated. Example: both at 200
        // px, a touch at 190 takes upper and one at 210 takes lower.
        if (toUpper == toLower) {
            return x < mUpper.getX() ? mUpper : mLower;
        }
        return toUpper < toLower ? mUpper : mLower;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // After the quarter turn in onDraw, the view's y is the bar frame's x.
        float x = event.getY(); // along the bar
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragged = hit(x);
                if (mDragged == null) {
                    // A miss returns false so the gesture can be handled elsewhere; this view gets
                    // none of its later events.
                    return false;
                }
                mDragged.setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from intercepting the rest of the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mOnTouchStart != null) {
                    mOnTouchStart.touchStart(this, name(mDragged), mUpperIndex, mLowerIndex);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragged == null) {
                    return false;
                }
                boolean upper = mDragged == mUpper;
                // Upper is bounded by the bar start and the lower thumb, and lower by the upper
                // thumb and the bar end, so the order of the thumbs is kept.
                float min = upper ? barStart() : mUpper.getX(), max = upper ? mLower.getX() : getHeight() - barStart();
                mDragged.setX(Math.max(min, Math.min(max, x)));
                // Nearest tick by rounding: a bar start of 40 px, a spacing of 23 px and x = 120
                // give 80 / 23 ≈ 3.48, which is tick 3. The outer clamp bounds the result to
                // 0..tickCount - 1.
                int index = Math.max(0, Math.min(mTickCount - 1, Math.round((mDragged.getX() - barStart()) / tickSpacing())));
                if (index != (upper ? mUpperIndex : mLowerIndex)) {
                    if (upper) {
                        mUpperIndex = index;
                    } else {
                        mLowerIndex = index;
                    }
                    if (mOnRangeBarChangeListener != null) {
                        // Called only on a change of index, with the thumb's unsnapped position
                        // along the bar, its y in the view.
                        mOnRangeBarChangeListener.onIndexChangeListener(this, mUpperIndex, mLowerIndex, mDragged.getX(), name(mDragged));
                    }
                }
                if (mOnTouchMove != null) {
                    // Runs on every move and passes only the event's y, the finger's place along
                    // the bar in view coordinates.
                    mOnTouchMove.touchMove(this, name(mDragged), mUpperIndex, mLowerIndex, event.getY());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragged == null) {
                    return false;
                }
                Thumb released = mDragged;
                // Cleared first, so any move that follows without a new touch is ignored.
                mDragged = null;
                released.setPressed(false);
                // Puts both thumbs back exactly on the ticks of their indices, dropping the free
                // drag position.
                placeThumbs();
                if (mOnTouchRelease != null) {
                    mOnTouchRelease.touchRelease(this, name(released), mUpperIndex, mLowerIndex);
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }
}
