/*
 * A text watcher that, once each edit to the text has been applied, asks its GoToPage to recompute
 * the percent. Its other two callbacks do nothing.
 */
package gruv.romeo.romeo_eng;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the percent in step with the page typed.
 */
class PageNumberWatcher implements TextWatcher {

	final GoToPage goToPage;

	PageNumberWatcher(GoToPage goToPage) {
		this.goToPage = goToPage;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		goToPage.updatePercent();
	}

}
