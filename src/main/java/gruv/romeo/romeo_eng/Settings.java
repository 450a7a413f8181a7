/*
 * Settings screen that loads the saved reading options through MainActivity, shows them in four
 * spinners, a checkbox and a seek bar, and sends the chosen values back through
 * MainActivity.applySettings when the activity stops. onCreate fills the spinners from Data's
 * tables and the saved indices. The checkbox and the color spinner get listener objects that
 * receive this activity. A banner ad is loaded on each resume and paused or destroyed with the
 * activity.
 */
package gruv.romeo.romeo_eng;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Settings extends Activity implements SeekBar.OnSeekBarChangeListener {
	
	private SeekBar speedSeekBar;
	private Spinner fontSizeSpinner;
	private Spinner fontSpinner;
	Spinner fontColorSpinner;

	private Spinner distanceSpinner;
	private TextView speedText;
	private int speed = 50;
	private int savedFont;
	private int savedDistance;
	private int dayNightMode;
	
	private int savedFontSize;
	int savedFontColor;
	int savedFontColorNight;
	
	CheckBox dayNightCheck;
	
	private AdView adView = null;
	private AdRequest adRequest = null;
	
	/**
	 * Called from every onResume. The AdRequest is built once and reused on later resumes, while
	 * the AdView is looked up again each time.
	 */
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
		setContentView(R.layout.settings);
		
		// values of spinners
		
		String itemsSize[] = new String[Data.textSizes.length];
		// Each spinner position i maps to Data.textSizes[i], so the saved size index and the
		// position read in onStop both index that array.
		for(int i = 0; i < itemsSize.length; i++)
		{
			itemsSize[i] = Data.textSizes[i] + "";
		}
		
		// The saved typeface index is a position in this four-item order, so reordering it changes
		// which font an existing saved index selects.
		String fonts[] = new String[]{"DEFAULT_BOLD", "DEFAULT", "SANS_SERIF", "SERIF"};
		
		String fontColor[] = new String[]{this.getString(R.string.black), this.getString(R.string.white)
				, this.getString(R.string.green), this.getString(R.string.pink), this.getString(R.string.violet)
				, this.getString(R.string.grey), this.getString(R.string.red), this.getString(R.string.yellow)
				, this.getString(R.string.powderBlue), this.getString(R.string.brown), this.getString(R.string.hotpink)
				, this.getString(R.string.darkgrey)};
		
		// Same index mapping as the sizes: position i stands for Data.distances[i].
		String distances[] = new String[Data.distances.length];
		for(int i = 0; i < distances.length; i++)
		{
			distances[i] = Data.distances[i] + "";
		}
		
		// dayNightMode
		dayNightCheck = (CheckBox) findViewById(R.id.checkBoxDayNight);
		
		dayNightMode = MainActivity.getInstance().getNightMode();
		
		// Any night mode value above zero shows as checked. onStop writes back only 1 or 0.
		dayNightCheck.setChecked(dayNightMode > 0);
		
		dayNightCheck.setOnCheckedChangeListener(new SettingsCheckedListener(this));
				
		// saved values
		savedFontSize =  MainActivity.getInstance().getSavedTextSizeIndex();
		savedFontColor =  MainActivity.getInstance().getSavedDayColorIndex();
		savedFontColorNight =  MainActivity.getInstance().getSavedNightColorIndex();
		savedFont =  MainActivity.getInstance().getSavedTypefaceIndex();
		savedDistance =  MainActivity.getInstance().getSavedDistanceIndex();
		
		speed =  MainActivity.getInstance().getSavedSpeed();
				
		// Sets font spinner and its properties.

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, fonts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fontSpinner = (Spinner) findViewById(R.id.fontSpinner);
		fontSpinner.setAdapter(adapter);
		fontSpinner.setSelection(savedFont);
		
		// Sets font color spinner and its properties.
		
	    fontColorSpinner = (Spinner) findViewById(R.id.fontColorSpinner);
		
		ColorSpinnerAdapter textColorAdapter = new ColorSpinnerAdapter(this, fontColor);
		fontColorSpinner.setAdapter(textColorAdapter);
	    // The checkbox state at creation decides which saved color index is shown. With night mode
	    // on, the night index is selected, otherwise the day index.
	    if(dayNightCheck.isChecked())
	    	fontColorSpinner.setSelection(savedFontColorNight);
	    else
	    	fontColorSpinner.setSelection(savedFontColor);
	    
		fontColorSpinner.setOnItemSelectedListener(new SettingsItemSelectedListener(this));
		
		// Sets font size spinner and its properties.
		ArrayAdapter<String> fontSizeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, itemsSize);
		fontSizeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fontSizeSpinner = (Spinner) findViewById(R.id.fontSizeSpinner);
		fontSizeSpinner.setAdapter(fontSizeAdapter);
		fontSizeSpinner.setSelection(savedFontSize);
		
		ArrayAdapter<String> distanceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, distances);
		distanceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		distanceSpinner = (Spinner) findViewById(R.id.distanceSpinner);
		distanceSpinner.setAdapter(distanceAdapter);
		distanceSpinner.setSelection(savedDistance);

		speedText = (TextView) findViewById(R.id.sensorSensitivity);

		speedSeekBar = (SeekBar) findViewById(R.id.seekBarSpeed);
		// The label starts at the saved speed. For example, a saved 50 sets both the bar and the
		// text to 50.
		speedSeekBar.setProgress(speed);
		speedText.setText(speed + "");
		speedSeekBar.setOnSeekBarChangeListener(this);

	}
	
	@Override
	public void onDestroy() {
		
		if (adView != null) {
		    adView.destroy();
		}
		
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
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The label follows every move of the bar. The speed field changes only in
		// onStopTrackingTouch.
		speedText.setText(seekBar.getProgress() + "");
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		
		loadAd();
		
		super.onResume();
		
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only font, distance and size count toward this flag. For example, a saved distance index
		// of 0 with position 2 now selected gives true, while color, night mode and speed never
		// set it.
		boolean changed = (savedFont != fontSpinner.getSelectedItemPosition()
				|| savedDistance != distanceSpinner.getSelectedItemPosition() ||
				savedFontSize !=  fontSizeSpinner.getSelectedItemPosition());
		
		// The checkbox is read at stop time, not taken from the value loaded in onCreate.
		dayNightMode = (dayNightCheck.isChecked())? 1:0;
		
		
		// Arguments in order: size index, night mode, the two color index fields as they stand
		// now, typeface index, distance index, speed, changed flag.
		MainActivity.getInstance().applySettings(
				fontSizeSpinner.getSelectedItemPosition(), dayNightMode, savedFontColor, savedFontColorNight,
				fontSpinner
						.getSelectedItemPosition(), distanceSpinner
						.getSelectedItemPosition(), speed, changed);
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Speed is kept only when the finger lifts. Leaving the screen mid-drag passes the last
		// released value.
		speed = seekBar.getProgress();
	}


}
