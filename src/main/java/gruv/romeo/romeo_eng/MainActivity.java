/*
 * Hosts the page-curl reader. onCreate makes the window fullscreen, reads night mode and colour
 * indices from the Data singleton, derives margins and a density-based text size, and inflates the
 * PageCurlView. Menu actions and calls from other screens change settings or bookmarks through
 * Data. Each change then either reloads the view, directly or by starting MainBackgroundTask or
 * MainUiTask, or restarts through FirstestWindow when the page layout must be rebuilt. The static
 * instance lets other screens call back into the latest activity. Page height is
 * LayoutMessure.measuredHeight minus a margin, so it depends on an earlier measure pass.
 */
package gruv.romeo.romeo_eng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity extends Activity {
    /**
     * Null until setupPageCurl runs. onConfigurationChanged recycles its bitmaps and sets it back
     * to null.
     */
    private PageCurlView pageCurlView = null;
    private InterstitialAd interstitialAd;
    private AdRequest interstitialRequest;
    /**
     * Null until onCreateOptionsMenu runs; until then updateBookmarkMenu does nothing.
     */
    private Menu menu = null;
    private AdView adView = null;
    private AdRequest bannerAdRequest = null;
    /**
     * When true, onResume calls finish. It is reset to false at the end of each onResume.
     */
    private boolean finishOnResume = false;
    /**
     * Defaults only, overwritten by applyMargins in setupWindow.
     */
    public static int verticalMargin = 7;
    public static int horizontalMargin = 15;
    

    
    /**
     * Creates the ad and its request only once, but starts a load on every call. Because onResume
     * calls this, each resume reloads the interstitial with the same request.
     */
    private void ensureInterstitialAd()
    {
        if(interstitialAd == null) {
            String publisherId = getString(R.string.admob_interstitial_publisher_id);

            // Create the interstitial.
            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(publisherId);

            // Create ad request.
            interstitialRequest = new AdRequest.Builder().build();
        }

        interstitialAd.loadAd(interstitialRequest);
    }
    
    /**
     * Starts the Wait screen; closeWaitScreen later finishes it through Wait.getInstance.
     */
    final void openWaitScreen() {
    	startActivity(new Intent(this, Wait.class));
    }

    /**
     * Before the view exists, asks Data about the saved position. Afterwards the bookmark key is
     * page, text size, text distance and typeface, so the same page under another font or size
     * counts as a different bookmark.
     */
    private boolean isBookmarked()
    {
    	boolean b;
        if(pageCurlView == null) b = Data.getInstance().isCurrentBookmarked();
        else {
            int page = pageCurlView.getCurrentPage();
            int textSize = pageCurlView.getTextSize();
            int textDistance = pageCurlView.getTextDistance();
            Typeface typeface = pageCurlView.getTypeface();

            b = Data.getInstance().hasBookmark(page, textSize, textDistance, typeface);
        }
        return b;
    }

    /**
     * Colours the parent of the system title view and silently skips if either is missing. Night
     * mode above 0 gives black; otherwise a tan with alpha 200.
     */
    private void tintTitleBar()
    {
        View v = getWindow().findViewById(android.R.id.title);
        if(v != null) {
            ViewParent vp = v.getParent();
            if(vp != null) {
                if(vp instanceof View) {
                    View vv = (View)vp;
                    if(this.nightMode> 0) vv.setBackgroundColor(Color.BLACK);
                    else vv.setBackgroundColor(Color.argb(200, 234, 194, 124));
                }
            }
        }
    }

    /**
     * Order matters here. Night mode and colour indices are read before tintTitleBar so the colour
     * matches them, and margins use full display pixels before screenHeight is replaced.
     * setupPageCurl must come last because it relies on these fields.
     */
    private void setupWindow()
    {
        setFullscreen(true);

        nightMode = getNightMode();
        dayColorIndex = getSavedDayColorIndex();
        nightColorIndex = getSavedNightColorIndex();

        tintTitleBar();
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Margins come from the full display pixels, before screenHeight is replaced by the
        // measured layout height below.
        applyMargins(screenWidth, screenHeight);
        

        DisplayMetrics metrics2 = new DisplayMetrics();
    	WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	display.getMetrics(metrics2);
    	   	
    	// Maps screen density to a base text size; for example DENSITY_XHIGH gives 50. Densities
    	// not listed, such as DENSITY_XXXHIGH, fall to the default of 25.
    	switch(metrics2.densityDpi)
    	{
    		case DisplayMetrics.DENSITY_LOW:
    			densityTextSize = 19;
    			break;
    		case DisplayMetrics.DENSITY_MEDIUM:
    			densityTextSize = 25;
    			break;
    		case DisplayMetrics.DENSITY_HIGH:
    			densityTextSize = 38;
    			break;
    		case DisplayMetrics.DENSITY_XHIGH: 
    			densityTextSize = 50;
    			break;
    		case DisplayMetrics.DENSITY_XXHIGH:
    			densityTextSize = 76;
    			break;
    		default:
    			densityTextSize = 25;
    			break;
    	}
    	
    	// Uses whatever the last LayoutMessure measure pass stored, which is 0 if none has run.
    	// For example, at high density (38 is above 19) a measured height of 1700 becomes 1610.
    	// screenWidth keeps the display width.
    	screenHeight = LayoutMessure.measuredHeight;
    	screenHeight -= getDefaultMargin();
    	
    	
    	
        setupPageCurl();
    }

    final void reloadPage()
    {
        pageCurlView.reload(false);
    }

    final void finishSettingsChange()
    {
        if(settingsChanged) {
            Data.getInstance().saveReadingSettings(pendingPage, pendingTextSize, pendingTextDistance, typeface);
            finish();
            startActivity(new Intent(this, FirstestWindow.class));
        } else {
            Data.getInstance().saveReadingSettings(pendingPage, pendingTextSize, pendingTextDistance, typeface);
            pageCurlView.reload(true);
            updateBookmarkMenu();
        }
    }

    final void saveAndRefresh()
    {
        Data.getInstance().applySettings(textSizeIndex, nightMode, dayColorIndex, nightColorIndex, typefaceIndex, distanceIndex, speed);

        if(settingsChanged) {
            updatePageSize();
        }

        pageCurlView.reload(settingsChanged);
        updateBookmarkMenu();
        closeWaitScreen();
    }

    /**
     * Recomputes pagination for new text metrics. Height is the measured layout height minus
     * getMarginFor, width is the display width, and both go to TextPaginator.init before load.
     */
    private void updatePageSize()
    {
        DisplayMetrics metrics = new DisplayMetrics();
    	WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	display.getMetrics(metrics);

        // Starts at 25 so that unlisted densities get the same value as the default case in
        // setupWindow.
        int densityTextSize = 25;
    	switch(metrics.densityDpi)
    	{
    		case DisplayMetrics.DENSITY_LOW:
    			densityTextSize = 19;
    			break;
    		case DisplayMetrics.DENSITY_MEDIUM:
    			densityTextSize = 25;
    			break;
    		case DisplayMetrics.DENSITY_HIGH:
    			densityTextSize = 38;
    			break;
    		case DisplayMetrics.DENSITY_XHIGH:
    			densityTextSize = 50;
    			break;
    		case DisplayMetrics.DENSITY_XXHIGH:
    			densityTextSize = 76;
    			break;
    	}
    	
    	// Refills the same metrics object; only heightPixels and widthPixels are used from here
    	// on.
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

      screenHeight = LayoutMessure.measuredHeight;
      // Worked example at low density (19): a display width of 800 and a measured height of 440 is
      // wider than tall, so 38 is subtracted, leaving 402. For any density above 19 the
      // subtraction is 90.
      screenHeight = screenHeight - getMarginFor(screenHeight, screenWidth, densityTextSize);
      TextPaginator.getInstance().init(screenWidth, screenHeight, false);
      TextPaginator.getInstance().load();
    }

    /**
     * setContentView runs on every call, but the view is looked up only while pageCurlView is
     * null.
     */
    private void setupPageCurl()
    {
        setContentView(R.layout.activity_main);
        if(pageCurlView == null) {
            pageCurlView = (PageCurlView)findViewById(R.id.myPageCurlView);
        }
        // Catching Error covers platforms where setLayerType does not exist; page setup continues
        // without the software layer.
        try {
            pageCurlView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch(Error e) {
            Log.v("zzz", "pageCurlView.setLayerType(View.LAYER_TYPE_SOFTWARE, null) error");
        }
        pageCurlView.updateTextMetrics();
    }

    /**
     * Loads the banner only the first time, reusing a single request. Later calls do nothing while
     * adView is set.
     */
    private void setupAdView()
    {
        if(adView == null) {
            adView = (AdView)findViewById(R.id.adView);
            adView.setBackgroundColor(Color.TRANSPARENT);
            if(bannerAdRequest == null) bannerAdRequest = new AdRequest.Builder().build();
            adView.loadAd(bannerAdRequest);
        }
    }

    private void showExitConfirm()
    {
        startActivity(new Intent(this, ConfirmExit.class));
    }

    /**
     * Settings indices mirrored from Data. setupWindow fills the night and colour indices, while
     * applySettings and the day/night menu action fill all of them. saveAndRefresh writes them
     * back.
     */
    private int nightMode;
    private int textSizeIndex;
    private int dayColorIndex;
    private int nightColorIndex;
    private int typefaceIndex;
    private int distanceIndex;
    private int speed;

    private int densityTextSize;
   /**
    * Set by changeSettings or applySettings. When true, saveAndRefresh repaginates and
    * finishSettingsChange restarts through FirstestWindow.
    */
   private boolean settingsChanged;

    /**
     * Stored by changeSettings and saved to Data by finishSettingsChange.
     */
    private int pendingPage;
    private int pendingTextSize;
    private int pendingTextDistance;
    private Typeface typeface;
    /**
     * After setupWindow this is the measured layout height minus a margin, not the display height.
     */
    private int screenHeight;
    private int screenWidth;

    /**
     * Worked examples. For 1080x1920, height > 1500 and taller than wide, so verticalMargin =
     * 15*1920/320 = 90 and horizontalMargin = 15*1080/240 = 67 (integer division). For 480x800,
     * verticalMargin = 7*800/320 = 17 and horizontalMargin = 30.
     */
    public static void applyMargins(int screenWidth, int screenHeight)
    {
    	if(screenHeight > 1500) {
    		// This branch uses the larger side. For 2560x1600, height is above 1500 but not taller
    		// than wide, so verticalMargin = 15*2560/320 = 120. A landscape 1920x1080 instead
    		// takes the else branch: 7*1080/320 = 33.
    		if(screenHeight > screenWidth) verticalMargin = 15*screenHeight/320;
    		else verticalMargin = 15*screenWidth/320;
    	}
    	else verticalMargin = 7*screenHeight/320;
    	horizontalMargin = 15*screenWidth/240;
 
    }

    /**
     * Sets one flag and clears the opposite one so the two window flags never both apply.
     */
    private void setFullscreen(boolean b)
    {
        if(b) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Set in onCreate; getInstance returns the activity created most recently.
     */
    public static MainActivity instance = null;
    public static MainActivity getInstance() { return instance; }

    /**
     * Switches the bookmark item between delete and add, choosing its title and icon from
     * isBookmarked.
     */
    public void updateBookmarkMenu()
    {
        if(menu != null) {
            MenuItem mi = menu.findItem(R.id.addBookmark);
            if(isBookmarked()) {
                mi.setTitle(getString(R.string.deleteBookmark));
                mi.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            } else {
                mi.setTitle(getString(R.string.addBookmark));
                mi.setIcon(android.R.drawable.ic_menu_add);
            }
        }
    }

    /**
     * Same rule as getMarginFor but reads the fields. Any density above 19 gives 90. At low
     * density, 480x300 (wider) gives 38 and a portrait screen gives 50.
     */
    int getDefaultMargin() {
        return ((this.densityTextSize > 19) ? 90 : ((this.screenWidth > this.screenHeight) ? 38: 50));
    }

    int getMarginFor(int screenHeight, int screenWidth, int densityTextSize) {
    	return ((densityTextSize > 19) ? 90 : ((screenWidth > screenHeight) ? 38: 50));
    }

    public void closeActivity()
    {
        finish();
    }

    /**
     * If no ad is loaded yet, starts a new load with a fresh request and shows nothing this time.
     * Needs ensureInterstitialAd to have run, so interstitialAd is set.
     */
    public void showInterstitialAd()
    {
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public void goToPage(int pageNumber)
    {
        // Converts the 1-based number typed by the user to the 0-based page Data stores; for
        // example 5 becomes 4.
        pageNumber--;
        Data.getInstance().setPage(pageNumber);
        new MainProgressTask(this).execute();
    }

    /**
     * Copies all indices into the fields first. A changed layout is persisted at once, keeps the
     * current page (0 with no view) and restarts through FirstestWindow. An unchanged layout hands
     * off to MainBackgroundTask.
     */
    public void applySettings(int textSizeIndex, int nightMode, int dayColorIndex, int nightColorIndex, int typefaceIndex, int distanceIndex, int speed, boolean changed)
    {
        this.textSizeIndex = textSizeIndex;
        this.nightMode = nightMode;
        this.dayColorIndex = dayColorIndex;
        this.nightColorIndex = nightColorIndex;
        this.typefaceIndex = typefaceIndex;
        this.distanceIndex = distanceIndex;
        this.speed = speed;

        settingsChanged = changed;

        tintTitleBar();
        if(changed) {
            closeWaitScreen();
            Data.getInstance().applySettings(textSizeIndex, nightMode, dayColorIndex, nightColorIndex, typefaceIndex, distanceIndex, speed);

            if(pageCurlView == null) Data.getInstance().setPage(0);
            else Data.getInstance().setPage(pageCurlView.getCurrentPage());
            finish();
            startActivity(new Intent(this, FirstestWindow.class));
        } else {
            new MainBackgroundTask(this).execute();
        }
    }

    public void removeBookmark(int page, int textSize, int textDistance, Typeface typeface)
    {
        Data.getInstance().removeBookmark(page, textSize, textDistance, typeface);
        updateBookmarkMenu();
    }

    public void addBookmark(int page, int textSize, int textDistance, Typeface typeface)
    {
        Data.getInstance().addBookmark(page, textSize, textDistance, typeface);
        updateBookmarkMenu();
    }

    public void closeWaitScreen()
    {
        if(Wait.getInstance() != null) Wait.getInstance().finish();
    }

    public void changeSettings(int page, int textSize, int textDistance, Typeface typeface)
    {
        pendingPage = page;
        pendingTextSize = textSize;
        pendingTextDistance = textDistance;
        this.typeface = typeface;

        // Typeface is compared by reference. Layout counts as unchanged only when typeface,
        // distance and size all match the saved values.
        if(typeface == getSavedTypeface() && textDistance == getSavedTextDistance() && textSize == getSavedTextSize()) settingsChanged = false;
        else settingsChanged = true;

        new MainUiTask(this).execute();
    }

    public int getScreenHeight()
    {
        return screenHeight;
    }

    public int getScreenWidth()
    {
        return screenWidth;
    }

    public ArrayList<Integer> getBookmarkPages()
    {
        return Data.getInstance().getBookmarkPages();
    }

    public ArrayList<Integer> getBookmarkTextSizes()
    {
        return Data.getInstance().getBookmarkTextSizes();
    }

    public ArrayList<Typeface> getBookmarkTypefaces()
    {
        return Data.getInstance().getBookmarkTypefaces();
    }

    public ArrayList<Integer> getBookmarkDistances()
    {
        return Data.getInstance().getBookmarkDistances();
    }

    /**
     * Uses the view's current key, so pageCurlView must not be null.
     */
    public void removeCurrentBookmark()
    {
        int page = pageCurlView.getCurrentPage();
        int textSize = pageCurlView.getTextSize();
        int textDistance = pageCurlView.getTextDistance();
        Typeface typeface = pageCurlView.getTypeface();
        Data.getInstance().removeBookmark ( page, textSize, textDistance, typeface);
        updateBookmarkMenu();
    }

    public int getPagesCount() { return pageCurlView.getPagesCount(); }
    public int getSavedTextSize() { return Data.getInstance().getTextSize(); }
    public int getNightMode() { return Data.getInstance().getNightMode(); }
    public int getDayColor() { return Data.getInstance().getDayColor(); }
    public int getNightColor() { return Data.getInstance().getNightColor(); }
    /**
     * Night mode above 0 selects the night colour; 0 or below selects the day colour.
     */
    public int getTextColor() {
        if(getNightMode() > 0) return getNightColor();
        return getDayColor();
    }
    public Typeface getSavedTypeface() { return Data.getInstance().getTypeface(); }
    public int getSavedTextDistance() { return Data.getInstance().getDistance(); }
    public int getSavedSpeed() { return Data.getInstance().getSpeed(); }
    public int getSavedPage() { return Data.getInstance().getPage(); }
    public int getCurrentPageNumber() { return pageCurlView.getCurrentPage(); }
    public int getSavedTextSizeIndex() { return Data.getInstance().getTextSizeIndex(); }
    public int getSavedDayColorIndex() { return Data.getInstance().getDayColorIndex(); }
    public int getSavedNightColorIndex() { return Data.getInstance().getNightColorIndex(); }
    public int getSavedTypefaceIndex() { return Data.getInstance().getTypefaceIndex(); }
    public int getSavedDistanceIndex() { return Data.getInstance().getDistanceIndex(); }

    ProgressDialog progressDialog;

    /**
     * Saves the current page, frees the view's bitmaps and resets the paginator. It then restarts
     * through FirstestWindow so pages are rebuilt for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if(pageCurlView == null) Data.getInstance().setPage(0);
        else {
            Data.getInstance().setPage(pageCurlView.getCurrentPage());
            pageCurlView.recycleBitmaps();
            pageCurlView = null;
        }

        if(TextPaginator.getInstance() != null) TextPaginator.getInstance().reset();

        startActivity(new Intent(this, FirstestWindow.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setupWindow();
    }
    	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_menu, menu);
        this.menu = menu;
        updateBookmarkMenu();
        return true;
    }

    @Override
    public void onDestroy()
    {
        // Releases the banner before the superclass tears the activity down.
        if(adView != null) adView.destroy();
        super.onDestroy();
        System.gc();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Replaces the default back behaviour with the ConfirmExit screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int i = item.getItemId();
        if (i == R.id.settings) {
            openWaitScreen();
            startActivity(new Intent(this, Settings.class));
        } else if (i == R.id.goToPageMenu) {
            openWaitScreen();
            startActivity(new Intent(this, GoToPage.class));
        } else if (i == R.id.dayNight) {
            // Reloads every index from Data so MainBackgroundTask sees current values rather than
            // stale fields.
            nightMode = getNightMode();
            dayColorIndex = getSavedDayColorIndex();
            nightColorIndex = getSavedNightColorIndex();
            textSizeIndex = getSavedTextSizeIndex();
            typefaceIndex = getSavedTypefaceIndex();
            distanceIndex = getSavedDistanceIndex();
            speed = getSavedSpeed();
            // Toggles between 0 and 1: 1 - 0 = 1 and 1 - 1 = 0. settingsChanged is false, so only
            // colours change and no repagination happens.
            nightMode = 1 - nightMode;
            Data.getInstance().setPage(pageCurlView.getCurrentPage());
            tintTitleBar();

            settingsChanged = false;
            new MainBackgroundTask(this).execute();
        } else if (i == R.id.myBookmarks) {
            startActivity(new Intent(this, Bookmarks.class));
        } else if (i == R.id.addBookmark) {
            // Toggles the bookmark for the current page, then invalidates the view so it redraws.
            if(isBookmarked()) removeCurrentBookmark();
            else addBookmark(pageCurlView.getCurrentPage(), pageCurlView.getTextSize(), pageCurlView.getTextDistance(), pageCurlView.getTypeface());
            pageCurlView.invalidate();
        } else if (i == R.id.about) {
            startActivity(new Intent(this, About.class));
        } else  {
        	// Returning false lets the system handle menu items not listed here.
        	Toast.makeText(this, "Sory, forget something.", Toast.LENGTH_SHORT).show();
        	return false;
        }
        return true;
    }

    @Override
    public void onPause()
    {
        if(adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }
    @Override
    public void onResume()
    {
        // finish only requests closing; the rest of onResume still runs.
        if(finishOnResume) finish();
        setupAdView();
        ensureInterstitialAd(); // initialize ad for interstitial
        super.onResume();
        if(adView != null) adView.resume();
        finishOnResume = false;
    }
    @Override
    public void onStart()
    {
        super.onStart();
    }
    @Override
    public void onStop()
    {
        super.onStop();
        // Saves the page on every stop so the next start reopens at the same place.
        if(pageCurlView != null) Data.getInstance().setPage(pageCurlView.getCurrentPage());
    }
}
