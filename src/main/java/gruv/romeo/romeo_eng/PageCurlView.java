package gruv.romeo.romeo_eng;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * Draws the book as pages that curl from the bottom right corner. Page 0 is the cover and pages
 * run 0..pageCount, so there are pageCount + 1 in all. Turning past the last page wraps to the
 * cover, and turning back from the cover wraps to the last page.
 */
public class PageCurlView extends View {

	private Bitmap coverBitmap = null;
	private Bitmap pageBitmap = null;
	private Bitmap pageShadowBitmap = null;
	private Typeface typeface;
	/**
	 * Schedules redraws while a page turn is animating.
	 */
	private PageCurlHandler pageAnimator = null;

	private int direction, cornerSize;

	private float viewWidth;

	private Vector2D dragPoint = null, downPoint = null, startPoint = null;

	private Paint shadowPaint = null;

	private int textSize, textSizeScaled, textDistance, textColor;

	private int textWidth = 0;

	// page dragging variables
	private Vector2D curlStart, curlMid, curlEnd, foldPoint, shadowPoint,
			cornerPoint, flatPoint, rightPoint;

	private boolean draggingForward, touchLocked = false, pageJustTurned = false, animating, initFinished = false, firstDrawDone;

	private int speed, turnCount = 0, redrawDelay;
	private static Random random = new Random();

	private int currentPage = 0;

	private boolean updateMetrics = true;

	// lines of the current page
	private ArrayList<String> frontLines = null;

	// lines of the next page
	private ArrayList<String> backLines = null;

	/**
	 * @param context
	 *            the context to create this view
	 */
	@SuppressLint("HandlerLeak")
	public PageCurlView(Context context) {
		super(context);

		this.initFinished = false;
		/** initialize the curl view */
		initPage();

		/** reset the curl points */
		resetPoints();
	}

	public PageCurlView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initFinished = false;
		/** initialize the curl view */
		initPage();

