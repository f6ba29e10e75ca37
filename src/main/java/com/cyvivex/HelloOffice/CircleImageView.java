/*
 * Clips ImageView's own drawing to a circle inset by the border width, restores the canvas, then
 * strokes the border ring in the band left between the clip and the bounds.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravinix.HelloOffice.R;

/**
 * ImageView cut to the largest circle its bounds hold, with a ring of border_width (pixels) in
 * border_color round the edge. The image is drawn as ImageView draws it (scale type, image loaders
 * that set a bitmap), inside the circle.
 */
public class CircleImageView extends ImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private int mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, 0xffffffff));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The largest circle the view holds; in a 120 × 80 view the radius is 40.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        // The save and restore keep the clip to the image, so the border drawn afterwards is not
        // clipped.
        int saved = canvas.save();
        mClip.reset();
        // Inset by the border width, so the image ends where the ring begins.
        mClip.addCircle(cx, cy, radius - mBorderWidth, Path.Direction.CW);
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
        if (mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path. With radius 50 and width 4 the circle at 48 covers
            // 46 to 50, from the clip edge to the bounds.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
