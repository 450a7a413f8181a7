/*
 * Page-jump screen. It pre-fills the input with the current page, one-based, and shows the total
 * page count and the percentage read. PageNumberWatcher is attached to the input and receives this
 * activity. On every stop, the clamped entered page is sent to MainActivity.goToPage. The ad
 * handling follows the same resume, pause and destroy pattern as the About screen.
 */
package gruv.romeo.romeo_eng;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GoToPage extends Activity {
  
	private EditText pageInput;
	private TextView pageLabel;
	private TextView percentText;
	/**
	 * Set to MainActivity.getPagesCount()+1 and used as the upper clamp for entered pages.
	 */
	private int pageCount;	
	
	private AdRequest adRequest = null;
	private AdView adView = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int page;

        setContentView(R.layout.go_to_page);        
                      
        pageInput = (EditText) findViewById(R.id.pageNumber);
        page = MainActivity.getInstance().getCurrentPageNumber()+1;
                        
        pageLabel = (TextView) findViewById(R.id.from);
        pageCount = MainActivity.getInstance().getPagesCount();
        pageCount++; // pages shown to the user are counted from 1
        // Clamps the pre-filled page to [1, pageCount].
        page=(page<1)?1:page;
        page=(page>pageCount)?pageCount:page;
        pageInput.setText(""+page);
        
        pageLabel.setText(getString(R.string.from)+" "+pageCount+" "+getString(R.string.pages));
        percentText = (TextView) findViewById(R.id.procent);
        percentText.setText(formatPercent(page,pageCount));
        
        pageInput.addTextChangedListener(new PageNumberWatcher(this));
    }   
    
    /**
     * Truncates rather than rounds: 37 of 120 gives 30.833334, shown as "30.83 %", and 120 of 120
     * gives "100.0 %".
     */
    private String formatPercent(int n,int of)
    {
    	String st=""+(float)(n*100)/(float)of;	    	
    	st=st.substring(0,(5>st.length())?st.length():5)+" %";
    	return st;
    }
    
    /**
     * Recomputes the percentage from the clamped entered page.
     */
    final void updatePercent() {
		percentText.setText(formatPercent(getEnteredPage(),pageCount));
	}

	@Override
	public void onDestroy() {
		if (adView!=null)
		{			
			adView.destroy();	
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		if (adView!=null)
			adView.pause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		loadAd();
		super.onResume();
		if (adView!=null)
		adView.resume();
	}
	
    private void loadAd( )
	{
    	adView = (AdView)this.findViewById(R.id.adView);		
		adView.setBackgroundColor(Color.TRANSPARENT);
        if (adRequest == null)
        	adRequest = new AdRequest.Builder().build();        
		adView.loadAd(adRequest);
	}
    
    @Override
    public void onStop() {
    	super.onStop();
        // Runs on every stop, including a plain back press, and always sends a one-based page of
        // at least 1.
        MainActivity.getInstance().goToPage(getEnteredPage());
    }

    /**
     * Empty input becomes 0 and clamps to 1, and values above the count clamp to it; for example,
     * "500" with pageCount 120 gives 120.
     */
    int getEnteredPage() {
        String pageS = pageInput.getText().toString();        
        if (pageS.equals("") || pageS == null || pageS.equals(null)) {
            pageS = "0";
        }
        int value = Integer.parseInt(pageS);
        value = (value < 1) ? 1 : value;
        value = (value > pageCount) ? pageCount : value;
        return value;
    }


}