		/** reset the curl points */
		resetPoints();
	}

	private int measureSize(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	private Vector2D limitPoint(Vector2D point, boolean updateDirection) {
		// Keeps the point within viewWidth of rightPoint, the top right corner. With
		// updateDirection the point is pulled back along its direction onto that circle. Otherwise
		// x is clamped to rightPoint.x plus or minus viewWidth and y is put on the circle:
		// viewWidth 400 and an x offset of 240 give y 320. Callers must use the returned point.
		if (point.distanceTo(rightPoint) > viewWidth) {
			if (updateDirection) {
				Vector2D temp = point.subtract(rightPoint).normalize();
				point = rightPoint.add(temp.scale(viewWidth));
			} else {
				if (point.x > rightPoint.x + viewWidth) {
					point.x = rightPoint.x + viewWidth;
				} else if (point.x < rightPoint.x - viewWidth) {
					point.x = rightPoint.x - viewWidth;
				}
				double radians = Math.acos(Math.abs(point.x - rightPoint.x)
						/ viewWidth);
				point.y = (float) (Math.sin(radians) * viewWidth);
			}
		}
		return point;
	}
	  
	/**
	 * Returns the line at the given index. A trailing space is dropped when
	 * the next line continues the same paragraph.
	 */
	private String getLineText(int lineIndex, Paint measurement) {

		String pageText;

		// check if page is outside list.
		if (lineIndex >= TextPaginator.getInstance().lines.size()) {
			pageText = "";

		} else {
			// Get page text.
			pageText = TextPaginator.getInstance().lines.get(lineIndex);

			// An empty line counts both as a bullet line and as a paragraph start, so it is
			// returned unchanged and the line before it keeps its trailing space.
			if (!isBulletLine(pageText)) {
				// If not last line of book or last line of paragraph, then drop
				// the trailing space.
				if (lineIndex < TextPaginator.getInstance().lines.size() - 1) {
					if (!isLineBreakStart(TextPaginator.getInstance().lines.get(lineIndex + 1))) {
						int len = pageText.length();
						if (len > 0) {
							if ((pageText.substring(len - 1, len)).equals(" ")) {
								pageText = pageText.substring(0, (len - 1));
							}

						}
					}
				}
				
			}

		}
		return pageText;
	}

	/**
	 * Update both lists with the text of the given pages
	 */
	private void updateTextLines(int frontIndex, int backIndex) {
		// Indexes are shifted by one because page 0 is the cover. Text page n holds lines n *
		// linesPerPage up to the next page or the end of the list, and the cover gets no lines.
		frontIndex = frontIndex - 1;
		backIndex = backIndex - 1;
		/** clear lists */

		frontLines.clear();
		backLines.clear();

		/** setup measurement paint object */
		Paint txtPaint = new Paint();

		txtPaint.setTextSize(textSizeScaled);
		txtPaint.setColor(textColor);
		txtPaint.setTypeface(typeface);
		txtPaint.setAntiAlias(true);

		/** front page text */
		if (frontIndex >= 0) {

			/** populate front page text list */
			int startPos = frontIndex * TextPaginator.getInstance().linesPerPage;
			int endPos = startPos + TextPaginator.getInstance().linesPerPage;
			if (endPos > TextPaginator.getInstance().lines.size()) {
				// Page ends after last line.
				endPos = TextPaginator.getInstance().lines.size();
			}

			for (int index = startPos; index < endPos; index++) {
				String pageText = getLineText(index, txtPaint);
				frontLines.add(pageText);
			}
		}

		/** back page text, if available */
		if (backIndex >= 0) {

			/** populate back page text list */
			int startPos = backIndex * TextPaginator.getInstance().linesPerPage;
			int endPos = startPos + TextPaginator.getInstance().linesPerPage;
			if (endPos > TextPaginator.getInstance().lines.size()) {
				// Page ends after last line.
				endPos = TextPaginator.getInstance().lines.size();
			}

			for (int index = startPos; index < endPos; index++) {
				String pageText = getLineText(index, txtPaint);
				backLines.add(pageText);
			}
		}
	}

	/**
	 * Draws the page number and a separator line at the bottom of the page.
	 */
	private void drawPageNumber(Canvas canvas, int page, Paint txtPaint)
    {
		//don't draw page number on cover page
		if(page == 0)
			return;
		
    	// The count includes the cover, e.g. page 3 with pageCount 10 reads "- 4/11 -".
    	String pageNr = "- "+(page + 1) + "/"+(TextPaginator.getInstance().pageCount + 1) + " -";

		float h = MainActivity.getInstance().getScreenHeight()
				- MainActivity.verticalMargin;

		// Draw the page number.
		drawCenteredText(canvas, pageNr, h, txtPaint);

		// Draw the separator line above the page number.
		float barY = h - (txtPaint.getTextSize() + 2);
		canvas.drawLine(0, barY, canvas.getWidth(), barY, txtPaint);
    }
	
	/**
	 * Draws the bookmark shape.
	 * 
	 * @param canvas
	 *            Canvas we're painting on.
	 */
	private void drawBookmarkShape(Canvas canvas, Rect rect) {

		Path mybookmarkPath = getBookmarkPath();

		// Fill shape.
		Paint myFillPaint = new Paint();		
		myFillPaint.setColor(Color.RED);
		canvas.drawPath(mybookmarkPath, myFillPaint);		
	}
	
	private void drawFrontPage(Canvas canvas, android.graphics.Rect clipBounds, Paint paint)
    {		
		canvas.drawBitmap(pageBitmap, null, clipBounds, paint);
		
		//draw front page text
		for(int i = 0; i < frontLines.size(); i++){
			// Baseline of line i is MainActivity.verticalMargin + (textSizeScaled + textDistance) *
			// (i + 1). With 20, 30 and 10 the first two lines sit at 60 and 100.
			canvas.drawText(frontLines.get(i), MainActivity.horizontalMargin, MainActivity.verticalMargin + ((textSizeScaled + textDistance) * (i + 1)), paint);
		}
    }
	
	private boolean isLineBreakStart(String line)
	{
		if (line.length() > 0)
			return line.substring(0,1).equals("-") || line.substring(0,1).equals("*") || line.substring(0,1).equals(" ");
		
		return true;
	}
	
	private boolean isBulletLine(String line)
	{
		if (line.length() > 0)
			return line.substring(0,1).equals("\u2022");
		
		return true;
	}
    
	public static void drawCenteredText(Canvas canvas, String text, float y, Paint textPaint)
    {
        float width = textPaint.measureText(text);
        canvas.drawText(text, (canvas.getWidth() - width) / 2, y, textPaint);
    }
	
	private void drawBackPage(Canvas canvas, android.graphics.Rect clipBounds)
    {
    	android.graphics.Path mPath = getBackPath();
        android.graphics.Paint mColorPaint = new android.graphics.Paint();
        // The back of the curl is drawn slightly translucent, a little more so with white text.
        if(textColor == Color.WHITE)
        	mColorPaint.setAlpha(240);
        else
        	mColorPaint.setAlpha(250);
        canvas.save();
        canvas.clipPath(mPath);
        canvas.drawBitmap(pageShadowBitmap, null, clipBounds, mColorPaint); //Draw bitmap as reflection, backside of the page.
        canvas.restore();
    }
	
	private void drawBackText(Canvas canvas, android.graphics.Rect clipBounds, Paint paint)
    {	
		canvas.drawBitmap(pageBitmap, null, clipBounds, paint);
		
		//draw back page text		
		for(int i = 0; i < backLines.size(); i++){
			canvas.drawText(backLines.get(i), MainActivity.horizontalMargin, MainActivity.verticalMargin + ((textSizeScaled + textDistance) * (i + 1)), paint);
		}
    }
	
	/**
	 * Draws the current page: the cover for the first page, otherwise the
	 * page text, followed by the page number.
	 */
	private void drawStaticPage(Canvas canvas, android.graphics.Rect clipBounds,
			Paint txtPaint) {
		if (currentPage == 0) {
			/** draw cover background image */
			canvas.drawBitmap(coverBitmap, null, clipBounds, txtPaint);

		} else {
			drawFrontPage(canvas, clipBounds, txtPaint);
		}

		drawPageNumber(canvas, currentPage, txtPaint);
	}
	
	/**
	 * Draws the next page inside the area uncovered by the curl.
	 */
	private void drawCurlPage(Canvas canvas, android.graphics.Rect clipBounds,
			Paint txtPaint) {
    	
        Path mPath = getCurlPath();
        
    	canvas.save();
        canvas.clipPath(mPath);

		// The curl uncovers the page after currentPage, and after the last page that is the cover.
		if (getNextIndex() == 0) {
			canvas.drawBitmap(coverBitmap, null, clipBounds, txtPaint);
		} else {
			drawBackText(canvas, clipBounds, txtPaint);
		}
        drawPageNumber(canvas, getNextIndex(), txtPaint);
        
        canvas.restore();
    }
	
	private void updateCurl() {
		if (this.isForward()) {
			calcCurlPointsFlat();
		}
		else
			calcCurlPointsCurved();
	}

	/** Calculates the curl points from the horizontal drag distance only. */
	@SuppressLint("ClickableViewAccessibility")
	private void calcCurlPointsCurved() {
		int width  = getWidth();
		int height = getHeight();

		// Only the horizontal drag is used: the curl starts dragPoint.x left of the bottom right
		// corner. While curlStart.x is past half the width the fold ends on the right edge,
		// otherwise on the top edge at twice curlStart.x. Example: width 400, height 600 and
		// dragPoint.x 100 give curlStart.x 300 and foldPoint (400, 400).
		curlStart.x = (width - dragPoint.x);
		curlStart.y = height;

		foldPoint.x = 0;
		foldPoint.y = 0;

		if(curlStart.x > (width / 2))
		{
			foldPoint.x = width;
			foldPoint.y = height - ((width - curlStart.x) * height / curlStart.x);
		}
		else
		{
			foldPoint.x = 2 * curlStart.x;
			foldPoint.y = 0;
		}
		
		double alpha = Math.atan((height - foldPoint.y) / (foldPoint.x + dragPoint.x - width));
		double A2   =  2*alpha;
		double cosA = Math.cos(A2);
		double sinA = Math.sin(A2);

		cornerPoint.x = (float) ((width - dragPoint.x) + (dragPoint.x * cosA));
		cornerPoint.y = (float) (height - (dragPoint.x * sinA));
		if(curlStart.x > (width / 2))
		{
			shadowPoint.x = foldPoint.x;
			shadowPoint.y = foldPoint.y;
		}
		else
		{
			shadowPoint.x = (float) (foldPoint.x + ((width - foldPoint.x) * cosA));
			shadowPoint.y = (float) -((width - foldPoint.x) * sinA);
		}
	}

	/** Calculates the curl points from the drag point, folding the bottom right corner. */
	@SuppressLint("FloatMath")
	private void calcCurlPointsFlat() {
		int width = getWidth();
		int height = getHeight();

		// Set corner of page to someplace at least a pixel off the bottom right
		// corner.
		cornerPoint.x = width - dragPoint.x + 0.1f;
		cornerPoint.y = height - dragPoint.y + 0.1f;

		// Once the fold has reached the left edge, cornerPoint.x is kept at or below flatPoint.x
		// and cornerPoint.y at or above flatPoint.y. flatPoint is the corner position recorded
		// when that happened.
		if (curlStart.x == 0) {
			cornerPoint.x = Math.min(cornerPoint.x, flatPoint.x);
			cornerPoint.y = Math.max(cornerPoint.y, flatPoint.y);
		}

		// The 0.1f offsets keep dx and dy from being zero at a zero drag, which would otherwise
		// give a division by zero in dy / dx and in the divisions by cosB and sinB.
		float dx = width - cornerPoint.x;
		float dy = height - cornerPoint.y;

		// Half the distance between the corner and its new position.
		float halfDistance = (float) (Math.sqrt(dx * dx + dy * dy) / 2);

		// The fold line is the perpendicular bisector between the original corner (width, height)
		// and cornerPoint. It meets the bottom edge halfDistance / cos(alpha) left of the corner
		// and the right edge halfDistance / sin(alpha) above it. Example: width 400, height 600
		// and dragPoint (100, 100) give dx = dy = 99.9, halfDistance about 70.6 and alpha 45
		// degrees, so curlStart.x is 300.1 and foldPoint.y is 500.1.
		double slope = dy / dx;
		double alpha = Math.atan(dy / dx);
		
		double cosB = Math.cos(alpha);
		double sinB = Math.sin(alpha);

		curlStart.x = (float) (width - (halfDistance / cosB));
		curlStart.y = height;

		foldPoint.y = (float) (height - (halfDistance / sinB));
		foldPoint.x = width;

		curlStart.x = Math.max(0, curlStart.x);
		if (curlStart.x == 0) {
			flatPoint.x = cornerPoint.x;
			flatPoint.y = cornerPoint.y;
		}

		shadowPoint.x = foldPoint.x;
		shadowPoint.y = foldPoint.y;

		// When the fold would meet the right edge above the view, shadowPoint is put on the top
		// edge. getCurlPath then adds the top right corner so the uncovered area stays closed.
		if (foldPoint.y < 0) {
			foldPoint.x = width + (float) (slope * foldPoint.y);
			shadowPoint.y = 0;
			shadowPoint.x = width + (float) (Math.tan(alpha * 2) * foldPoint.y);
		}
	}

	private void showNextPage() {
		int nextPageIdx = currentPage + 1;

		/** when last page is reached, turn to cover */
		if (nextPageIdx > TextPaginator.getInstance().pageCount) {
			nextPageIdx = 0;
		}

		// The back page is the one after the new current page and wraps to the cover the same way.
		int pageBackIdx = nextPageIdx + 1;
		if (pageBackIdx > TextPaginator.getInstance().pageCount) {
			pageBackIdx = 0;
		}

		currentPage = nextPageIdx;
		MainActivity.getInstance().updateBookmarkMenu();

		/** update text on page views for next step */
		updateTextLines(nextPageIdx, pageBackIdx);

		countPageTurn();
	}

	private void showPreviousPage() {

		/** the current page becomes the back page */
		int pageBackIdx = currentPage;

		// The page being left becomes the back page, so the curl can show it while it falls back.
		int nextPageIdx = pageBackIdx - 1;
		/** before the cover, wrap around to the last page */
		if (nextPageIdx < 0) {
			nextPageIdx = TextPaginator.getInstance().pageCount;
		}

		currentPage = nextPageIdx;
		MainActivity.getInstance().updateBookmarkMenu();

		/** update text on page views for next step */
		updateTextLines(nextPageIdx, pageBackIdx);

		countPageTurn();
	
	}
	
	private void countPageTurn(){
		turnCount++;

		// Every fifth turn has a one in two chance of showing an interstitial ad.
		if(turnCount % 5 == 0)
			if(random.nextInt(2) == 0)
				MainActivity.getInstance().showInterstitialAd();
	}
	
	private void clampPageIndex(){
		
		// Keeps currentPage within 0..pageCount, the cover and the text pages. The lower bound is
		// applied last.
		if(currentPage > TextPaginator.getInstance().pageCount )
			currentPage = TextPaginator.getInstance().pageCount;

		if (currentPage < 0)
			currentPage = 0;
	}
	
	private int getNextIndex(){
		// Returns currentPage + 1 below pageCount, and 0, the cover, from pageCount on.
		int lastIndex = TextPaginator.getInstance().pageCount + 1;
		
		if(currentPage < lastIndex - 1)
			return (currentPage + 1);
		else
			return 0; //return to cover
	}

	private final void initPage() {
		setPadding(3, 3, 3, 3);
		setFocusable(true);
		setFocusableInTouchMode(true);

		if (dragPoint == null) {
			dragPoint = new Vector2D(this, 0, 0);
		}
		if (downPoint == null) {
			downPoint = new Vector2D(this, 0, 0);
		}
		if (startPoint == null) {
			startPoint = new Vector2D(this, 0, 0);
		}
		if (pageAnimator == null) {
			pageAnimator = new PageCurlHandler(this);
		}
		if (shadowPaint == null) {
			shadowPaint = new Paint();
		}
		shadowPaint.setColor(Color.argb(200, 234, 194, 124));
		shadowPaint.setAntiAlias(true);
		shadowPaint.setStyle(Paint.Style.FILL);
		shadowPaint.setShadowLayer(10, -5, 5, 0x99000000);

		textSize = MainActivity.getInstance().getSavedTextSize();
		textColor = MainActivity.getInstance().getTextColor();
		typeface = MainActivity.getInstance().getSavedTypeface();
		textDistance = MainActivity.getInstance().getSavedTextDistance();
		currentPage = MainActivity.getInstance().getSavedPage();
		int savedSpeed = MainActivity.getInstance().getSavedSpeed();

		speed = 30;
		redrawDelay = 25;
		cornerSize = 10;
		direction = 1;

		// the animation step grows with the speed setting; near the maximum the turn is instant
		if (savedSpeed < 99) {
			// Pixels moved per animation step. Example: screen width 1080 and a saved value of 50
			// give 1080 * 50 / 200 + 5 = 275. A step of 100000 finishes any turn in one step.
			speed = MainActivity.getInstance().getScreenWidth() * savedSpeed / 200 + 5;
		} else {
			speed = 100000;
		}
		// Delay passed to scheduleRedraw: a saved value of 50 gives 27, and 0 gives 52.
		redrawDelay = (100 - savedSpeed) / 2 + 2;

		if (MainActivity.getInstance().getScreenHeight() > MainActivity.getInstance().getScreenWidth()) {
			coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cover1);
		} else {
			coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cover2);
		}

		pageBitmap = null;
		pageShadowBitmap = null;
		if (MainActivity.getInstance().getNightMode() > 0) {
			pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_dark);
			pageShadowBitmap = tintBitmap(pageBitmap, 1.7f, 1.7f, 1.7f);
		} else {
			pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_light);
			pageShadowBitmap = tintBitmap(pageBitmap, 1.05f, 1.05f, 1.05f);
		}

		frontLines = new ArrayList<>();
		backLines = new ArrayList<>();

		// updateTextMetrics may clamp currentPage, so it has to run before the lines of that page
		// are loaded.
		updateTextMetrics();
		updateTextLines(currentPage, getNextIndex());
		initFinished = true;
	}

	private Path getCurlPath() {
		Path mPath = new Path();
		mPath.moveTo(curlStart.x, curlStart.y);
		mPath.lineTo(curlMid.x, curlMid.y);

		if (foldPoint.y < 0) {
			mPath.lineTo(curlEnd.x, curlEnd.y);
		}
		mPath.lineTo(foldPoint.x, foldPoint.y);
		mPath.lineTo(curlStart.x, curlStart.y);
		return mPath;
	}

	private Path getBackPath() {
		Path mPath = new Path();
		mPath.moveTo(curlStart.x, curlStart.y);
		mPath.lineTo(foldPoint.x, foldPoint.y);
		mPath.lineTo(shadowPoint.x, shadowPoint.y);
		mPath.lineTo(cornerPoint.x, cornerPoint.y);
		mPath.lineTo(curlStart.x, curlStart.y);
		return mPath;
	}
	
	/*
     * Builds the bookmark shape at the bottom left of the page.
     * @return path to bookmark shape.
     */
	private Path getBookmarkPath() {
		Path mybookmarkPath;

		// A band screenWidth / 4 wide and screenHeight / 20 tall at the left edge, with a notch
		// cut in to 80% of its width at mid height.
		int startX = MainActivity.getInstance().getScreenWidth() / 4;
		int height = MainActivity.getInstance().getScreenHeight() / 20;
		int startY = MainActivity.getInstance().getScreenHeight() - MainActivity.verticalMargin - textSize + 2;
		int endY = height + startY;
		int centerY = (startY + endY) / 2;

		// Create path of bookmark shape.
		mybookmarkPath = new Path();
		mybookmarkPath.moveTo(0, startY);
		mybookmarkPath.lineTo(startX, startY);
		mybookmarkPath.lineTo((int) (startX * 0.80), centerY);
		mybookmarkPath.lineTo(startX, endY);
		mybookmarkPath.lineTo(0, endY);
		mybookmarkPath.lineTo(0, startY);

		return mybookmarkPath;
    }
	
	public Bitmap tintBitmap(Bitmap bitmap, float red, float green, float blue) {
		// Scales the red, green and blue channels by the given factors, capping results at 255 and
		// leaving alpha unchanged. The RGB_565 copy has no alpha channel.
		Bitmap rgba = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.RGB_565);
				
		Canvas canvas = new Canvas(rgba);		
		Paint paint = new Paint();
		float newmatrix[] = {
                red, 0, 0, 0, 0,
                0, green, 0, 0, 0,
                0, 0, blue, 0, 0,
                0, 0, 0, 1, 0
        };
		paint.setColorFilter(new ColorMatrixColorFilter(newmatrix));
		
		canvas.drawBitmap(bitmap, 0, 0, paint);
		
		return rgba;
	}
	
	/**
	 * Drops the references to the page bitmaps.
	 */
	public void recycleBitmaps() {
		pageBitmap  = null;
		pageShadowBitmap = null;
		coverBitmap = null;
	}

	/**
	 * Sets up the curl points once the view size is known.
	 */
	protected void drawSetup(Canvas gl) {
		// viewWidth is the curl radius that limitPoint enforces.
		viewWidth = this.getWidth(); 
		resetPoints();
		updateCurl();
	}

	public void reload(boolean updateMetrics){
		
		this.updateMetrics = updateMetrics;
		initFinished = false;
		// initPage reloads the settings, bitmaps and page text from MainActivity.
		initPage();
		updateTextMetrics();
		resetPoints();
		updateCurl();
		invalidate();
	}
	
	
	public void updateTextMetrics(){
		if (updateMetrics) {
			// The scaled size, the text width and the page clamp are only updated while
			// updateMetrics is set.
			textSizeScaled = textSize;
			
			textWidth = MainActivity.getInstance().getScreenWidth() - MainActivity.horizontalMargin * 2;
			
			clampPageIndex();
		}
	}
	
	public void resetPoints() {
		dragPoint.x = cornerSize;
		dragPoint.y = cornerSize;

		startPoint.x = 0;
		startPoint.y = 0;

		// curlMid, curlEnd and rightPoint take the current size, so this has to run again once the
		// view is laid out.
		curlStart = new Vector2D(this, cornerSize, 0);
		curlMid = new Vector2D(this, getWidth(), getHeight());// this view's bottom right corner
		curlEnd = new Vector2D(this, getWidth(), 0);// this view's top right corner
		foldPoint = new Vector2D(this, 0, 0);
		shadowPoint = new Vector2D(this, 0, 0);
		cornerPoint = new Vector2D(this, 0, 0);
		flatPoint = new Vector2D(this, 0, 0);
		rightPoint = new Vector2D(this, getWidth(), 0);
	}
	
	public boolean isForward() {
		return direction == 1;
	}

	public void animateTurn() {
		if (animating) {

			int windowWidth = getWidth();

			// Touches are ignored until onDraw runs after the turn ends, which clears the lock
			// through pageJustTurned.
			touchLocked = true;

			if (draggingForward) {
				dragPoint.x = speed + dragPoint.x;
			}
			else {
				dragPoint.x = dragPoint.x + (speed * -1);
			}

			dragPoint = limitPoint(dragPoint, false);

			updateCurl();

			// curlStart.x below 1 means a forward turn reached the left edge, and above width - 1
			// means a backward turn returned to the right edge. Only a forward turn changes the
			// page here, because a backward turn already did so on ACTION_DOWN.
			if (((curlStart.x < 1 ) || (curlStart.x > windowWidth -1))) {
				animating = false;

				if (draggingForward)
				{
					showNextPage();
				}

				resetPoints();
				updateCurl();
				pageJustTurned = true;
			}
			else {
				pageAnimator.scheduleRedraw(redrawDelay);
			}

			invalidate();
		}
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	
	public boolean getInitFinished() {
		return initFinished;
	}
	public int getPagesCount() {
		return TextPaginator.getInstance().pageCount;
	}
	
	public int getTextDistance(){
		return textDistance;
	}
	
	public int getTextSize(){
		return textSize;
	}
	
	public Typeface getTypeface(){
		return typeface;
	}
	

	
	/** When there's time to draw on the canvas */
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		
		/** set up the curl points on the first draw */
		if (!firstDrawDone) {
			// The curl points need the laid-out size. The constructors call resetPoints while
			// getWidth and getHeight are still 0, so the points are rebuilt on the first draw.
			firstDrawDone = true;
			drawSetup(canvas);
		}
		 
		//Clear viewport.
		canvas.drawColor(Color.WHITE);

		//The clipping rectangle, the dimension of the view.
		Rect clipBounds = new Rect();
		clipBounds.left = 0;
		clipBounds.top = 0;
		clipBounds.bottom = this.getHeight();
		clipBounds.right = this.getWidth();

		// set up text settings
		Paint txtPaint = new Paint();

		txtPaint.setTextSize(textSizeScaled);
		txtPaint.setColor(textColor);
		txtPaint.setTypeface(typeface);
		txtPaint.setAntiAlias(true);

		/** draw current page */
		drawStaticPage(canvas, clipBounds, txtPaint);
        
		/** draw turning pages */
		drawCurlPage(canvas, clipBounds, txtPaint);
		
        
        //Draw back page on top of the curl page.
		drawBackPage(canvas, clipBounds);
        
        /**draw the bookmark mark if current page has a bookmark*/
    	if (Data.getInstance().hasBookmark(currentPage, this.textSize, this.textDistance, typeface))
    	{
    		drawBookmarkShape(canvas, clipBounds);
    	}    

		// Unlocks touch on the first draw after a turn has finished.
		if (pageJustTurned) {
			touchLocked = false;
			pageJustTurned = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureSize(widthMeasureSpec);
		int height = measureSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		if(touchLocked)
			return true;
		
		downPoint.x = event.getX();
		downPoint.y = event.getY();

		int width = getWidth();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startPoint.x = downPoint.x;
			startPoint.y = downPoint.y;

			// A touch on the right half starts a forward turn from the corner. On the left half
			// the previous page is shown at once and the curl starts fully turned, so releasing
			// animates it back.
			if (startPoint.x > width >> 1) {
				dragPoint.x = cornerSize;
				dragPoint.y = cornerSize;
				draggingForward = true;
			}
			else {
				draggingForward = false;
				showPreviousPage();
				dragPoint.x = isForward() ? width << 1 : width;
				dragPoint.y = cornerSize;
			}
			break;

		case MotionEvent.ACTION_UP:
			animating = true;
			animateTurn();
			break;

		case MotionEvent.ACTION_MOVE:
			//Calculate where the hand is moving since last.
			dragPoint.x -= downPoint.x - startPoint.x;
			dragPoint.y -= downPoint.y - startPoint.y;
			dragPoint = limitPoint(dragPoint, true);
			
			//Make sure to be some pixels from the top Y-position.
			if(dragPoint.y <= 1)
				dragPoint.y = 1;
			
			// The direction of the last move decides whether releasing completes the turn forward
			// or lets it fall back.
			if (downPoint.x < startPoint.x)
			{
				draggingForward = true;
			}
			else {
				draggingForward = false;
			}
			
			startPoint.x = downPoint.x;
			startPoint.y = downPoint.y;

			updateCurl();
			invalidate();
			break;
		}
		return true;
	}

}
