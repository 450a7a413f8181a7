/*
 * Shows an indeterminate progress dialog, has MainActivity reload its page on the UI thread, and
 * then dismisses the dialog and closes the wait screen.
 */
package gruv.romeo.romeo_eng;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public class MainProgressTask extends AsyncTask <Void, Void, String>{
	final MainActivity activity;

	protected MainProgressTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

    protected String runInBackground(Void... params) {
        activity.runOnUiThread(new MainProgressTaskRunnable(this));
        return null;
    }

    protected void finishTask(String result) {
      super.onPostExecute(result);
      activity.progressDialog.dismiss();
      activity.closeWaitScreen();
    }

	@Override
	protected String doInBackground(Void... params) {
		return runInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		finishTask(result);
	}

	@Override
	 protected void onPreExecute() {
       super.onPreExecute();

       // The dialog is kept on the activity because finishTask dismisses it through
       // activity.progressDialog, so whatever that field holds at that time is what gets
       // dismissed.
       activity.progressDialog = 
            ProgressDialog.show(activity, activity.getString(R.string.app_name), activity.getString(R.string.loading), true);
    }
}
