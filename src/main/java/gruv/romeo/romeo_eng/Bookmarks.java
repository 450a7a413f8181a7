/*
 * Lists saved bookmarks as text labels and opens or removes one by list position. buildLabels
 * fetches four parallel lists from MainActivity (pages, text sizes, distances, typefaces), and the
 * label list is built in the same order, so row i maps to element i of each. Opening passes those
 * four values to MainActivity.changeSettings and finishes the activity. Removing asks MainActivity
 * to delete the matching entry, then rebuilds the lists and the adapter. In onStop,
 * MainActivity.closeWaitScreen is called unless a bookmark was opened through the context menu.
 */
package gruv.romeo.romeo_eng;

import android.app.ListActivity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class Bookmarks extends ListActivity {
    
	public int selected=-1;	
	/**
	 * Parallel to distances, textSizes and typefaces; all four are refreshed together in
	 * buildLabels.
	 */
	private ArrayList<Integer> pages;
	private ArrayList<Integer> distances;
	private ArrayList<Integer> textSizes;
	private ArrayList<Typeface> typefaces;
	private ArrayList<String> labels;
	/**
	 * Set only by the context menu's Open item; a plain row click leaves it false.
	 */
	private boolean opened=false;
   
	/**
	 * Assigned in onCreate.
	 */
	private static Bookmarks instance=null;
			
	private void buildLabels()
	{
		labels = new ArrayList<String>();
		pages		 =(MainActivity.getInstance()).getBookmarkPages();
		textSizes    =(MainActivity.getInstance()).getBookmarkTextSizes();
		distances    =(MainActivity.getInstance()).getBookmarkDistances();
		typefaces    =(MainActivity.getInstance()).getBookmarkTypefaces();		
		int len = pages.size();
		for (int i=0;i<len;i++)
		{
			// Stored pages are zero-based and labels are one-based; for example, stored page 4
			// with size 20 and distance 5 gives "<page>:5 (<font>:20/ 5)", where the names come
			// from string resources.
			int pageNumber=pages.get(i)+1;			
			String s=getString(R.string.page)+":"+pageNumber;
			s+=" ("+getString(R.string.font)+":";
			s+=textSizes.get(i)+"/ ";	
			s+=distances.get(i)+")";			
			labels.add(s);
		}
	}
	
	private void openBookmark(int id)
    {
    	(MainActivity.getInstance()).changeSettings(
    			pages.get(id),
    			textSizes.get(id),
    			distances.get(id),
    			typefaces.get(id));
    	finish();
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the row index, which matches the index into the parallel lists because
        // the adapter is built from labels in list order.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
       
        switch (item.getItemId()) {
        case R.id.open_item:
            opened=true;
            openBookmark(info.position);
            return true;
        case R.id.remove_item:
            int i=info.position;
            (MainActivity.getInstance()).removeBookmark(
            		pages.get(i),
	    			textSizes.get(i),
	    			distances.get(i),
	    			typefaces.get(i));
            // Refetching after removal keeps the parallel lists aligned with the new adapter's
            // rows.
            buildLabels();
        	ArrayAdapter <String> adapter1 = new ArrayAdapter<String>(this, 
                    android.R.layout.simple_expandable_list_item_1, labels);           
            setListAdapter(adapter1);
            return true;
        }
        return false;
    } 	
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {    	    	
    	openBookmark(position);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.stock_item_menu, menu);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Reset on each creation so a new visit starts with no bookmark opened.
        opened=false;
        
        buildLabels();        
        
       
        ListAdapter adapter1 = new ArrayAdapter<String>(this, 
                    android.R.layout.simple_expandable_list_item_1, labels);
        setListAdapter(adapter1);
        
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
       
        // Long-pressing a row shows the open and remove menu inflated in onCreateContextMenu.
        registerForContextMenu(getListView());
        instance=this;
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
    }

    @Override
    public void onResume() {
        super.onResume();
        
    }      
    
    @Override
    public void onStart() {
    	super.onStart();
        
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	// Leaving without opening from the context menu asks MainActivity to close its wait
    	// screen.
    	if (!opened)
    		 (MainActivity.getInstance()).closeWaitScreen();
    }


}
