package gruv.romeo.romeo_eng;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher as Android would, then saves a screenshot of the reader to
 * target/reader.png and prints the page shown. Run it with: mvn test -Dtest=StartReader
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartReader {

	@Test
	public void start() throws Exception {
		MainActivity reader = Host.launch().get();
		Bitmap shot = Host.frame(reader.getWindow().getDecorView());
		try (FileOutputStream out = new FileOutputStream("target/reader.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Reader open on page " + (reader.getCurrentPageNumber() + 1) + " of "
				+ (reader.getPagesCount() + 1) + "; screenshot in target/reader.png");
	}
}
