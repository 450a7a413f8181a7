/*
 * Stores the chosen spinner position in savedFontColorNight while dayNightCheck is checked and in
 * savedFontColor otherwise. SettingsCheckedListener reads these fields back when the mode changes.
 */
package gruv.romeo.romeo_eng;

import android.view.View;
import android.widget.AdapterView;

class SettingsItemSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final Settings settings;
	
	SettingsItemSelectedListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onItemSelected(AdapterView< ? > parent, View view,
			int position, long id) {
		if (settings.dayNightCheck.isChecked()) {
			settings.savedFontColorNight = position;
		} else {
			settings.savedFontColor = position;
		}
	}

	/**
	 * Clearing the selection leaves both saved positions unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView< ? > parent) {		
	}

}
