/*
 * Stacks two full-size frames, the menu under the content, and moves only the content frame
 * sideways by its translationX. The target of each move is 0 (closed) or openX, and slide animates
 * to it after showMenu, showContent or the end of a drag. Touch runs in two steps:
 * onInterceptTouchEvent records the down point and decides whether a drag may start, then takes
 * over from the children once the finger passes the touch slop to the right. onTouchEvent then
 * follows the finger and settles open or closed on release. dispatchDraw adds the fade and the
 * shadow on top of both frames, at the content's current left edge.
 */
package com.bravinix.slidingmenu.lib;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravinix.HelloOffice.R;

/**
 * A content view lying over a menu view on its left. showMenu slides the content right until
 * behindOffset pixels of it are left on screen; showContent slides it back; toggle does the one
 * that is not showing. While the menu shows, a tap on the strip of content left closes it. How a
 * drag may open the menu is the touch mode: from the left edge of the content (TOUCHMODE_MARGIN),
 * from anywhere on it (TOUCHMODE_FULLSCREEN), or not at all (TOUCHMODE_NONE). The content casts
 * the shadow drawable, shadowWidth wide, on the menu, and the menu lies darkened by fadeDegree
 * (0 to 1) while closed, clearing as it opens.
 */
public class SlidingMenu extends RelativeLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /**
     * mBehind is added first and so is drawn under mAbove; only mAbove is ever translated.
     */
    private final FrameLayout mBehind, mAbove;
    private int mBehindOffset, mShadowWidth, mTouchModeAbove;
    private Drawable mShadow;
    private float mFadeDegree;
    /**
     * mMenuShowing is the state that slide and onLayout aim for, not the current position while an
     * animation runs; mMayDrag is decided once per ACTION_DOWN.
     */
    private boolean mMenuShowing, mDragging, mMayDrag;
    /**
     * X of the last ACTION_DOWN; both the drag distance and the tap-to-close test measure from it.
     */
    private float mDownX;
    private final Paint mFadePaint = new Paint();
    /**
     * The running slide, kept so that a new slide or a layout change can cancel it before moving
     * the content.
     */
    private ObjectAnimator mSlide;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        // Gives the content an opaque backing, so the menu beneath does not show through a content
        // view that draws no background.
        mAbove.setBackgroundColor(Color.WHITE);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFadePaint.setColor(Color.BLACK);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
        setBehindOffset(a.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset, 0));
        mTouchModeAbove = a.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN);
        mShadow = a.getDrawable(R.styleable.SlidingMenu_shadowDrawable);
        mShadowWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_shadowWidth, 0);
        mFadeDegree = a.getFloat(R.styleable.SlidingMenu_fadeDegree, 0);
        a.recycle();
    }

    /** The view over the menu. */
    public void setContent(View content) {
        mAbove.removeAllViews();
        mAbove.addView(content);
    }

    /** The menu, as wide as this view less the behind offset. */
    public void setMenu(View menu) {
        mBehind.removeAllViews();
        mBehind.addView(menu);
    }

    public void setBehindOffset(int pixels) {
        mBehindOffset = pixels;
        // Right padding keeps the menu out of the strip that the slid content still covers, so the
        // menu is as wide as this view less the offset.
        mBehind.setPadding(0, 0, pixels, 0);
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowDrawable(int resId) {
        mShadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
        invalidate();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        mMenuShowing = true;
        slide();
    }

    public void showContent() {
        mMenuShowing = false;
        slide();
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private float openX() {
        // Example: width 1080 and offset 200 give 880; an offset wider than the view gives 0, so
        // the content never slides left.
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void slide() {
        if (mSlide != null) {
            // Without the cancel, two animators would drive the same translationX toward different
            // targets.
            mSlide.cancel();
        }
        mSlide = ObjectAnimator.ofFloat(mAbove, View.TRANSLATION_X, mMenuShowing ? openX() : 0).setDuration(250);
        // The fade and shadow are painted by this view in dispatchDraw, not by mAbove, so this
        // view has to redraw on every frame of the slide.
        mSlide.addUpdateListener(animation -> invalidate());
        mSlide.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A new size changes openX, so any slide in flight is dropped and the content jumps
        // straight to the position for the current state.
        if (changed) {
            if (mSlide != null) {
                mSlide.cancel();
            }
            mAbove.setTranslationX(mMenuShowing ? openX() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDragging = false;
                // The left edge band for TOUCHMODE_MARGIN is 48dp, measured in this view's
                // coordinates.
                float edge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
                // A drag can only open the menu; while the menu shows, mMayDrag is false and
                // closing happens by tap.
                mMayDrag = !mMenuShowing && (mTouchModeAbove == TOUCHMODE_FULLSCREEN
                        || mTouchModeAbove == TOUCHMODE_MARGIN && x <= edge);
                // a tap on the content left beside the open menu closes it
                return mMenuShowing && x >= mAbove.getTranslationX();
            case MotionEvent.ACTION_MOVE:
                // Intercepts a move only once startsDrag holds; until then the child keeps getting
                // the events.
                mDragging = startsDrag(x);
                return mDragging;
            default:
                return false;
        }
    }

    private boolean startsDrag(float x) {
        // Only rightward travel counts. Example: slop 24, down at 10, move to 40 gives 30 > 24 and
        // starts a drag; a move to 0 never does.
        return mMayDrag && x - mDownX > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Reached directly when no child took the down, so the slop test is repeated here instead
        // of in onInterceptTouchEvent.
        if (action == MotionEvent.ACTION_MOVE && !mDragging) {
            mDragging = startsDrag(ev.getX());
        }
        if (mDragging) {
            if (action == MotionEvent.ACTION_MOVE) {
                // The distance from the down point becomes the offset, clamped to 0..openX.
                // Example: down 20, finger at 600, openX 880 gives 580; finger at 1000 gives 880.
                mAbove.setTranslationX(Math.max(0, Math.min(openX(), ev.getX() - mDownX)));
                invalidate();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mDragging = false;
                // Settles on the nearer end. With openX 880, a release past 440 stays open and
                // anything else closes.
                mMenuShowing = mAbove.getTranslationX() > openX() / 2;
                slide();
            }
            return true;
        }
        // A gesture that began on the exposed strip of content is consumed whole, and the menu
        // closes only on its UP.
        if (mMenuShowing && mDownX >= mAbove.getTranslationX()) {
            if (action == MotionEvent.ACTION_UP) {
                showContent();
            }
            return true;
        }
        // Claiming the down only when a drag may start makes the later moves arrive here;
        // otherwise the touch passes on.
        return action == MotionEvent.ACTION_DOWN && mMayDrag;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The screen x of the content's left edge, which is where the fade stops and the shadow
        // ends.
        int left = (int) (mAbove.getLeft() + mAbove.getTranslationX());
        // Closed or fully left means no menu is visible, so neither fade nor shadow is drawn.
        if (left <= 0) {
            return;
        }
        if (mFadeDegree > 0) {
            // The darkness shrinks as the content opens. Example: fade 0.5, left 440, openX 880
            // gives 255 × 0.5 × 0.5 = 63. Math.max keeps the divisor at least 1 when openX is 0.
            mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - left / Math.max(1f, openX()))));
            canvas.drawRect(0, 0, left, getHeight(), mFadePaint);
        }
        if (mShadow != null && mShadowWidth > 0) {
            // The shadow lies just left of the content's edge, over the menu.
            mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadow.draw(canvas);
        }
    }
}
