package TALRITRA.ProjectA7_1.MM_MGMR;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part: starts _Project, runs its main looper and feeds it taps and keys. */
final class Host {

	static ActivityController<_Project> start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		_Project.doPay = false;
		ActivityController<_Project> c = Robolectric.buildActivity(_Project.class).setup();
		idle(2000);
		return c;
	}

	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void tap(_Project p, int x, int y) {
		p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle(400);
	}

	static void key(_Project p, int code) {
		p.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(400);
	}

	/** Taps a cover, pause menu or options item. */
	static void item(_Project p, int i) {
		tap(p, 120, 105 + i * 36);
	}

	static void tapCell(_Project p, int cell) {
		tap(p, cell % 6 * 36 + 30, cell / 6 * 36 + 70);
	}

	/** Leaves one drop on the board, at the given cell and action. */
	static void onlyDrop(Game g, int cell, int action) {
		Arrays.fill(g.inkArray, null);
		g.changeInkAction(cell);
		g.inkArray[cell].setAction(action);
	}
}
