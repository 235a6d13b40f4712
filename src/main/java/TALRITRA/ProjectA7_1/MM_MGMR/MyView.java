/*
 * Turns Game's state into drawing and input for a 240x320 screen. Every screen change goes through
 * setStateAndFadeOn or setStateAndUpdateRes, which reset the menu index, rebuild the screen's
 * texts and switch Game.isLogicOn. While a fade runs, logic() only counts it down, and
 * pointerPressed and keyPressed ignore input. In play, logic() reveals drops, moves small inks,
 * checks hits and chooses between game over, level clear and going on, while paint() reads the
 * same Game fields each frame.
 */
package TALRITRA.ProjectA7_1.MM_MGMR;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.android.engine.sprite.SpriteData;
import com.android.engine.sprite.SpriteX;
import com.android.engine.tools.ToolFile;

import java.io.DataInputStream;

/**
 * The screens and the input of the game, laid out for 240x320: what each Game.state draws, and
 * what a tap or a key does there. The images come from the packed archive res.pak.
 */
public class MyView {

	/**
	 * These offsets move all drawing through the canvas translate; the fade overlay is drawn after
	 * the restore and ignores them.
	 */
	public int xExcursion, yExcursion;
	/**
	 * isUseTools lights the tool button until the next tap on a drop. touchTools marks that the
	 * tools purchase was opened from play. bigPicture picks the single current picture over the
	 * grid of all pictures.
	 */
	public boolean showTeach, showConKill, showAllKill, isUseTools, touchTools, bigPicture;
	public SpriteX inkSpd, smallInkSpd, flashSpx;
	private Bitmap logo;
	private Bitmap[] pictures = new Bitmap[10];

	private final Game game;
	/**
	 * Ticks of fade left; while above zero the logic is off and a black overlay is drawn.
	 */
	private int fade;
	/**
	 * Five ticks of 50 ms: the overlay alpha goes 255, 204, 153, 102, 51 as fade counts down.
	 */
	private static final int FADE_TIME = 5;
	private static final int LOGO_TIME = 20;
	/**
	 * A square of six by six cells of INKDISTANCE from (12, 52); small inks leaving it are
	 * dropped, and taps inside it pick a cell.
	 */
	private static final int[] BOARD = { 12, 52, 6 * Game.INKDISTANCE, 6 * Game.INKDISTANCE };
	/**
	 * Shared bottom buttons as x, y, w, h: the left one is the tool or buy button, and the right
	 * one acts as BACK.
	 */
	private static final int[] LEFT_BUTTON = { 10, 284, 90, 30 }, RIGHT_BUTTON = { 140, 284, 90, 30 };
	private static final int[] PACK_NEW = { 20, 214, 96, 30 }, PACK_SUPER = { 124, 214, 96, 30 };
	/**
	 * Per small-ink direction j: 0 up, 1 down, 2 left, 3 right.
	 */
	private static final int[] DX = { 0, 0, -1, 1 }, DY = { -1, 1, 0, 0 };
	private static final String[] COVER_ITEMS = { "开始游戏", "图画", "商店", "排行榜", "帮助", "关于" };
	/**
	 * Cover item i opens COVER_STATES[i], except item 0, which select handles apart to start a new
	 * game.
	 */
	private static final byte[] COVER_STATES = { Game.STATE_STANDARD, Game.STATE_PICTURE, Game.STATE_PAY_MENU,
			Game.STATE_SCORE, Game.STATE_HELP, Game.STATE_ABOUT };
	private static final String[] MENU_ITEMS = { "继续游戏", "选项", "返回主页" };

	public MyView(Game game) {
		this.game = game;
		// All images are read by name from one open archive stream, which is closed after the ten
		// pictures.
		ToolFile tf = new ToolFile();
		DataInputStream in = tf.fileOpen("res.pak");
		inkSpd = new SpriteX(new SpriteData("ink.spx", image(tf.fileReadData(in, "ink.png"))));
		smallInkSpd = new SpriteX(new SpriteData("smallink.spx", image(tf.fileReadData(in, "smallink.png"))));
		flashSpx = new SpriteX(new SpriteData("flash.spx", image(tf.fileReadData(in, "flash.png"))));
		// The combo flash is centred on the 240x320 screen.
		flashSpx.setPosition(120, 160);
		logo = image(tf.fileReadData(in, "logo.png"));
		for (int i = 0; i < pictures.length; i++) {
			pictures[i] = image(tf.fileReadData(in, "pic" + i + ".png"));
		}
		tf.fileClose(in);
	}

