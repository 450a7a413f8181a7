/*
 * Opens the activity's wait screen, runs finishSettingsChange on the UI thread, and closes the
 * wait screen once the task finishes.
 */
package gruv.romeo.romeo_eng;

import android.os.AsyncTask;

public class MainUiTask extends AsyncTask <Void, Void, String>{
	final MainActivity activity;

	protected MainUiTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

    protected String runInBackground(Void... params) {
        activity.runOnUiThread(new MainUiTaskRunnable(this));
        return null;
    }

    protected void finishTask(String result) {
      super.onPostExecute(result);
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
       // onPreExecute runs on the UI thread before doInBackground starts, so the wait screen opens
       // before finishSettingsChange is posted.
       activity.openWaitScreen();
     }
}
