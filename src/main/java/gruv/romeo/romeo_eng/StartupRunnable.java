package gruv.romeo.romeo_eng;

/**
 * Waits on its own thread for the first screen's measure pass, then hands FirstWindowRunnable to
 * the UI thread.
 */
class StartupRunnable implements Runnable {

	final FirstWindow window;

	StartupRunnable(FirstWindow window) {
		this.window = window;
		// A restart must wait for this screen's own measure pass, not the one before it.
		LayoutMessure.measuredHeight = 0;
	}

	@Override
	public void run() {
		try {
			while (LayoutMessure.measuredHeight == 0) {
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			return;
		}
		window.runOnUiThread(new FirstWindowRunnable(window));
	}

}