	private static Bitmap image(byte[] b) {
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/** Changes the screen at once, making its texts, with the logic on. */
	public void setStateAndUpdateRes(byte s) {
		// Old texts go first, so a screen without texts shows none of the last one's.
		game.releaseText();
		game.setState(s);
		game.menuIndex = 0;
		switch (s) {
		case Game.STATE_HELP:
			game.createText(Game.TEXT_TYPE_HELP);
			break;
		case Game.STATE_ABOUT:
			game.createText(Game.TEXT_TYPE_ABOUT);
			break;
		case Game.STATE_PAY_MENU:
			game.createText(Game.TEXT_TYPE_PAYMENU);
			break;
		case Game.STATE_PAY_INFO:
			game.createText(Game.TEXT_TYPE_PAYINFO);
			break;
		}
		// Logic turns on here; setStateAndFadeOn turns it off again right after to hold it through
		// the fade.
		Game.isLogicOn = true;
	}

	/** Changes the screen and fades it in; the logic is back on when the fade is done. */
	public void setStateAndFadeOn(byte s) {
		setStateAndUpdateRes(s);
		Game.isLogicOn = false;
		fade = FADE_TIME;
	}

	/** One tick of the game. */
	public void logic() {
		if (fade > 0) {
			// The tick that ends the fade only turns logic back on; game work starts on the next
			// one.
			if (--fade == 0) {
				Game.isLogicOn = true;
			}
			return;
		}
		if (!Game.isLogicOn) {
			return;
		}
		// game.count counts only ticks with logic on, so fade ticks do not shorten the logo's
		// time.
		game.count++;
		if (Game.state == Game.STATE_LOGO && game.count > LOGO_TIME) {
			setStateAndFadeOn(Game.STATE_COVER);
		} else if (Game.state == Game.STATE_STANDARD) {
			play();
		}
	}

	private void play() {
		// One more drop is shown every second tick, in index order, so from index 0 a board of n
		// drops is all shown after 2n ticks.
		if (game.showInkIndex < game.showInk.length && ++game.showInkCount % 2 == 0) {
			game.showInk[game.showInkIndex++] = true;
		}
		for (int i = 0; i < game.showSmallInk.length; i++) {
			for (int j = 0; game.showSmallInk[i] && j < 4; j++) {
				SpriteX s = game.smallInkArray[i][j];
				if (s != null) {
					// A small ink moves SMALLINKSPEED per tick along its direction; direction 1,
					// for example, raises y by one step.
					s.setPosition(s.x + DX[j] * Game.SMALLINKSPEED, s.y + DY[j] * Game.SMALLINKSPEED);
					// Once off the board the small ink is cleared, so later ticks and paint skip
					// it.
					if (!in(s.x, s.y, BOARD)) {
						game.smallInkArray[i][j] = null;
					}
				}
			}
		}
		game.checkCollide();
		// The combo flash runs until its animation wraps to the start, then both combo flags drop.
		if ((showConKill || showAllKill) && flashSpx.update()) {
			showConKill = false;
			showAllKill = false;
		}
		// While checkSmallInk is false the board is not judged this tick.
		if (!game.checkSmallInk()) {
			return;
		}
		// Any drop left means play goes on, unless the inks are spent, which ends the game on the
		// score table. Only an empty board reaches levelClear.
		for (SpriteX ink : game.inkArray) {
			if (ink != null) {
				if (game.inkNumber <= 0) {
					game.releaseLevelInk();
					game.doScore(game.inkScore);
					setStateAndFadeOn(Game.STATE_SCORE);
				}
				return;
			}
		}
		levelClear();
	}

	/** The board is empty: the level's picture part, or the level purchase after the fifth level. */
	private void levelClear() {
		game.releaseLevelInk();
		// Level n opens part n % 5 of picture n / 5, so level 7 gives part 2 of picture 1.
		game.indexPicturePart = game.levelNumber % 5;
		// From level index 4 on, without the level purchase, the part is not revealed here and the
		// purchase screen opens instead.
		if (game.levelNumber >= 4 && !game.payLevel) {
			game.payIndex = Game.PAY_LEVEL;
			setStateAndFadeOn(Game.STATE_PAY_INFO);
			return;
		}
		game.showPicturePart[game.levelNumber / 5][game.indexPicturePart] = true;
		// The revealed part is saved at once, so it survives a restart.
		game.mo.saveData((byte) 2, game);
		bigPicture = true;
		// isCanTouch lets the next tap or BACK on the picture start the next level.
		game.isCanTouch = true;
		setStateAndFadeOn(Game.STATE_PICTURE);
	}

	private void nextLevel() {
		game.levelNumber++;
		game.initLevel();
		// Clearing isCanTouch makes BACK on a later picture screen go to the cover.
		game.isCanTouch = false;
		bigPicture = false;
		setStateAndFadeOn(Game.STATE_STANDARD);
	}

	public void hideNotify() {
		// Only play is paused; other screens stay as they are.
		if (Game.state == Game.STATE_STANDARD) {
			setStateAndFadeOn(Game.STATE_MENU);
		}
	}

	public void keyPressed(int keyCode) {
		// BACK is ignored during fades.
		if (Game.isLogicOn && keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
	}

	/** BACK: leaves a screen for the one it came from. */
	private void back() {
		switch (Game.state) {
		case Game.STATE_COVER:
			_Project.instance.finish();
			break;
		case Game.STATE_STANDARD:
		case Game.STATE_OPTIONS:
			setStateAndFadeOn(Game.STATE_MENU);
			break;
		case Game.STATE_MENU:
			setStateAndFadeOn(Game.STATE_STANDARD);
			break;
		case Game.STATE_PAY_INFO:
			game.payLast();
			break;
		// Without isCanTouch, as when the pictures were opened from the cover, this falls through
		// to the cover.
		case Game.STATE_PICTURE:
			if (game.isCanTouch) {
				nextLevel();
				break;
			}
		default:
			setStateAndFadeOn(Game.STATE_COVER);
		}
	}

	/**
	 * Menu item i as x, y, w, h: 120 wide and 30 high, every 36 pixels from y 90, so item 2 spans
	 * y 162 to 191.
	 */
	private static int[] item(int i) {
		return new int[] { 60, 90 + i * 36, 120, 30 };
	}

	/**
	 * Shop pages sit in two columns 96 wide, in rows every 36 pixels from y 50, so page 3 starts
	 * at (124, 86).
	 */
	private static int[] payItem(int i) {
		return new int[] { 20 + i % 2 * 104, 50 + i / 2 * 36, 96, 30 };
	}

	/**
	 * Half-open test: the right and bottom edges count as outside.
	 */
	private static boolean in(int x, int y, int[] r) {
		return x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3];
	}

	/**
	 * These screens draw the right button and let it act as BACK.
	 */
	private static boolean hasBackButton(byte s) {
		return s != Game.STATE_LOGO && s != Game.STATE_COVER && s != Game.STATE_PICTURE;
	}

	public void pointerPressed(int x, int y) {
		if (!Game.isLogicOn) {
			return;
		}
		// The right button is checked first, so it wins over anything under it.
		if (hasBackButton(Game.state) && in(x, y, RIGHT_BUTTON)) {
			back();
			return;
		}
		switch (Game.state) {
		case Game.STATE_COVER:
		case Game.STATE_MENU:
		case Game.STATE_OPTIONS:
			// Only the first item hit is taken.
			for (int i = 0; i < game.menuItemNumber; i++) {
				if (in(x, y, item(i))) {
					select(i);
					break;
				}
			}
			break;
		case Game.STATE_PICTURE:
			back();
			break;
		case Game.STATE_STANDARD:
			// The cell index is row times six plus column, counted from the board's corner. It can
			// fall outside 0 to 35 when the tap misses the board, so it is read only after the
			// in(BOARD) test.
			int i = (y - BOARD[1]) / Game.INKDISTANCE * 6 + (x - BOARD[0]) / Game.INKDISTANCE;
			if (in(x, y, LEFT_BUTTON)) {
				useTools();
			} else if (in(x, y, BOARD) && game.inkNumber > 0
					&& game.showInk[i]) {
				// A tap costs one ink even when it does not burst the drop, and it clears the tool
				// highlight.
				game.inkNumber--;
				isUseTools = false;
				game.changeInkAction(i);
			}
			break;
		case Game.STATE_PAY_MENU:
			// A tap on a page only selects it; the left button then opens that page's purchase.
			for (int k = 0; k < game.strPayMenu.length; k++) {
				if (in(x, y, payItem(k))) {
					game.menuIndex = (byte) k;
				}
			}
			if (in(x, y, LEFT_BUTTON)) {
				game.payIndex = game.menuIndex;
				setStateAndFadeOn(Game.STATE_PAY_INFO);
			} else if (in(x, y, PACK_NEW)) {
				game.payIndex = game.isFirstNew ? Game.PAY_NEW_1 : Game.PAY_NEW_2;
				_Project.doPay = true;
			} else if (in(x, y, PACK_SUPER)) {
				game.payIndex = game.isFirstSuper ? Game.PAY_SUPER_1 : Game.PAY_SUPER_2;
				_Project.doPay = true;
			}
			break;
		case Game.STATE_PAY_INFO:
			if (in(x, y, LEFT_BUTTON)) {
				// Raises _Project.doPay for the order in game.payIndex.
				_Project.doPay = true;
			}
			break;
		}
	}

	private void select(int i) {
		// Branch order matters: the cover tests come first, then the options, where any item
		// toggles sound. Only the pause menu reaches the index tests below.
		if (Game.state == Game.STATE_COVER && i == 0) {
			game.levelNumber = 0;
			// The teaching hint shows only while the best score is still zero.
			showTeach = game.scoreArray[0] == 0;
			game.initLevel();
			setStateAndFadeOn(Game.STATE_STANDARD);
		} else if (Game.state == Game.STATE_COVER) {
			setStateAndFadeOn(COVER_STATES[i]);
		} else if (Game.state == Game.STATE_OPTIONS) {
			game.mo.isVoiceOn = !game.mo.isVoiceOn;
		} else if (i == 2) {
			game.releaseLevelInk();
			setStateAndFadeOn(Game.STATE_COVER);
		} else {
			setStateAndFadeOn(i == 0 ? Game.STATE_STANDARD : Game.STATE_OPTIONS);
		}
	}

	/** The tool lowers every drop a step; with none left, the tools purchase from the game. */
	private void useTools() {
		// With tools left, game.inkUp lowers the drops and the button stays lit until a drop is
		// tapped.
		if (game.toolsNumber > 0) {
			isUseTools = true;
			game.inkUp();
		} else {
			touchTools = true;
			game.payIndex = Game.PAY_TOOLS;
			setStateAndFadeOn(Game.STATE_PAY_INFO);
		}
	}

	public void paint(Canvas c) {
		Paint p = MyCanvas.paint;
		// The background is filled before the translate, so the offsets never uncover the screen
		// edge.
		c.drawColor(0xfff4ecdc);
		c.save();
		c.translate(xExcursion, yExcursion);
		switch (Game.state) {
		case Game.STATE_LOGO:
			c.drawBitmap(logo, 120 - logo.getWidth() / 2, 160 - logo.getHeight() / 2, p);
			break;
		case Game.STATE_COVER:
		case Game.STATE_MENU:
		case Game.STATE_OPTIONS:
			for (int i = 0; i < game.menuItemNumber; i++) {
				// The options line shows its label with an on or off suffix and lights up while
				// sound is on.
				String s = Game.state == Game.STATE_COVER ? COVER_ITEMS[i]
						: Game.state == Game.STATE_MENU ? MENU_ITEMS[i]
								: game.strOptions[i] + (game.mo.isVoiceOn ? ":开" : ":关");
				button(c, s, item(i), Game.state == Game.STATE_OPTIONS && game.mo.isVoiceOn);
			}
			break;
		case Game.STATE_STANDARD:
			text(c, "墨滴:" + game.inkNumber + "  分数:" + game.inkScore + "  第" + (game.levelNumber + 1) + "关", 10, 30);
			for (int i = 0; i < game.inkArray.length; i++) {
				if (game.showInk[i] && game.inkArray[i] != null) {
					game.inkArray[i].paint(c, p);
				}
				for (int j = 0; game.showSmallInk[i] && j < 4; j++) {
					if (game.smallInkArray[i][j] != null) {
						game.smallInkArray[i][j].paint(c, p);
					}
				}
			}
			if (showConKill || showAllKill) {
				flashSpx.paint(c, p);
				text(c, showAllKill ? "满贯" : "连击", 106, 165);
			}
			button(c, "道具" + game.toolsNumber, LEFT_BUTTON, isUseTools);
			break;
		case Game.STATE_PICTURE:
			// bigPicture draws only picture levelNumber / 5, large; otherwise all ten are drawn in
			// two rows of five.
			if (bigPicture) {
				picture(c, game.levelNumber / 5, 20, 40, 200, 240);
			} else {
				for (int i = 0; i < pictures.length; i++) {
					picture(c, i, 10 + i % 5 * 45, 60 + i / 5 * 100, 40, 80);
				}
			}
			break;
		case Game.STATE_SCORE:
			for (int i = 0; i < game.scoreArray.length; i++) {
				text(c, (i + 1) + ".  " + game.scoreArray[i] + "  第" + game.levelArray[i] + "关", 40, 100 + i * 30);
			}
			break;
		case Game.STATE_PAY_MENU:
			for (int i = 0; i < game.strPayMenu.length; i++) {
				button(c, game.strPayMenu[i], payItem(i), i == game.menuIndex);
			}
			button(c, game.isFirstNew ? "新手礼包1" : "新手礼包2", PACK_NEW, false);
			button(c, game.isFirstSuper ? "特惠礼包1" : "特惠礼包2", PACK_SUPER, false);
		// With no break above, the shop also draws the buy button of the purchase screen.
		case Game.STATE_PAY_INFO:
			button(c, "购买", LEFT_BUTTON, false);
			break;
		}
		// Text page: the order on the purchase screen, the selected page minus one in the shop, so
		// shop page 0 has no text, and page 0 elsewhere, as for help and about.
		int page = Game.state == Game.STATE_PAY_INFO ? game.payIndex
				: Game.state == Game.STATE_PAY_MENU ? game.menuIndex - 1 : 0;
		// Null texts or an out-of-range page draw nothing.
		if (game.strText != null && page >= 0 && page < game.strText.length) {
			for (int k = 0; k < game.strText[page].length; k++) {
				text(c, game.strText[page][k], game.textDrawX, game.textDrawY + 14 + k * 16);
			}
		}
		if (hasBackButton(Game.state)) {
			button(c, Game.state == Game.STATE_STANDARD ? "菜单" : "返回", RIGHT_BUTTON, false);
		}
		c.restore();
		// The overlay is drawn after restore, over the whole 240x320 area.
		if (fade > 0) {
			p.setColor(Color.argb(255 * fade / FADE_TIME, 0, 0, 0));
			c.drawRect(0, 0, 240, 320, p);
		}
	}

	/** Picture n in five upright parts: the revealed ones from its image, the others grey. */
	private void picture(Canvas c, int n, int x, int y, int w, int h) {
		Paint p = MyCanvas.paint;
		Bitmap b = pictures[n];
		for (int j = 0; j < 5; j++) {
			// Strip j spans a fifth of the width: at x 10 with w 40 the strips start at 10, 18,
			// 26, 34 and 42.
			Rect dst = new Rect(x + j * w / 5, y, x + (j + 1) * w / 5, y + h);
			if (game.showPicturePart[n][j]) {
				// The same fifth of the source bitmap is scaled into the strip.
				c.drawBitmap(b, new Rect(j * b.getWidth() / 5, 0, (j + 1) * b.getWidth() / 5, b.getHeight()), dst, p);
			} else {
				// Each hidden part is drawn as one grey rectangle.
				p.setColor(0xffa0a0a0);
				c.drawRect(dst, p);
			}
		}
	}

	private void button(Canvas c, String s, int[] r, boolean on) {
		Paint p = MyCanvas.paint;
		p.setColor(on ? 0xff804020 : 0xffd8c8a0);
		c.drawRect(r[0], r[1], r[0] + r[2], r[1] + r[3], p);
		p.setColor(on ? Color.WHITE : Color.BLACK);
		// Text is centred across the button, with its baseline 5 pixels below the middle.
		c.drawText(s, r[0] + (r[2] - p.measureText(s)) / 2, r[1] + r[3] / 2 + 5, p);
	}

	private void text(Canvas c, String s, int x, int y) {
		// Sets black on the shared paint each time, as buttons leave other colours on it.
		MyCanvas.paint.setColor(Color.BLACK);
		c.drawText(s, x, y, MyCanvas.paint);
	}
}
