/*
 * Posts MainActivity.saveAndRefresh to the UI thread from the background, then calls
 * closeWaitScreen in onPostExecute.
 */
package gruv.romeo.romeo_eng;

import android.os.AsyncTask;

public class MainBackgroundTask extends AsyncTask <Void, Void, String>{
	final MainActivity activity;

	protected MainBackgroundTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

    protected String runInBackground(Void... params) {
        // runOnUiThread only queues the work from this thread, so doInBackground can return before
        // saveAndRefresh has run.
        activity.runOnUiThread(new MainBackgroundTaskRunnable(this));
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
    }
}
