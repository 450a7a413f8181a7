/*
 * When run, calls saveAndRefresh on the activity held by its MainBackgroundTask; that task posts
 * it to the UI thread.
 */
package gruv.romeo.romeo_eng;

class MainBackgroundTaskRunnable implements Runnable {

	final MainBackgroundTask task;

	MainBackgroundTaskRunnable(MainBackgroundTask task) {
		this.task = task;

	}
	@Override
	 public void run() {
		task.activity.saveAndRefresh();
	}

}
