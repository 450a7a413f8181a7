/*
 * Checks the rules beneath the screens without launching the app: TextPaginator's wrapping, page
 * count and two-slot cache, Data's settings, themes and bookmarks, the margin helpers of
 * MainActivity and FirstWindow, ColorSpinnerAdapter's rows and ConfirmExit on its own. Each test
 * resets the singletons and gives FirstWindow.appContext the test application before any code
 * runs. A fresh Data is built to show that a value was read back from storage and not only held in
 * memory.
 */
package gruv.romeo.romeo_eng;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the jobs rest on: pagination and its cache, Data's storage, bookmarks, sizes and
 * margins.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		app = RuntimeEnvironment.getApplication();
		FirstWindow.appContext = app;
	}

	/** Lays the book out as the start does on Robolectric's default screen. */
	private TextPaginator paginate() {
		// Margins are applied before init and load. load reads a cached slot when the layout
		// matches one, or otherwise paginates and writes a slot.
		MainActivity.applyMargins(320, 470);
		TextPaginator paginator = TextPaginator.getInstance();
		paginator.init(320, 324, false);
		paginator.load();
		return paginator;
	}

	@Test
	public void paginationWrapsEachParagraphIntoLinesOfWholeWords() throws Exception {
		Data.getInstance().setTheme(0);
		TextPaginator paginator = paginate();

		BufferedReader book = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(R.raw.myfile1), UTF_8));
		int count = Integer.parseInt(book.readLine());
		List<String> paragraphs = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			paragraphs.add(book.readLine().replace("\uFEFF", ""));
		}
		// Every word keeps its trailing space, so only a paragraph's last line ends without one.
		List<String> joined = new ArrayList<>();
		StringBuilder paragraph = new StringBuilder();
		for (Object line : paginator.lines) {
			paragraph.append(line);
			if (!((String) line).endsWith(" ")) {
				joined.add(paragraph.toString());
				paragraph.setLength(0);
			}
		}
		assertEquals(paragraphs, joined);
		assertEquals(73, paginator.lines.size());
		assertEquals(16, paginator.linesPerPage);
		assertEquals(5, paginator.pageCount);
	}

	@Test
	public void paginatedLinesAreCachedInTwoAlternatingSlots() throws Exception {
		Data data = Data.getInstance();
		data.setTheme(0);
		SharedPreferences prefs = app.getSharedPreferences("storageDataDR", 0);
		int lines = paginate().lines.size();
		assertEquals(1, prefs.getLong("SettingsLastIndex", -1));

		data.saveReadingSettings(0, 16, 5, Typeface.DEFAULT_BOLD);
		assertTrue(paginate().lines.size() > lines);
		assertEquals(0, prefs.getLong("SettingsLastIndex", -1));

		// Back to the first layout: its slot is read as it stands, and nothing is written.
		try (FileOutputStream slot = app.openFileOutput("data1.txt", 0)) {
			slot.write("2\nA\nB\n".getBytes(UTF_8));
		}
		data.saveReadingSettings(0, 12, 5, Typeface.DEFAULT_BOLD);
		assertEquals(Arrays.asList("A", "B"), paginate().lines);
		assertEquals(0, prefs.getLong("SettingsLastIndex", -1));
	}

	@Test
	public void settingsSurviveAReloadAndIndicesOutOfRangeFallBack() {
		Data data = Data.getInstance();
		data.applySettings(3, 1, 6, 99, 2, -1, 70);
		for (Data d : new Data[] {data, new Data()}) {
			assertEquals(16, d.getTextSize());
			assertEquals(1, d.getNightMode());
			assertEquals(Data.colors[6], d.getDayColor());
			assertEquals(Data.colors[0], d.getNightColor());
			assertEquals(Typeface.SANS_SERIF, d.getTypeface());
			assertEquals(5, d.getDistance());
			assertEquals(70, d.getSpeed());
		}

		// 22 is not a listed size: it is saved as index 0, size 10.
		data.saveReadingSettings(4, 22, 7, Typeface.SERIF);
		// The page saved with the reading settings is read back as well.
		Data reloaded = new Data();
		assertEquals(10, reloaded.getTextSize());
		assertEquals(7, reloaded.getDistance());
		assertEquals(Typeface.SERIF, reloaded.getTypeface());
		assertEquals(4, reloaded.getPage());
	}

	@Test
	public void theThemeSetsTheDefaultTextSizeUnlessOneIsSaved() {
		Data data = Data.getInstance();
		int[] sizes = {12, 20, 40};
		for (int theme = 0; theme < sizes.length; theme++) {
			data.setTheme(theme);
			assertEquals(sizes[theme], data.getTextSize());
		}
		data.saveReadingSettings(0, 30, 5, Typeface.DEFAULT_BOLD);
		data.setTheme(2);
		assertEquals(30, data.getTextSize());
	}

	@Test
	public void bookmarksMatchOnAllFourFieldsAndGoOneAtATime() {
		Data data = Data.getInstance();
		data.addBookmark(2, 12, 5, Typeface.DEFAULT_BOLD);
		data.addBookmark(2, 12, 5, Typeface.DEFAULT_BOLD);
		data.addBookmark(3, 12, 5, Typeface.SERIF);
		assertFalse(data.hasBookmark(2, 12, 5, Typeface.SERIF));
		assertFalse(data.hasBookmark(2, 14, 5, Typeface.DEFAULT_BOLD));
		assertFalse(data.hasBookmark(2, 12, 6, Typeface.DEFAULT_BOLD));

		assertTrue(data.removeBookmark(2, 12, 5, Typeface.DEFAULT_BOLD));
		assertTrue(data.hasBookmark(2, 12, 5, Typeface.DEFAULT_BOLD));
		assertTrue(data.removeBookmark(2, 12, 5, Typeface.DEFAULT_BOLD));
		assertFalse(data.removeBookmark(2, 12, 5, Typeface.DEFAULT_BOLD));

		Data reloaded = new Data();
		assertEquals(Arrays.asList(3), reloaded.getBookmarkPages());
		assertEquals(Arrays.asList(Typeface.SERIF), reloaded.getBookmarkTypefaces());
		reloaded.saveReadingSettings(3, 12, 5, Typeface.SERIF);
		assertTrue(reloaded.isCurrentBookmarked());
	}

	@Test
	public void pageMarginsFollowTheScreenAndTheDensity() {
		// Each row is width, height, then the expected vertical and horizontal margins from
		// applyMargins.
		int[][] screens = {{1080, 1920, 90, 67}, {2000, 1600, 93, 125}, {480, 800, 17, 30}};
		for (int[] s : screens) {
			MainActivity.applyMargins(s[0], s[1]);
			assertEquals(s[2], MainActivity.verticalMargin);
			assertEquals(s[3], MainActivity.horizontalMargin);
		}

		FirstWindow window = new FirstWindow();
		MainActivity reader = new MainActivity();
		// height, width, density base size, margin
		int[][] margins = {{800, 480, 25, 90}, {800, 480, 19, 50}, {480, 800, 19, 38}};
		for (int[] m : margins) {
			// The two margin helpers must agree on every row.
			assertEquals(m[3], window.computeMargin(m[0], m[1], m[2]));
			assertEquals(m[3], reader.getMarginFor(m[0], m[1], m[2]));
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void colourRowsTakeTheColourOfTheirPositionAtTwiceTheSize() {
		String[] names = {"black", "white", "green"};
		ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(app, names);
		FrameLayout parent = new FrameLayout(app);
		TextView row = (TextView) adapter.getDropDownView(2, null, parent);
		assertEquals("green", row.getText().toString());
		assertEquals(Data.colors[2], row.getCurrentTextColor());
		LayoutInflater inflater = LayoutInflater.from(app);
		assertEquals(2 * ((TextView) inflater.inflate(R.layout.row, null)).getTextSize(), row.getTextSize(), 0.5f);

		// the spinner binds its selection again into the row it was given before
		TextView shown = (TextView) adapter.getView(0, null, parent);
		float size = shown.getTextSize();
		assertEquals(2 * ((TextView) inflater.inflate(android.R.layout.simple_spinner_item, null)).getTextSize(), size, 0.5f);
		// A reused row keeps the doubled size rather than doubling it again, while its colour
		// changes to the new position.
		assertEquals(size, ((TextView) adapter.getView(1, shown, parent)).getTextSize(), 0.5f);
		assertEquals(Data.colors[1], shown.getCurrentTextColor());
	}

	@Test
	public void theExitQuestionClosesAtOnceWithoutAReader() {
		ConfirmExit confirm = Robolectric.buildActivity(ConfirmExit.class).setup().get();
		assertTrue(confirm.isFinishing());
	}
}
