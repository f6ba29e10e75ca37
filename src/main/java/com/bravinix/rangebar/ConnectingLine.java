/*
 * Draws the bar segment between a range bar's two thumbs and, beside each thumb that is not being
 * pressed, a pointer bitmap with its caption. The constructor fixes the line's height, colour and
 * dp-based width. drawLineAndText reads the thumbs' current x positions on each call, so every
 * draw reflects where the thumbs are at that moment.
 */
package com.bravinix.rangebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import com.bravinix.HelloOffice.R;

class ConnectingLine {
    private final float mConnectingLineWeight;
    private final float mY;
    private final Paint mPaint;
    private final Paint textPaint;
    Context context;

    ConnectingLine(Context ctx, float y,
            final float connectingLineWeight, final int connectingLineColor) {
        context=ctx;
    	final Resources res = ctx.getResources();
        // The width is given in dp and stored in pixels; at a display density of 2.0, 3 dp becomes
        // 6 px.
        mConnectingLineWeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, connectingLineWeight, res.getDisplayMetrics());
        mPaint = new Paint();
        this.textPaint = new Paint();
        // Paint text size is in pixels, not dp, so the captions keep the same pixel size on every
        // screen density.
        this.textPaint.setTextSize(18);
        textPaint.setColor(ctx.getResources().getColor(android.R.color.black));
        mPaint.setColor(connectingLineColor);
        mPaint.setStrokeWidth(mConnectingLineWeight);
        mPaint.setAntiAlias(true);
        mY = y;
    }
    
void drawLineAndText(final Canvas canvas, final Thumb leftThumb, final Thumb rightThumb,
        final String leftTickCaption, final String rightTickCaption, boolean disableSlider) {
    	
    	 Bitmap img_left = BitmapFactory.decodeResource(context.getResources(), R.drawable.polygon_small_down);
         Bitmap img_right = BitmapFactory.decodeResource(context.getResources(), R.drawable.polygon_small_up);
            
        canvas.drawLine(leftThumb.getX(), mY, rightThumb.getX(), mY, mPaint);
        canvas.save();
   
       
        if(!disableSlider){
        	if(!leftThumb.isPressed()){
                // Rotating 270 degrees about the thumb's point on the line turns the bitmap and
                // caption vertical, and the offsets that follow apply in this rotated frame. The
                // restore afterwards undoes the turn, so the right thumb starts unrotated before
                // its own rotation.
                canvas.rotate(270, leftThumb.getX(), mY);
                canvas.drawBitmap(img_left, leftThumb.getX()-38, mY-40, textPaint);
                canvas.drawText(leftTickCaption, leftThumb.getX()-20, mY-18, textPaint); 
                canvas.restore();
                canvas.save();
        	}
        	if(!rightThumb.isPressed()){
               
                canvas.rotate(270, rightThumb.getX(), mY);
                canvas.drawBitmap(img_right, rightThumb.getX()-38, mY+5, textPaint);
                canvas.drawText(rightTickCaption, rightThumb.getX()-20, mY+32, textPaint); 
                canvas.restore();
         	    canvas.save();
        	  }
        }
       
    }
}
