/*
 * When run, calls finishSettingsChange on the activity held by its MainUiTask.
 */
package gruv.romeo.romeo_eng;

class MainUiTaskRunnable implements Runnable {

	final MainUiTask task;

	MainUiTaskRunnable(MainUiTask task) {
		this.task = task;

	}
	@Override
	 public void run() {
		task.activity.finishSettingsChange();
	}

}
