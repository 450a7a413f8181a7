/*
 * Running it calls openMainActivity on the FirstWindow it was built with.
 */
package gruv.romeo.romeo_eng;

class FirstWindowRunnable implements Runnable {
	
	final FirstWindow window;

	FirstWindowRunnable(FirstWindow window) {
		this.window = window;
	}
	
	@Override
	public void run() {
		window.openMainActivity();
		
	}
	
}
