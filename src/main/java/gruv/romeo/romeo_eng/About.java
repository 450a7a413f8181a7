/*
 * Shows an info screen with the app's version name and contact text, wires a button to a
 * visit-site listener, and runs a banner ad tied to the activity lifecycle. onResume finds the ad
 * view and requests an ad, while onPause and onDestroy pause or destroy it, so the ad view
 * reference exists only after the first resume.
 */
package gruv.romeo.romeo_eng;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class About extends Activity {
   
	/**
	 * Built on the first loadAd and reused by every later resume.
	 */
	private AdRequest adRequest = null;
	/**
	 * Null until the first onResume, which is why onPause and onDestroy check it.
	 */
	private AdView adView = null;
	
	protected TextView infoText;
    protected Button visitButton; 
	 
    public static About instance=null;
		
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);
        
        infoText = (TextView) findViewById(R.id.aboutInfo);
        infoText.setTextSize(24);        
        // The version falls back to "no info" when the package lookup fails.
        String st = " version: "+getVersionName()+"  \n\n";
    	st+=" author: Sample Studio \n\n";
    	st+=" info@sample-studio.example \n\n";
    	st+=" sample-studio.example";
        infoText.setText(st);
        
        visitButton= (Button) findViewById(R.id.visitSite);
        
        visitButton.setOnClickListener(new VisitSiteClickListener(this));
        
        // Holds the most recently created instance.
        instance=this;
    }
    
	@Override
	public void onDestroy() {
		if (adView!=null)
		{			
			adView.destroy();	
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		if (adView!=null)
			adView.pause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// loadAd runs before super.onResume so adView is already set when resume is called on it.
		loadAd();
		super.onResume();
		if (adView!=null)
		adView.resume();
	}
	
	/**
	 * Reads versionName for this app's own package; on NameNotFoundException it prints the stack
	 * trace and returns "no info".
	 */
	private String getVersionName() {
    	String version="no info";
    	try {
    	    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    	    version = pInfo.versionName;    	   
    	} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;    	
    }
	
	private void loadAd( )
	{
		// The view is looked up on each resume, so every resume starts a fresh load with the
		// cached request.
		adView = (AdView)this.findViewById(R.id.adView);		
		adView.setBackgroundColor(Color.TRANSPARENT);
        if (adRequest == null)
        	adRequest = new AdRequest.Builder().build();        
		adView.loadAd(adRequest);
	}
}
