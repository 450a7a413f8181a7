/*
 * Loading screen that goes fullscreen, shows a loading message, starts a StartupRunnable thread
 * and runs a LoadingTask with a progress dialog. It stores the base context in appContext, which
 * Data's constructor reads, so it must be created before Data.getInstance is first called.
 * openMainActivity first computes the layout: a density-based text size, margins through
 * MainActivity.applyMargins, and a height from LayoutMessure minus a margin. From the result it
 * picks a theme for Data, then initializes and loads TextPaginator. Only after that does it start
 * MainActivity and finish both this window and FirstestWindow.
 */
package gruv.romeo.romeo_eng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public class FirstWindow extends Activity {
	public static FirstWindow instance=null;
	/**
	 * Set first thing in onCreate so later startup steps can read it.
	 */
	public static Context appContext =null;
	protected TextView infoText;

	public static Context getAppContext() {
	        return appContext;
	}
	
	/**
	 * Static entry point that lets other classes holding a FirstWindow reach its private toast
	 * method.
	 */
	static void showToast(FirstWindow window, String st)
	{
		window.showToast(st);
	}
	
	private void showToast(String st)
    {
    	Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
    }
	
	/**
	 * Adds one flag and clears the opposite one, so the two are never set together.
	 */
	private void setFullscreen(boolean full)
    {
    	if (full)
    	{
	    	this.getWindow().addFlags(
	    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	this.getWindow().clearFlags(
	    			WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	}
    	else
    	{
    		this.getWindow().addFlags(
	    			WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    		
	    	this.getWindow().clearFlags(
	    			WindowManager.LayoutParams.FLAG_FULLSCREEN);    		
    	}
    } 
		
	private void startLoading()
	{
		 ProgressDialog progressDialog = new ProgressDialog(this);
		 LoadingTask task = new LoadingTask(this, progressDialog);		 
		 task.execute();
	}          
  
	private void configureLayout() {			
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = 
		    (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);
		
		// scale according to the screen density
		int densityTextSize=25;
		
		// Only the five listed buckets change the base; any other density, such as 420 dpi, falls
		// back to 25.
		switch (metrics.densityDpi) {
		   case DisplayMetrics.DENSITY_LOW:
		       densityTextSize = 19;
		   break;
		   case DisplayMetrics.DENSITY_MEDIUM:
		       densityTextSize = 25;
		   break;
		   case DisplayMetrics.DENSITY_HIGH:
		       densityTextSize = 38;
		   break;
		   case DisplayMetrics.DENSITY_XHIGH:
		       densityTextSize = 50;
		   break;
		   case DisplayMetrics.DENSITY_XXHIGH:
		       densityTextSize = 76;
		   break;
		    default:
		       densityTextSize = 25;
		   break;
		}
		
		//get height and width
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;

		//apply margins according to widthPixels and height Pixels
		MainActivity.applyMargins(screenWidth, screenHeight);
		
		int width=screenWidth;
		// Height comes from LayoutMessure rather than the screen, while width is the full screen
		// width.
		int height=LayoutMessure.measuredHeight;
		
		height=height-computeMargin(height, width, densityTextSize);
		
		int theme=0;
		// For example, width 720 and a measured height of 1100 minus 90 gives 1010, which is theme
		// 1. Both sides above 1500 give theme 2, and either side at most 320 gives theme 0.
		if ((width>320)&&(height>320))
			theme=1;
		if ((width>1500)&&(height>1500))
			theme=2;					
		
		Data.getInstance().setTheme(theme);
		
		TextPaginator.getInstance().init(width, height,false);
		TextPaginator.getInstance().load();			
	}

    final void openMainActivity()
    {
    	// Must run before startActivity so Data and TextPaginator are configured before
    	// MainActivity starts.
    	configureLayout();
   		
    	Intent intent =new Intent(this,MainActivity.class);    	
    	startActivity(intent);
    	this.finish();   
    	// Also finishes the launcher screen recorded in FirstestWindow.
    	FirstestWindow.getInstance().finish(); 
    }
    
    
    /**
     * densityTextSize is the base text size of the density bucket, not a dpi value.
     */
    int computeMargin(
    		int heightPixels,int widthPixels,
    		int densityTextSize)
	{    
		// Any base above the low-density 19 returns 90. Low density returns 38 in landscape and 50
		// in portrait; for example, 320x240 gives 38.
		if (densityTextSize>19)
		{
			return 90;
		}    	
		
		if (widthPixels>heightPixels)
		{
			return 38;
		}
		else
		{
			return 50;
		}
	 } 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext=getBaseContext();
                 
        setFullscreen(true);
        
        setContentView(R.layout.first_screen); 
        
        infoText = (TextView) findViewById(R.id.firstInfo);
        infoText.setTextSize(24);        
        infoText.setText(getString(R.string.loading));        
        instance=this; 
		// The thread and the loading task are started back to back, after instance is set.
		new Thread(new StartupRunnable(this)).start();  	 
        
        startLoading();    	       
			        
    }   
      
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		this.finish();
	}
	
	
}
