package gruv.romeo.romeo_eng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays Android's part: starts the activities the app asks for, stops the screen a new one covers
 * and brings it back when those above it close, and lets the main looper run.
 */
final class Host {

	/** Activities the app started that the host has not started yet, oldest first. */
	private static final ArrayDeque<Intent> started = new ArrayDeque<>();
	/** The open screens, the top one last. */
	private static final List<ActivityController<?>> screens = new ArrayList<>();
	private static final Set<ActivityController<?>> stopped = new HashSet<>();

	private Host() {
	}

	/** Forgets the app's singletons, which outlive a Robolectric test, and the open screens. */
	static void reset() throws Exception {
		Field data = Data.class.getDeclaredField("instance");
		data.setAccessible(true);
		data.set(null, null);
		TextPaginator.getInstance().reset();
		MainActivity.instance = null;
		FirstestWindow.instance = null;
		Wait.instance = null;
		LayoutMessure.measuredHeight = 0;
		started.clear();
		screens.clear();
		stopped.clear();
	}

	/** Runs the main looper and its clock, with background work going on, until the condition holds. */
	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			closeFinished();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Stops the screens that finished and brings back the one that is then on top. */
	private static void closeFinished() {
		for (ActivityController<?> screen : new ArrayList<>(screens)) {
			if (screen.get().isFinishing()) {
				screens.remove(screen);
				if (!stopped.remove(screen)) {
					screen.pause().stop();
				}
			}
		}
		if (!screens.isEmpty() && stopped.remove(screens.get(screens.size() - 1))) {
			screens.get(screens.size() - 1).restart().resume();
		}
	}

	/** The next activity the app started, or null. */
	static Intent nextStarted() {
		// Robolectric hands the newest first.
		ArrayDeque<Intent> fresh = new ArrayDeque<>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			fresh.addFirst(intent);
		}
		started.addAll(fresh);
		return started.poll();
	}

	/** Waits for the app to start an activity, starts it over the top screen and checks its type. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> follow(Class<T> expected) throws ClassNotFoundException {
		final Intent[] next = new Intent[1];
		until(() -> (next[0] = nextStarted()) != null);
		if (!screens.isEmpty()) {
			ActivityController<?> top = screens.get(screens.size() - 1);
			if (!top.get().isFinishing() && stopped.add(top)) {
				top.pause().stop();
			}
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next[0]).setup();
		screens.add(controller);
		if (!expected.isInstance(controller.get())) {
			throw new AssertionError("started " + controller.get());
		}
		return (ActivityController<T>) controller;
	}

	/** Starts the app from its launcher and returns the reader it opens. */
	static ActivityController<MainActivity> launch() throws ClassNotFoundException {
		screens.add(Robolectric.buildActivity(FirstestWindow.class).setup());
		follow(FirstWindow.class);
		return follow(MainActivity.class);
	}

	/** Follows the app's restart through its launcher to the new reader. */
	static ActivityController<MainActivity> restart() throws ClassNotFoundException {
		follow(FirstestWindow.class);
		follow(FirstWindow.class);
		return follow(MainActivity.class);
	}

	/** The user leaves a screen. */
	static void leave(ActivityController<?> screen) {
		screens.remove(screen);
		if (!stopped.remove(screen)) {
			screen.pause().stop();
		}
		screen.destroy();
		until(() -> true);
	}

	/** Draws a frame of the view, as the screen would. */
	static Bitmap frame(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A finger put down and lifted at x, then the turn animated to its end and drawn. */
	static void tap(View view, float x) {
		frame(view);
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		frame(view);
	}
}
