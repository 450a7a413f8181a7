/*
 * Drives the app end to end on Robolectric. Before each test, Host clears the singletons and
 * follows the launcher chain to a reader on the cover, and the fields keep that reader's
 * controller, activity, page view and tap positions. Tests tap the page, click menu items and
 * follow each activity the app starts through Host, then check Data, TextPaginator and what the
 * page draws. A restart finishes the reader, so open must be called again on the new one before
 * the fields are used.
 */
package gruv.romeo.romeo_eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCanvas;

/**
 * One test a job, from the launcher through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * Kept so a test can change the reader's configuration or leave it as a user would.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity reader;
	private PageCurlView page;
	/**
	 * Tap positions at three quarters and one quarter of the page width. A tap at right turns
	 * forward and one at left turns back, so on a 320-pixel page they fall at 240 and 80.
	 */
	private float right;
	private float left;

	@Before
	public void launch() throws Exception {
		// Reset comes first, so the launch paginates and reads Data afresh instead of reusing the
		// last test's state.
		Host.reset();
		open(Host.launch());
	}

	/**
	 * Called after setup, so the page has been laid out and its width is known. It is called again
	 * after every restart because the old reader and its view are finished.
	 */
	private void open(ActivityController<MainActivity> opened) {
		controller = opened;
		reader = opened.get();
		page = (PageCurlView) reader.findViewById(R.id.myPageCurlView);
		right = page.getWidth() * 0.75f;
		left = page.getWidth() * 0.25f;
	}

	/** What the page draws, one event a drawText call. */
	private ShadowCanvas drawn() {
		// The bitmap only gives draw a target. The assertions read the shadow's record of text
		// calls and their paints, not pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
		page.draw(canvas);
		return shadowOf(canvas);
	}

	private List<String> drawnText() {
		ShadowCanvas canvas = drawn();
		List<String> text = new ArrayList<>();
		// Events come in drawing order, so index 0 is the first line drawn on the page.
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			text.add(canvas.getDrawnTextEvent(i).text);
		}
		return text;
	}

	/** The title of an item of the menu that the reader built for its action bar. */
	private String menuTitle(int id) throws Exception {
		// The reader keeps its action bar menu in a private field, so the field is read by
		// reflection to check the title after each toggle.
		Field menu = MainActivity.class.getDeclaredField("menu");
		menu.setAccessible(true);
		return ((Menu) menu.get(reader)).findItem(id).getTitle().toString();
	}

	/** Picks a menu item that opens the wait screen and then its own screen over it. */
	private <T extends Activity> ActivityController<T> openFromMenu(int item, Class<T> screen) throws Exception {
		// Order matters: Wait is followed first, so it sits stopped under the target screen and
		// comes back to finish once the target is left.
		shadowOf(reader).clickMenuItem(item);
		Host.follow(Wait.class);
		return Host.follow(screen);
	}

	@Test
	public void startPaginatesTheBookAndOpensTheReaderOnTheCover() {
		assertTrue(FirstestWindow.instance.isFinishing());
		assertTrue(FirstWindow.instance.isFinishing());
		assertEquals(0, page.getCurrentPage());
		assertEquals(5, reader.getPagesCount());
		assertEquals("Every evening at six, Tomas ", TextPaginator.getInstance().lines.get(0));
	}

	@Test
	public void pagesTurnWithACurlAndWrapAroundTheCover() {
		Host.tap(page, right);
		assertEquals(1, page.getCurrentPage());
		List<String> text = drawnText();
		assertEquals("Every evening at six, Tomas", text.get(0));
		assertTrue(text.contains("- 2/6 -"));

		Host.tap(page, left);
		assertEquals(0, page.getCurrentPage());
		Host.tap(page, left);
		assertEquals(5, page.getCurrentPage());
		Host.tap(page, right);
		assertEquals(0, page.getCurrentPage());
	}

	@Test
	public void colourAndSpeedChangesAreSavedAndRedrawnInPlace() throws Exception {
		Host.tap(page, right);
		ActivityController<Settings> settings = openFromMenu(R.id.settings, Settings.class);
		((Spinner) settings.get().findViewById(R.id.fontColorSpinner)).setSelection(6);
		Host.until(() -> settings.get().savedFontColor == 6);
		SeekBar speed = (SeekBar) settings.get().findViewById(R.id.seekBarSpeed);
		speed.setProgress(90);
		settings.get().onStopTrackingTouch(speed);
		assertEquals("90", ((TextView) settings.get().findViewById(R.id.sensorSensitivity)).getText().toString());
		Host.leave(settings);

		// Leaving settings brings Wait back, and once it finishes the reader has redrawn: the
		// first drawText call uses the saved colour and the reader stays open.
		Host.until(() -> Wait.getInstance().isFinishing());
		assertEquals(Data.colors[6], Data.getInstance().getDayColor());
		assertEquals(90, Data.getInstance().getSpeed());
		assertEquals(Data.colors[6], drawn().getDrawnTextEvent(0).paint.getColor());
		assertEquals(1, page.getCurrentPage());
		assertFalse(reader.isFinishing());
	}

	@Test
	public void theNightColourIsChosenApartFromTheDayColour() throws Exception {
		Host.tap(page, right);
		ActivityController<Settings> settings = openFromMenu(R.id.settings, Settings.class);
		Spinner colours = (Spinner) settings.get().findViewById(R.id.fontColorSpinner);
		((CheckBox) settings.get().findViewById(R.id.checkBoxDayNight)).setChecked(true);
		assertEquals(1, colours.getSelectedItemPosition());
		colours.setSelection(8);
		Host.until(() -> settings.get().savedFontColorNight == 8);
		Host.leave(settings);

		Host.until(() -> Data.getInstance().getNightMode() == 1);
		assertEquals(Data.colors[8], drawn().getDrawnTextEvent(0).paint.getColor());
		assertEquals(Data.colors[0], Data.getInstance().getDayColor());
	}

	@Test
	public void aLayoutChangeRestartsAndPaginatesAnewOnTheSamePage() throws Exception {
		Host.tap(page, right);
		Host.tap(page, right);
		int lines = TextPaginator.getInstance().lines.size();
		ActivityController<Settings> settings = openFromMenu(R.id.settings, Settings.class);
		((Spinner) settings.get().findViewById(R.id.fontSizeSpinner)).setSelection(8);
		Host.leave(settings);

		assertTrue(reader.isFinishing());
		open(Host.restart());
		assertEquals(2, page.getCurrentPage());
		assertEquals(36, page.getTextSize());
		assertTrue(TextPaginator.getInstance().lines.size() > lines);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dayNightDarkensThePageAndLightensTheText() {
		Host.tap(page, right);
		assertTrue(Color.red(Host.frame(page).getPixel(5, 5)) > 200);

		shadowOf(reader).clickMenuItem(R.id.dayNight);
		Host.until(() -> Color.red(Host.frame(page).getPixel(5, 5)) < 60);
		assertEquals(1, Data.getInstance().getNightMode());
		assertEquals(Color.WHITE, reader.getTextColor());
		assertEquals(1, page.getCurrentPage());
	}

	@Test
	public void goToPageJumpsToTheTypedPage() throws Exception {
		ActivityController<GoToPage> goTo = openFromMenu(R.id.goToPageMenu, GoToPage.class);
		EditText field = (EditText) goTo.get().findViewById(R.id.pageNumber);
		TextView percent = (TextView) goTo.get().findViewById(R.id.procent);
		assertEquals("1", field.getText().toString());
		assertEquals("from 6 pages", ((TextView) goTo.get().findViewById(R.id.from)).getText().toString());
		assertEquals("16.66 %", percent.getText().toString());

		// setText fires the watcher, so the percent is already updated when the next line checks
		// it.
		field.setText("4");
		assertEquals("66.66 %", percent.getText().toString());
		Host.leave(goTo);
		Host.until(() -> page.getCurrentPage() == 3 && Wait.getInstance().isFinishing());
	}

	@Test
	public void goToPageClampsThePageAndTakesAnEmptyFieldAsTheFirst() throws Exception {
		Host.tap(page, right);
		ActivityController<GoToPage> goTo = openFromMenu(R.id.goToPageMenu, GoToPage.class);
		EditText field = (EditText) goTo.get().findViewById(R.id.pageNumber);
		TextView percent = (TextView) goTo.get().findViewById(R.id.procent);

		field.setText("99");
		assertEquals(6, goTo.get().getEnteredPage());
		assertEquals("100.0 %", percent.getText().toString());
		field.setText("");
		assertEquals(1, goTo.get().getEnteredPage());
		assertEquals("16.66 %", percent.getText().toString());
		Host.leave(goTo);
		Host.until(() -> page.getCurrentPage() == 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theBookmarkMenuTogglesTheMarkOfThePage() throws Exception {
		Host.tap(page, right);
		int markY = reader.getScreenHeight() - MainActivity.verticalMargin - page.getTextSize() + 10;
		assertEquals("Add bookmark", menuTitle(R.id.addBookmark));

		shadowOf(reader).clickMenuItem(R.id.addBookmark);
		assertTrue(Data.getInstance().hasBookmark(1, 12, 5, Typeface.DEFAULT_BOLD));
		assertEquals("Delete bookmark", menuTitle(R.id.addBookmark));
		assertEquals(Color.RED, Host.frame(page).getPixel(5, markY));

		Host.tap(page, right);
		assertEquals("Add bookmark", menuTitle(R.id.addBookmark));
		Host.tap(page, left);
		shadowOf(reader).clickMenuItem(R.id.addBookmark);
		assertFalse(Data.getInstance().hasBookmark(1, 12, 5, Typeface.DEFAULT_BOLD));
		assertEquals("Add bookmark", menuTitle(R.id.addBookmark));
		assertTrue(Host.frame(page).getPixel(5, markY) != Color.RED);
	}

	@Test
	public void theBookmarkListOpensAndRemovesBookmarks() throws Exception {
		Host.tap(page, right);
		Host.tap(page, right);
		shadowOf(reader).clickMenuItem(R.id.addBookmark);
		Host.tap(page, left);
		Host.tap(page, left);

		shadowOf(reader).clickMenuItem(R.id.myBookmarks);
		ActivityController<Bookmarks> list = Host.follow(Bookmarks.class);
		ListView rows = list.get().getListView();
		assertEquals("page:3 (font:12/ 5)", rows.getAdapter().getItem(0));
		rows.performItemClick(null, 0, 0);
		Host.follow(Wait.class);
		Host.until(() -> page.getCurrentPage() == 2);
		assertTrue(list.get().isFinishing());

		shadowOf(reader).clickMenuItem(R.id.myBookmarks);
		Bookmarks again = Host.<Bookmarks>follow(Bookmarks.class).get();
		final View row = null;
		// No long-press is made, so the menu item is given context menu info for position 0 by
		// hand. Removing it empties both the list and the stored bookmark.
		assertTrue(again.onContextItemSelected(new RoboMenuItem(R.id.remove_item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		}));
		assertEquals(0, again.getListView().getAdapter().getCount());
		assertFalse(Data.getInstance().hasBookmark(2, 12, 5, Typeface.DEFAULT_BOLD));
	}

	@Test
	public void aboutShowsTheVersionAndItsButtonOpensTheSite() throws Exception {
		shadowOf(reader).clickMenuItem(R.id.about);
		About about = Host.<About>follow(About.class).get();
		assertTrue(((TextView) about.findViewById(R.id.aboutInfo)).getText().toString().contains("version: 1.0"));

		about.findViewById(R.id.visitSite).performClick();
		Intent browse = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://sample-studio.example", browse.getDataString());
	}

	@Test
	public void backAsksBeforeClosingTheReader() throws Exception {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ConfirmExit confirm = Host.<ConfirmExit>follow(ConfirmExit.class).get();
		confirm.findViewById(R.id.noButton).performClick();
		assertTrue(confirm.isFinishing());
		assertFalse(reader.isFinishing());

		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm = Host.<ConfirmExit>follow(ConfirmExit.class).get();
		confirm.findViewById(R.id.yesButton).performClick();
		assertTrue(confirm.isFinishing());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void turningTheDeviceLaysThePagesOutAnewOnTheSamePage() throws Exception {
		Host.tap(page, right);
		Host.tap(page, right);
		int lines = TextPaginator.getInstance().lines.size();
		int height = reader.getScreenHeight();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();

		assertTrue(reader.isFinishing());
		open(Host.restart());
		assertEquals(2, page.getCurrentPage());
		assertEquals(470, page.getWidth());
		assertTrue(reader.getScreenHeight() < height);
		assertTrue(TextPaginator.getInstance().lines.size() < lines);
	}

	@Test
	public void aNewStartOpensWhereReadingStopped() throws Exception {
		Host.tap(page, left);
		shadowOf(reader).clickMenuItem(R.id.addBookmark);
		Object lines = TextPaginator.getInstance().lines.clone();
		Host.leave(controller);

		Host.reset();
		open(Host.launch());
		assertEquals(5, page.getCurrentPage());
		assertTrue(Data.getInstance().hasBookmark(5, 12, 5, Typeface.DEFAULT_BOLD));
		assertEquals(lines, TextPaginator.getInstance().lines);
	}
}
