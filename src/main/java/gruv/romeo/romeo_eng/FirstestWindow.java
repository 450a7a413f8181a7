/*
 * First launcher screen. It goes fullscreen, shows the loading text, records itself as instance
 * and immediately starts FirstWindow. It stays open until FirstWindow.openMainActivity finishes it
 * through getInstance.
 */
package gruv.romeo.romeo_eng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

public class FirstestWindow extends Activity {
	
	public static FirstestWindow instance=null;
	
	/**
	 * Returns the instance recorded in onCreate; if none was recorded, it constructs a plain
	 * object that the system never started.
	 */
	public static FirstestWindow getInstance()
	{
		if (instance==null)		
			instance=new FirstestWindow();
		return instance;
	}
	
	protected TextView infoText;
    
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
	    
    private void openFirstWindow()
    {    	  	
    	  Intent intent =new Intent(this,FirstWindow.class);    	
    	  startActivity(intent);
    }
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setFullscreen(true);
        
        setContentView(R.layout.firstest_screen);
		
		infoText = (TextView) findViewById(R.id.firstestInfo);
		infoText.setTextSize(24);        
		infoText.setText(getString(R.string.loading));
		
		instance=this;
		// instance is set before FirstWindow starts so that FirstWindow's later finish call
		// reaches this activity.
		openFirstWindow();
    }
     
	@Override
	public void onDestroy() {
		super.onDestroy();		
		System.gc();
		this.finish();
	}
	
	
}
