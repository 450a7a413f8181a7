/*
 * When the day/night checkbox changes, moves the font color spinner to the position saved for that
 * mode: savedFontColorNight when checked and savedFontColor otherwise.
 * SettingsItemSelectedListener writes those same fields, so each mode keeps its own choice.
 */
package gruv.romeo.romeo_eng;

import android.widget.CompoundButton;

class SettingsCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final Settings settings;
	
	SettingsCheckedListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			settings.fontColorSpinner.setSelection(settings.savedFontColorNight);
		} else {
			settings.fontColorSpinner.setSelection(settings.savedFontColor);
		}
	}

}
