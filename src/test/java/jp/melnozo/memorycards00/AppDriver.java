package jp.melnozo.memorycards00;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/**
 * Starts MainActivity under Robolectric (the display fits the 480 x 1054 layout at scale 1), gives
 * its GameView the surface a device would, touches it and waits on its loop.
 */
class AppDriver {
	final ActivityController<MainActivity> controller;
	/** every state the loop was seen in since the last wait began */
	final Set<Integer> seen = new HashSet<>();

	AppDriver() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Starts MainActivity from a saved state, as Android does after it ended the app. */
	AppDriver(Bundle saved) {
		controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
	}

	MainActivity activity() {
		return controller.get();
	}

	TestSurface surface() {
		return Shadow.extract(activity().gameView);
	}

	GameView game() {
		return activity().gameView;
	}

	AppDriver start() {
		surface().create();
		return waitFor(10).drawn();
	}

	void stop() {
		surface().destroy();
	}

	static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	AppDriver tap(float x, float y) {
		tap(game(), x, y);
		return this;
	}

	/** Lets the game's clock and the main looper run until the loop is in state. */
	AppDriver waitFor(int state) {
		seen.clear();
		long end = System.nanoTime() + 60_000_000_000L;
		while (game().getState() != state) {
			seen.add(game().getState());
			if (System.nanoTime() > end) {
				stop();
				throw new AssertionError("state " + state + " not reached; seen " + seen);
			}
			step();
		}
		return this;
	}

	/** Waits until two more frames are posted. */
	AppDriver drawn() {
		int frames = surface().frames() + 2;
		while (surface().frames() < frames) {
			step();
		}
		return this;
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			fail();
		}
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the level at the title button with the given index (0 EASY, 1 NORMAL, 2 HARD). */
	AppDriver play(int level) {
		return tap(107 + 133 * level, 462).waitFor(102);
	}

	void tapSlot(int slot) {
		android.graphics.RectF rect = game().getManagerCards().getCardRectF(slot);
		tap(rect.centerX(), rect.centerY());
	}

	/** A face-down pair's slots. */
	int[] findPair() {
		int[] ids = game().getManagerCards().getCardIds();
		int[] states = game().getManagerCards().getCardStates();
		for (int i = 0; i < 36; i++) {
			for (int j = i + 1; j < 36; j++) {
				if (states[i] == 0 && states[j] == 0 && (ids[i] - ids[j]) % 13 == 0) {
					return new int[] {i, j};
				}
			}
		}
		return null;
	}

	/** A private int array of the object, such as the computer's memory. */
	static int[] field(Object object, String name) {
		try {
			java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (int[]) field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** True where the screen at (x, y) shows the drawable's pixel at (px, py). */
	boolean shows(int drawable, int px, int py, int x, int y) {
		Bitmap image = BitmapFactory.decodeResource(activity().getResources(), drawable);
		return close(image.getPixel(px, py), surface().screen().getPixel(x, y));
	}

	/** True where the screen shows the title's EASY button. */
	boolean showsTitle() {
		return shows(R.drawable.title, 107, 342, 107, 462);
	}

	static boolean close(int a, int b) {
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((a >> shift & 255) - (b >> shift & 255)) > 8) {
				return false;
			}
		}
		return true;
	}
}
