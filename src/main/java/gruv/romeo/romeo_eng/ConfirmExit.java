/*
 * Exit confirmation screen that sizes its labels and buttons from the screen's shorter side.
 * fitTextSize binary-searches the largest text size at which a ten-digit sample fits that side.
 * The two labels and both buttons then use 45% of that size, and each button is 40% of the side
 * wide. Both buttons get listeners bound to this activity. onResume finishes the screen when
 * MainActivity has no instance or shouldFinish is set.
 */
package gruv.romeo.romeo_eng;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmExit extends Activity {

	/**
	 * Reset to false in onCreate and checked in onResume.
	 */
	boolean shouldFinish=false;

	// binary search for the largest text size whose bounds stay narrower than width
	private float fitTextSize(String text,int width)
	{
		// A zero or negative width returns 0 without measuring.
		if (width<=0)
			return 0;
    	final Rect bounds = new Rect();
    	float size1=2;
    	float size2=200;
    	float size;
    	TextView tv = new TextView(this);    	
    	tv.setText(text);    	
    	Paint p=tv.getPaint();
    	// The range [2,200] is halved until it is at most 0.5 wide, which takes nine probes. The
    	// first probe is 101; if that is too wide, size2 becomes 101 and the next probe is 51.5.
    	while (size2-size1>0.5f)
    	{
    		size=(size1+size2)/2;
    		// Bounds come from the TextView's paint, and setTextSize takes sp, so the result is in
    		// the same unit as the later setTextSize calls.
    		tv.setTextSize(size);
    		p.getTextBounds(text,0,text.length(),bounds);
    		if (bounds.width()>=width)
    		{
    			size2=size;
    		}
    		else
    		{
    			size1=size;
    		}
    	}      	
        // size1 only ever takes sizes that measured narrower than width, or its starting 2, so the
        // result errs on the fitting side.
        return size1;
    }
    
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState); 
	        
	        setContentView(R.layout.confirm_exit); 
	        String s="0123456789";
	        
	        DisplayMetrics dm = new DisplayMetrics();  
	        Display display = getWindowManager().getDefaultDisplay();
	        display.getMetrics(dm);
	        int width = dm.widthPixels;
	        int height = dm.heightPixels;	        
	        // The shorter side keeps text fitting in either orientation; for example, 720x1280
	        // gives 720, so each button is 288 px wide.
	        int dim=(width>height)?height:width;
	        float textSize=fitTextSize(s, dim);
	        
	        TextView infoText = (TextView) findViewById(R.id.confirmExitInfo1);
	        infoText.setTextSize(textSize*0.45f);        
	        infoText = (TextView) findViewById(R.id.confirmExitInfo2);
	        infoText.setTextSize(textSize*0.45f);       
	        
	        Button okButton = (Button) findViewById(R.id.yesButton);  
	        Button cancelButton = (Button) findViewById(R.id.noButton);  
		    
	        okButton.setWidth((int) (0.4f*dim));
		    okButton.setTextSize(textSize*0.45f);            
		    okButton.setOnClickListener(new ConfirmExitOkListener(this));
		    
		    cancelButton.setWidth((int) (0.4f*dim));
		    cancelButton.setTextSize(textSize*0.45f);            
		    cancelButton.setOnClickListener(new ConfirmExitCancelListener(this));		    	    
		    
		    shouldFinish=false;		    
		}
	 
	 @Override
	 public void onResume() {
		
		 // Each branch still calls super.onResume, as Activity requires even when finishing.
		 if (MainActivity.getInstance()==null)
		 {
			 finish();
			 super.onResume();
		 }
		 else
		 {
			if (shouldFinish) finish();
			super.onResume();
		}
	 }
		     
}
