package gruv.romeo.romeo_eng;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Shows a wait message and progress indicator with a banner ad.
 */
public class Wait extends Activity {

	private ProgressBar progressBar;

	public static Wait instance = null; 
	
	private AdView adView = null;
	private AdRequest adRequest = null;
	
	protected TextView waitText;
	public static Wait getInstance() {
		return instance;
	}
	
	private void loadAd() {
		// Look up the AdView as a resource and load a request.
		adView = (AdView) this.findViewById(R.id.adView);
		adView.setBackgroundColor(Color.TRANSPARENT);
		if (adRequest == null) {
			adRequest = new AdRequest.Builder().build();
		}
		adView.loadAd(adRequest);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait);

		waitText = (TextView) findViewById(R.id.waitText);
		waitText.setTextSize(36);
		waitText.setText(this.getString(R.string.wait));

		progressBar = (ProgressBar) findViewById(R.id.progressBarWait);
		progressBar.setVisibility(View.VISIBLE);
		
		// Set at the end of onCreate and cleared at onDestroy, so getInstance returns null while
		// no Wait is alive.
		instance = this;
	}
	
	@Override
	public void onDestroy() {
		
		// adView is only set in onResume, so it can still be null here.
		if (adView != null) {
		    adView.destroy();
		}
		// A newer wait screen may already have taken the field.
		if (instance == this) instance = null;
		
		super.onDestroy();
	}

	@Override
	public void onPause() {
		
		if (adView != null) {
			adView.pause();
		}
		
		super.onPause();
	}

	@Override
	public void onResume() {
		
		loadAd();
		
		super.onResume();
		
		if (adView != null) {
			adView.resume();
		}
	}
}
