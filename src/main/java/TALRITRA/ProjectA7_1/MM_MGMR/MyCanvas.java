/*
 * Builds the game and its view, then drives them with a 50 ms tick posted on the view's own
 * handler. Each tick runs one step of logic and asks for a redraw, and onDraw hands the canvas to
 * MyView.paint.
 */
package TALRITRA.ProjectA7_1.MM_MGMR;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** The content view: it holds the game and its view, draws the current screen and drives the ticks. */
public class MyCanvas extends View {

	/**
	 * One antialiased paint with 14-pixel text, shared by every drawing call of the view.
	 */
	public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	static {
		paint.setTextSize(14);
	}
	public static final int TICK = 50;

	public Game game;
	public MyView view;

	private final Runnable tick = new Runnable() {
		public void run() {
			if (_Project.running) {
				view.logic();
				invalidate();
				// The tick is reposted only while _Project.running holds, so a tick that finds it
				// false ends the loop.
				postDelayed(this, TICK);
			}
		}
	};

	public MyCanvas(Context context) {
		super(context);
		setFocusable(true);
		game = new Game();
		view = new MyView(game);
		// Game and view need each other, so the view is made from the game first and then handed
		// back through init.
		game.init(view);
		view.setStateAndFadeOn(Game.STATE_LOGO);
		postDelayed(tick, TICK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		view.paint(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending tick so no step runs after the view is gone.
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	public void hideNotify() {
		view.hideNotify();
	}
}
