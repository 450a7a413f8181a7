/*
 * When run, calls reloadPage on the activity held by its MainProgressTask; that task posts it to
 * the UI thread.
 */
package gruv.romeo.romeo_eng;

class MainProgressTaskRunnable implements Runnable {

	final MainProgressTask task;

	MainProgressTaskRunnable(MainProgressTask task) {
		this.task = task;

	}
	@Override
	 public void run() {
		task.activity.reloadPage();
	}

}
