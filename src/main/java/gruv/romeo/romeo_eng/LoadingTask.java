/*
 * Shows a horizontal progress dialog while TextPaginator works by polling the paginator's step and
 * in-step progress every 200 ms on a background thread. onPreExecute sets up and shows the dialog,
 * and runSteps maps each step to its own percent range and publishes the result. updateProgress
 * turns the published pair into a percentage for the dialog, and finishLoading closes it. Polling
 * ends when the paginator reports step 10 or after 300 polls.
 */
package gruv.romeo.romeo_eng;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class LoadingTask extends AsyncTask<String, Integer, Integer> {
	
	final FirstWindow window;
	private final ProgressDialog dialog;
	private Exception error = null;
	
	LoadingTask(FirstWindow window, ProgressDialog dialog) {
		super();
		
		this.window = window;
		this.dialog = dialog;
	}
		

	protected Integer runSteps(String... params) {
		
		try {				
			// progress (percent) at the beginning of each paginator step
			int[] stepsBegin = new int[12];			
			stepsBegin[1] = 1;  
			stepsBegin[2] = 1;  
			stepsBegin[3] = 2;
			stepsBegin[4] = 12;
			stepsBegin[5] = 22;  
			stepsBegin[6] = 72;  
			stepsBegin[7] = 85;  
			stepsBegin[8] = 98;  
			stepsBegin[9] = 99;
			stepsBegin[10] = 99;
			// Step 11 is the cache read, which runs instead of steps 3 to 8, so its range spans 2
			// to 99 on its own.
			stepsBegin[11] = 2;
			
			// progress (percent) at the end of each paginator step
			int[] stepsEnd = new int[12];
			stepsEnd[1] = 1;  
			stepsEnd[2] = 2;  
			stepsEnd[3] = 12;
			stepsEnd[4] = 22;
			stepsEnd[5] = 72;  
			stepsEnd[6] = 85;  
			stepsEnd[7] = 97;  
			stepsEnd[8] = 98;  
			stepsEnd[9] = 99;
			stepsEnd[10] = 99;
			stepsEnd[11] = 99;			
						
			int timeoutCounter = 0;
			while (true) {			
				Thread.sleep(200);
				
				// Get current step:
				int currentStep = TextPaginator.getInstance().getStep();
				int stateInStep = TextPaginator.getInstance().getProgress();
								
				// 0 - 100%
				if (stateInStep < 0 || stateInStep > 100) {
					// An out-of-range value is shown in a toast and then treated as 0, so the bar
					// sits at the start of the current step.
					FirstWindow.showToast(window, "Error: stateInStep = " + stateInStep);
					stateInStep = 0;
				}
				
				if (currentStep >= 0 && currentStep < stepsBegin.length) {
					// Example: step 5 at 50 percent gives 22 + (72 - 22) * 50 / 100 = 47.
					int newProgress = stepsBegin[currentStep] + (stepsEnd[currentStep] - stepsBegin[currentStep]) * stateInStep / 100;
				
					publishProgress(newProgress, 100);
				} else {
					FirstWindow.showToast(window, "Error: stepDone = " + currentStep);
				}
				
				// Complete
				if (currentStep == 10) {
					// Step 10 is the last state load() sets, after the page count is computed.
					break;
				}
				
				// give up after 300 polls of 200 ms, 60 seconds
				timeoutCounter++;
				if (timeoutCounter >= 300) {
					FirstWindow.showToast(window, "Error: timeout (60sec)");
					break;
				}
			}
		}
		catch (Exception e) {
			// An interrupted sleep or any other exception ends polling; the method still returns
			// 0, so onPostExecute runs and closes the dialog.
			e.printStackTrace();
		}		
		return 0;
	}	

    protected void finishLoading(Integer result) {
    	if (error != null) {
    		error.printStackTrace();
    	} else {
    		dialog.hide();
			dialog.dismiss();
    	}
    }
    
    protected void updateProgress(Integer... progress) {
		// progress[0] as a percentage of progress[1]
		int newProgress = (int) ((float) progress[0] / (float) progress[1] * 100.0F);
		dialog.setProgress(newProgress);
    }

	@Override
	protected Integer doInBackground(String... params) {
		return runSteps(params);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		finishLoading(result);
	}
	
	@Override
	protected void onPreExecute() {		
		dialog.setMessage(window.getString(R.string.loading));
		// The dialog cannot be cancelled, so the user cannot close it while pagination runs.
		dialog.setCancelable(false);
		dialog.setMax(100);					
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		updateProgress(progress);
	}
}
