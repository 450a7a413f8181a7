/*
 * Clicking closes the ConfirmExit screen without setting its shouldFinish flag or closing the main
 * activity.
 */
package gruv.romeo.romeo_eng;

import android.view.View;

class ConfirmExitCancelListener implements View.OnClickListener {
	
	final ConfirmExit exit;

	ConfirmExitCancelListener(ConfirmExit exit) {
		this.exit = exit;
	}

	@Override
	public void onClick(View v) {
        exit.finish();
	}
	
}
