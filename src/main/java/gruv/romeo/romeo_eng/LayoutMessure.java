/*
 * A LinearLayout that, after each measure pass, copies its own measured width and height into
 * static fields. MainActivity reads measuredHeight from there as the page height.
 */
package gruv.romeo.romeo_eng;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class LayoutMessure  extends LinearLayout {
    /**
     * Shared by every instance, so the last instance measured wins. Both stay 0 until some
     * instance has been measured.
     */
    public static int measuredWidth = 0, measuredHeight = 0;
	
	public LayoutMessure(Context context) {
		super(context);
	}
	
	public LayoutMessure(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	 @Override
	 protected void onDraw(Canvas canvas) {
	  super.onDraw(canvas);
	 }
     @Override 
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
         // Must run first, because getMeasuredWidth and getMeasuredHeight only hold the new size
         // after the superclass has measured.
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         System.out.println("Screen Mesure: " + getMeasuredWidth() + " " + getMeasuredHeight());
         // Remember the measured size for page layout
         measuredWidth = getMeasuredWidth(); measuredHeight = getMeasuredHeight();
         Log.v("test only", measuredWidth + "x" + measuredHeight);
     }
}
