/*
 * Draws a range bar's connecting line between two thumbs at a fixed height and, unless in group
 * mode, a rotated marker bitmap with a text label beside each thumb that is not pressed. The
 * constructor converts the line weight from dp to pixels and prepares one paint for the line and
 * one for the labels. drawLineAndText reads each thumb's x position and pressed state on every
 * call.
 */
package com.bravinix.rangebarbasicgroupedit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import com.bravinix.HelloOffice.R;

class ConnectingLine {
    private final Paint textPaint;
    private final float  mY;
	
	Context context;
    private final Paint mPaint;
    private final float mConnectingLineWeight;

    ConnectingLine(Context context, float y, float connectingLineWeight, int connectingLineColor) {

    	this.context = context;
        Resources res = context.getResources();

        // get the pixel dimensions of the connecting line
        mConnectingLineWeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, connectingLineWeight,
                res.getDisplayMetrics());     

        // initialize mPaint for line 
        mPaint = new Paint();
        
        textPaint = new Paint();
		// The label size is parsed from a string resource as a float, so a non-numeric value there
		// throws NumberFormatException at construction.
		textPaint.setTextSize(Float.parseFloat(context.getString(R.string.textvalue)));
		textPaint.setColor(context.getResources().getColor(android.R.color.black));
		
        mPaint.setColor(connectingLineColor);
        
        mPaint.setStrokeWidth(mConnectingLineWeight);
        mPaint.setAntiAlias(true);

        mY = y;
    }

    void drawLineAndText(Canvas canvas, Thumb leftThumb, Thumb rightThumb,String startText,String endText, boolean groupSeeker) {
		Rect bounds = new Rect();
    	
    	Bitmap poly_small = BitmapFactory.decodeResource(context.getResources(), R.drawable.polygon_small_down);
    	Bitmap poly_small_top = BitmapFactory.decodeResource(context.getResources(), R.drawable.polygon_small_up);
        int w;
    	// The line is drawn in both modes; only the markers and labels depend on groupSeeker.
    	canvas.drawLine(leftThumb.getX(), mY, rightThumb.getX(), mY, mPaint);
    	
    	canvas.save();
    	if(!groupSeeker)
    	{
    		if(!leftThumb.isPressed())
    		{
    			// Rotating 270 degrees about the thumb's point means the following offsets are
    			// measured in the rotated frame.
    			canvas.rotate(270, leftThumb.getX(), mY);
        		
    			w = poly_small.getWidth();
        		int h2 = poly_small.getHeight();
    			
    			// The marker is centred on the thumb's x and its top sits h2 + 30 pixels before
    			// mY; with h2 = 20 that is mY - 50.
    			canvas.drawBitmap(poly_small, leftThumb.getX()-(w/2), mY-h2-30 , textPaint);
    			textPaint.getTextBounds(startText,  0, startText.length(), bounds);
    	    	int hstat = bounds.height();
    	    	int wstat = bounds.width();
    			
    			// The label is centred horizontally and placed near the marker's middle: with h2 =
    			// 20 and hstat = 12, integer division gives mY - 10 - 30 + 3 = mY - 37.
    			canvas.drawText(startText, leftThumb.getX()-(wstat/2), mY-(h2/2)-30+(hstat/4), textPaint);
    			// Restoring undoes the left rotation so the right thumb's rotation starts from the
    			// unrotated canvas.
    			canvas.restore();
    			canvas.save();
    		}
    		if(!rightThumb.isPressed())
    		{
    			canvas.rotate(270, rightThumb.getX(), mY);
        		
        		w = poly_small.getWidth();
        		int h2 = poly_small.getHeight();
    			textPaint.getTextBounds(endText,  0, endText.length(), bounds);
    	    	int hstat = bounds.height();
    	    	int wstat = bounds.width();
    	    	
        		// The right thumb uses the upward marker on the opposite side, starting h2 + 30
        		// after mY; the label lands at mY + 40 + 30 - 10 + 6 = mY + 66 for h2 = 20, hstat
        		// = 12.
        		canvas.drawBitmap(poly_small_top, rightThumb.getX()-(w/2), mY+h2+30 ,textPaint);
        		canvas.drawText(endText,rightThumb.getX()-(wstat/2), mY+h2*2+30-(h2/2)+(hstat/2), textPaint);
    			canvas.restore();
    			canvas.save();
    		}
    	}
    }
}
