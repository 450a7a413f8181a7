/*
 * Clicking sets shouldFinish on ConfirmExit, asks the MainActivity singleton to close, and then
 * finishes the confirmation screen itself.
 */
package gruv.romeo.romeo_eng;

import android.view.View;

class ConfirmExitOkListener implements View.OnClickListener {
	
	final ConfirmExit exit;

	ConfirmExitOkListener(ConfirmExit exit) {
		this.exit = exit;
	}

	@Override
	public void onClick(View v) {
		 exit.shouldFinish = true;
		 MainActivity.getInstance().closeActivity();
		 exit.finish();
	}
	
}
