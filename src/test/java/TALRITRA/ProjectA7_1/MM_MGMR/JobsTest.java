/*
 * Drives the whole app under Robolectric, each test from a fresh _Project started through Host.
 * Taps and keys go in at screen positions, and the main looper is idled so ticks, fades and
 * handler messages run. Checks read Game's fields and static state, _Project's statics and the
 * saved preferences, read back through a new Game. Sounds are counted through the MediaPlayer
 * instances created.
 */
package TALRITRA.ProjectA7_1.MM_MGMR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.android.engine.tools.Util;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** One test a job of JOBS.md, through _Project as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	private ActivityController<_Project> c;
	private _Project p;
	private Game g;
	private final List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();

	private void start() {
		// The listener is set before the start, so every player the app creates is recorded and
		// sounds.size() is the number of sounds started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		c = Host.start();
		p = c.get();
		g = p.canvas.game;
	}

	private void buy() {
		// (55, 299) is the centre of the left button: the tool button in play and the buy button
		// on purchase screens.
		Host.tap(p, 55, 299);
	}

	private void answerDialog(int button) {
		// Idling after the click lets the order's answer reach the UI thread.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.idle(400);
	}

	@Test
	public void j1StartShowsTheCanvasFullScreenThenTheLogoThenTheCover() {
		// Built without Host.start, so the logo is still up before the looper is idled.
		p = Robolectric.buildActivity(_Project.class).setup().get();
		assertTrue(shadowOf(p).getContentView() instanceof MyCanvas);
		assertTrue((p.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(p.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(_Project.purchase != null);
		assertEquals(Game.STATE_LOGO, Game.state);
		Host.idle(2000);
		assertEquals(Game.STATE_COVER, Game.state);
	}

	@Test
	public void j2CoverItemsOpenTheirScreensAndBackOnTheCoverCloses() {
		start();
		byte[] screens = { Game.STATE_STANDARD, Game.STATE_PICTURE, Game.STATE_PAY_MENU, Game.STATE_SCORE,
				Game.STATE_HELP, Game.STATE_ABOUT };
		// Items go from 5 down to 0, so the game comes last, since its BACK opens the pause menu
		// rather than the cover.
		for (int i = 5; i >= 0; i--) {
			Host.item(p, i);
			assertEquals(screens[i], Game.state);
			Host.key(p, KeyEvent.KEYCODE_BACK);
		}
		assertEquals(Game.STATE_MENU, Game.state);
		Host.item(p, 2);
		assertEquals(Game.STATE_COVER, Game.state);
		Host.key(p, KeyEvent.KEYCODE_BACK);
		// BACK on the cover finishes the activity.
		assertTrue(p.isFinishing());
	}

	@Test
	public void j3TapsGrowAndBurstDropsWhoseSmallInksFlyAndHitOthers() {
		start();
		Host.item(p, 0);
		// Drops sit at cells 0 and 2, both at action 1. The first tap grows cell 0 to action 0
		// without a sound, and the second bursts it.
		Host.onlyDrop(g, 0, 1);
		g.changeInkAction(2);
		g.inkArray[2].setAction(1);
		Host.tapCell(p, 0);
		assertEquals(0, g.inkArray[0].getAction());
		assertEquals(0, sounds.size());
		Host.tapCell(p, 0);
		// Two taps cost two inks, and the burst scores 100 and plays one sound.
		assertEquals(8, g.inkNumber);
		assertEquals(100, g.inkScore);
		assertTrue(g.inkArray[0] == null && g.showSmallInk[0]);
		assertEquals(1, sounds.size());
		assertTrue(sounds.get(0).getDataSource() != null);
		// The downward small ink started at the cell's centre, y 70, and has moved in whole
		// SMALLINKSPEED steps.
		int y = g.smallInkArray[0][1].y;
		assertTrue(y > 70 && (y - 70) % Game.SMALLINKSPEED == 0);
		// After a second the small inks are done, and the one flying right has hit cell 2,
		// lowering its action to 0.
		Host.idle(1000);
		assertTrue(g.checkSmallInk());
		assertEquals(0, g.inkArray[2].getAction());
	}

	@Test
	public void j4AClearedBoardShowsThePictureThenTheNextLevelsDropsAppear() {
		start();
		Host.item(p, 0);
		// A single drop at action 0 bursts on one tap and clears the board.
		Host.onlyDrop(g, 14, 0);
		Host.tapCell(p, 14);
		Host.idle(1000);
		assertEquals(Game.STATE_PICTURE, Game.state);
		assertTrue(p.canvas.view.bigPicture && g.showPicturePart[0][0]);
		// Reading into a fresh Game checks what the preferences hold.
		Game saved = new Game();
		g.mo.loadData((byte) 2, saved);
		assertTrue(saved.showPicturePart[0][0]);
		// Any tap on the picture after a cleared level starts the next one.
		Host.tap(p, 120, 160);
		assertEquals(Game.STATE_STANDARD, Game.state);
		assertEquals(1, g.levelNumber);
		assertFalse(g.showInk[35]);
		// The new level's drops appear one at a time, the last within four seconds.
		Host.idle(4000);
		assertTrue(g.showInk[35]);
	}

	@Test
	public void j5NoInkLeftEndsOnTheScoreTable() {
		start();
		Host.item(p, 0);
		// At action 3 with one ink left, the tap spends the ink without clearing the board, so the
		// game ends.
		Host.onlyDrop(g, 0, 3);
		g.inkNumber = 1;
		g.inkScore = 700;
		Host.tapCell(p, 0);
		assertEquals(Game.STATE_SCORE, Game.state);
		// The score goes to the top of the table, with the level counted from one.
		assertEquals(700, g.scoreArray[0]);
		assertEquals(1, g.levelArray[0]);
	}

	@Test
	public void j6TheToolLowersTheDropsOrOpensTheToolsPurchaseFromTheGame() {
		start();
		Host.item(p, 0);
		// With one tool, the first press lowers the drop from action 3 to 2.
		Host.onlyDrop(g, 0, 3);
		g.toolsNumber = 1;
		buy();
		assertEquals(2, g.inkArray[0].getAction());
		assertEquals(0, g.toolsNumber);
		// With no tools left, the press opens the tools purchase.
		buy();
		assertEquals(Game.STATE_PAY_INFO, Game.state);
		assertEquals(Game.PAY_TOOLS, g.payIndex);
		assertTrue(p.canvas.view.touchTools);
		// The order is unpaid, so play resumes with both flags off.
		buy();
		assertEquals(Game.STATE_STANDARD, Game.state);
		assertFalse(p.canvas.view.touchTools || _Project.doPay);
	}

	@Test
	public void j7BackOrPausingOpensThePauseMenuAndTheOptionTurnsSoundOff() {
		start();
		Host.item(p, 0);
		Host.key(p, KeyEvent.KEYCODE_BACK);
		assertEquals(Game.STATE_MENU, Game.state);
		Host.item(p, 0);
		assertEquals(Game.STATE_STANDARD, Game.state);
		// Pausing the activity during play opens the pause menu.
		c.pause().resume();
		Host.idle(400);
		assertEquals(Game.STATE_MENU, Game.state);
		// Item 1 opens the options, and its item 0 turns sound off, so no player is made; a second
		// toggle turns sound back on.
		Host.item(p, 1);
		Host.item(p, 0);
		assertFalse(g.mo.isVoiceOn);
		g.mo.voiceStart((byte) 2);
		assertEquals(0, sounds.size());
		Host.item(p, 0);
		g.mo.voiceStart((byte) 2);
		assertEquals(1, sounds.size());
	}

	@Test
	public void j8HelpAndAboutShowTheirTextsWrappedToTheirAreas() {
		start();
		for (int i = 4; i <= 5; i++) {
			Host.item(p, i);
			// Joined lines equal the file's text without its newlines, and no line is wider than
			// the text area.
			String text = Util.readTextFileUnicode(i == 4 ? "info/info_help.bmt" : "info/info_about.bmt");
			assertEquals(text.replace("\n", ""), String.join("", g.strText[0]));
			for (String line : g.strText[0]) {
				assertTrue(MyCanvas.paint.measureText(line) <= g.textDrawAreaW);
			}
			Host.key(p, KeyEvent.KEYCODE_BACK);
		}
		// A missing asset reads as null.
		assertEquals(null, Util.readTextFileUnicode("info/none.bmt"));
	}

	@Test
	public void j9ShopPagesPayInfoAndGiftPacksEndUnpaid() {
		start();
		Host.item(p, 2);
		// (172, 65) is the centre of page 1.
		Host.tap(p, 172, 65);
		assertEquals(1, g.menuIndex);
		buy();
		assertEquals(Game.STATE_PAY_INFO, Game.state);
		assertEquals(1, g.payIndex);
		// The purchase is unpaid here, so the second buy returns to the shop with nothing granted.
		buy();
		assertEquals(Game.STATE_PAY_MENU, Game.state);
		assertFalse(g.payStart || _Project.doPay);
		// (68, 229) and (172, 229) are the centres of the two gift packs, and each tap raises a
		// dialog answered below.
		Host.tap(p, 68, 229);
		assertEquals(Game.PAY_NEW_1, g.payIndex);
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		Host.tap(p, 172, 229);
		assertEquals(Game.PAY_SUPER_1, g.payIndex);
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(_Project.doPay);
		// Neither answer grants a pack: the first-pack flags stay, and no tools or start inks are
		// added.
		assertTrue(g.isFirstNew && g.isFirstSuper);
		assertEquals(0, g.toolsNumber + g.initInt);
	}

	@Test
	public void j10PaidOrdersReachPayNext() {
		start();
		// From here every order is paid.
		_Project.purchase.setPaid(true);
		Host.item(p, 2);
		for (int k = 1; k <= 3; k++) {
			// Pages 1 to 3 in turn: select the page, open its purchase, buy.
			Host.tap(p, 68 + k % 2 * 104, 65 + k / 2 * 36);
			buy();
			buy();
			assertEquals(Game.STATE_PAY_MENU, Game.state);
		}
		assertTrue(g.payStart && g.payDouble);
		// New and super packs alternate, twice each, so each pack goes past its first order.
		for (int k = 0; k < 4; k++) {
			Host.tap(p, 68 + k % 2 * 104, 229);
			answerDialog(AlertDialog.BUTTON_POSITIVE);
		}
		assertFalse(g.isFirstNew || g.isFirstSuper);
		Game saved = new Game();
		g.mo.loadData((byte) 3, saved);
		// The saved totals are the sums of what the paid orders granted.
		assertArrayEquals(new int[] { 5 + 5 + 66, 10 + 108 }, new int[] { saved.toolsNumber, saved.initInt });
	}

	@Test
	public void j11StoryPlayPastTheFifthLevelNeedsTheLevelPurchase() {
		start();
		for (boolean paid : new boolean[] { false, true }) {
			Host.item(p, 0);
			// Level index 4 is the fifth level, where the level purchase is required.
			g.levelNumber = 4;
			Host.onlyDrop(g, 0, 0);
			Host.tapCell(p, 0);
			Host.idle(1000);
			assertEquals(Game.STATE_PAY_INFO, Game.state);
			assertEquals(Game.PAY_LEVEL, g.payIndex);
			_Project.purchase.setPaid(paid);
			buy();
			// Unpaid, nothing is granted and the cover is shown; paid, the purchase goes through.
			assertEquals(paid, g.payLevel || g.showPicturePart[0][4] || Game.state != Game.STATE_COVER);
		}
		assertEquals(Game.STATE_PICTURE, Game.state);
		assertTrue(g.payLevel && g.showPicturePart[0][4] && p.canvas.view.bigPicture);
		Host.tap(p, 120, 160);
		assertEquals(Game.STATE_STANDARD, Game.state);
		// After the paid purchase, the picture leads on to level index 5.
		assertEquals(5, g.levelNumber);
	}

	@Test
	public void j12ScoresPartsAndPurchasesAreThereOnANewStart() {
		start();
		g.doScore(900);
		g.showPicturePart[3][2] = true;
		g.mo.saveData((byte) 2, g);
		// payNext is called directly to grant the PAY_DOUBLE order.
		g.payIndex = Game.PAY_DOUBLE;
		g.payNext();
		// Finishing and destroying the activity, then starting anew, loads everything from the
		// preferences.
		p.finish();
		c.destroy();
		start();
		assertEquals(900, g.scoreArray[0]);
		assertTrue(g.showPicturePart[3][2] && g.payDouble);
		assertFalse(g.payStart);
	}

	@Test
	public void j13TheLevelPriceFollowsTheCarrier() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Each operator code gives its own SIMType and its own first price and send count.
		shadowOf(tm).setSimOperator("46000");
		start();
		assertEquals(10086, p.SIMType);
		assertArrayEquals(new byte[] { 4, 1 }, new byte[] { g.payTypePrice[0], g.paySendNum[0] });
		shadowOf(tm).setSimOperator("46001");
		start();
		assertEquals(10010, p.SIMType);
		assertArrayEquals(new byte[] { 2, 2 }, new byte[] { g.payTypePrice[0], g.paySendNum[0] });
	}

	@Test
	public void j14TiltReadingsLandInTheFields() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start();
		// A reading of (1, 2, 3) is stored negated.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 1, 2, 3 }).build());
		assertArrayEquals(new float[] { -1, -2, -3 }, new float[] { p.ssX, p.ssY, p.ssZ }, 0);
	}

	@Test
	public void j16PicturesShowTheirRevealedPartsAndTheCurrentOneLarge() {
		start();
		g.showPicturePart[0][0] = true;
		g.showPicturePart[9][4] = true;
		Host.item(p, 1);
		Canvas canvas = new Canvas();
		p.canvas.draw(canvas);
		// Ten pictures of five parts with two revealed leave 48 grey strips.
		assertEquals(48, shadowOf(canvas).getRectPaintHistoryCount());
		p.canvas.view.bigPicture = true;
		canvas = new Canvas();
		p.canvas.draw(canvas);
		// The large picture is picture 0 with part 0 revealed, leaving 4 grey strips.
		assertEquals(4, shadowOf(canvas).getRectPaintHistoryCount());
	}
}
