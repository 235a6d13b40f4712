/*
 * Each test starts the game through Host, takes its Game and view, sets their fields by hand and
 * calls one Game method, then checks the numbers and flags it leaves. Other tests check the
 * engine's sprite parser, asset reader and text wrap. setUp builds fresh state before every test,
 * so no test sees another's changes.
 */
package TALRITRA.ProjectA7_1.MM_MGMR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.android.engine.sprite.SpriteData;
import com.android.engine.tools.ToolFile;
import com.android.engine.tools.Util;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on: Game's, the engine's and the text wrap's. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private Game g;
	private MyView view;

	@Before
	public void setUp() {
		// initLevel runs after start so every test begins from a laid-out level.
		g = Host.start().get().canvas.game;
		view = g.view;
		g.initLevel();
	}

	@Test
	public void burstScoresStepUpAndCombosAddInksDoubledWithPayDouble() {
		// Each row gives levelInkNumber before the burst, the score the burst must give, and the
		// inks it must add; for example, row {9,200,1} expects 200 points and one combo ink, and
		// {30,400,0} keeps 400 points but adds no ink.
		int[][] steps = { { 0, 100, 0 }, { 9, 200, 1 }, { 19, 300, 3 }, { 29, 400, 5 }, { 30, 400, 0 } };
		// The second pass turns payDouble on and expects the same scores with the added inks
		// doubled.
		for (int twice = 1; twice <= 2; twice++) {
			g.payDouble = twice == 2;
			for (int[] s : steps) {
				g.levelInkNumber = s[0];
				// Set far above every row's count so the burst never counts as the level's last
				// drop, which is the all-clear case tested next.
				g.levelTotalInkNumber = 99;
				g.inkScore = 0;
				g.inkNumber = 0;
				view.showConKill = false;
				Host.onlyDrop(g, 0, 0);
				g.changeInkAction(0);
				assertEquals(s[1], g.inkScore);
				assertEquals(s[2] * twice, g.inkNumber);
				assertEquals(s[2] > 0, view.showConKill);
			}
		}
	}

	@Test
	public void theAllClearShowsOnEveryLevelAndGivesNoComboInk() {
		g.levelNumber = 1;
		g.initLevel();
		int drops = 0;
		for (Object ink : g.inkArray) {
			drops += ink == null ? 0 : 1;
		}
		// After initLevel, levelTotalInkNumber must equal the number of non-null drops in
		// inkArray.
		assertEquals(drops, g.levelTotalInkNumber);
		g.levelTotalInkNumber = 10;
		// With 9 of 10 drops already counted, this burst clears the level; 9 would give one combo
		// ink in the earlier test, but the all-clear must give none.
		g.levelInkNumber = 9;
		g.inkNumber = 0;
		Host.onlyDrop(g, 0, 0);
		g.changeInkAction(0);
		assertTrue(view.showAllKill);
		assertFalse(view.showConKill);
		assertEquals(0, g.inkNumber);
	}

	@Test
	public void aSmallInkHitsTheDropItOverlapsOnce() {
		Host.onlyDrop(g, 1, 2);
		g.showSmallInk[0] = true;
		g.smallInkArray[0][3].setPosition(56, 70);
		g.checkCollide();
		// The moved small ink is removed on hitting the drop, while its neighbour [0][2] stays.
		assertNull(g.smallInkArray[0][3]);
		assertEquals(1, g.inkArray[1].getAction());
		assertTrue(g.smallInkArray[0][2] != null);
		assertFalse(g.checkSmallInk());
	}

	@Test
	public void inkUpWithNothingToLowerSpendsNoTool() {
		Host.onlyDrop(g, 0, 0);
		g.toolsNumber = 2;
		view.isUseTools = true;
		g.inkUp();
		// No other drop needs lowering, so the tool count stays at 2 and the tool flag is cleared.
		assertEquals(2, g.toolsNumber);
		assertFalse(view.isUseTools);
	}

	@Test
	public void doScoreKeepsTheTopFiveInOrderAndSavesThem() {
		System.arraycopy(new int[] { 900, 700, 500, 300, 100 }, 0, g.scoreArray, 0, 5);
		System.arraycopy(new int[] { 5, 4, 3, 2, 1 }, 0, g.levelArray, 0, 5);
		g.levelNumber = 6;
		// 600 goes in at index 2 and pushes 100 out; 300 ties the last entry and does not enter,
		// so the levels end as {5,4,7,3,2}, with 7 being levelNumber plus one.
		g.doScore(600);
		g.doScore(300);
		assertArrayEquals(new int[] { 900, 700, 600, 500, 300 }, g.scoreArray);
		assertArrayEquals(new int[] { 5, 4, 7, 3, 2 }, g.levelArray);
		Game saved = new Game();
		// Loading into a fresh Game shows the scores were written out.
		g.mo.loadData((byte) 1, saved);
		assertArrayEquals(g.scoreArray, saved.scoreArray);
	}

	@Test
	public void spriteDataParsesTilesFramesAndActions() {
		SpriteData d = new SpriteData("ink.spx", null);
		assertEquals(4, d.tileNumber);
		assertArrayEquals(new int[] { 30, 0, 24, 24 }, d.tileData[1]);
		assertArrayEquals(new int[] { 18, 1, 1, 1, -15, 15, -15, 15, 0, -15, -15, 0, -15, -15, 30, 30, 0, 0 },
				d.frameData[0]);
		assertArrayEquals(new int[] { 5, 1, 0, 0, 3 }, d.actionData[3]);
	}

	@Test
	public void toolFileFindsPresentNamesAndNotAbsentOnes() {
		ToolFile tf = new ToolFile();
		// 0x89 is the first byte of the PNG signature.
		assertEquals((byte) 0x89, tf.fileReadData("res.pak", "pic3.png")[0]);
		assertNull(tf.fileReadData("res.pak", "pic10.png"));
		DataInputStream in = tf.fileOpen("res.pak");
		// A name that is only a prefix of stored names finds nothing, and the same stream still
		// finds logo.png afterwards.
		assertNull(tf.fileReadData(in, "pic"));
		assertEquals('P', tf.fileReadData(in, "logo.png")[1]);
		// A stream that reads and skips in short steps, as compressed assets may.
		DataInputStream shortSteps = new DataInputStream(new FilterInputStream(in) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 50));
			}

			@Override
			public long skip(long n) throws IOException {
				return super.skip(Math.min(n, 50));
			}
		});
		// Reads and skips capped at 50 bytes must still give the same bytes.
		assertArrayEquals(tf.fileReadData("res.pak", "pic3.png"), tf.fileReadData(shortSteps, "pic3.png"));
		tf.fileClose(in);
	}

	@Test
	public void getStringSubBreaksAtTheWidthAndAtNewlines() {
		Paint paint = new Paint();
		int width = (int) Math.ceil(paint.measureText("ab"));
		assertArrayEquals(new String[] { "ab", "cd", "e" }, Util.getStringSub(paint, "abcde", width));
		// A width of 0 still puts one character on each line.
		assertArrayEquals(new String[] { "a", "b", "c" }, Util.getStringSub(paint, "abc", 0));
		// Two newlines in a row give an empty line, and an empty string gives no lines at all.
		assertArrayEquals(new String[] { "a", "", "b" }, Util.getStringSub(paint, "a\n\nb", 100));
		assertEquals(0, Util.getStringSub(paint, "", 100).length);
	}
}
