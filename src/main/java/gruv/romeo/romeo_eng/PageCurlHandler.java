/*
 * Drives the page-curl animation, where every message it handles calls animateTurn on the view.
 */
package gruv.romeo.romeo_eng;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class PageCurlHandler extends Handler {
	
	final PageCurlView view;

	PageCurlHandler(PageCurlView view) {
		this.view = view;
	}
	
	public void scheduleRedraw(long delayMillis) {
    	// Removing pending messages first keeps at most one redraw queued, so repeated calls
    	// postpone the frame instead of stacking several.
    	removeMessages(0);
        sendMessageDelayed(obtainMessage(0), delayMillis);
    }
    
    @Override
    public void handleMessage(Message msg) {
    	view.animateTurn();
    }
}
