package TALRITRA.ProjectA7_1.MM_MGMR;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: plays the host's part under Robolectric. It starts _Project, feeds the steps of
 * -Dinput ("tap:x,y", "key:code", "wait:ms", "dialog:buy" or "dialog:cancel"), and after each
 * step prints the game's numbers and writes the screen to target/screen-N.png. Not in the plain
 * test run: mvn -B test -Dtest=Play -Dinput="...".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		_Project p = Host.start().get();
		show(p, 0, "start");
		String[] steps = System.getProperty("input", "").trim().split("\\s+");
		for (int n = 0; n < steps.length && !steps[n].isEmpty(); n++) {
			String[] s = steps[n].split("[:,]");
			if (s[0].equals("tap")) {
				Host.tap(p, Integer.parseInt(s[1]), Integer.parseInt(s[2]));
			} else if (s[0].equals("key")) {
				Host.key(p, Integer.parseInt(s[1]));
			} else if (s[0].equals("dialog")) {
				ShadowAlertDialog.getLatestAlertDialog().getButton(s[1].equals("buy") ? AlertDialog.BUTTON_POSITIVE
						: AlertDialog.BUTTON_NEGATIVE).performClick();
				Host.idle(400);
			} else if (s[0].equals("wait")) {
				Host.idle(Integer.parseInt(s[1]));
			}
			show(p, n + 1, steps[n]);
		}
	}

	private static void show(_Project p, int n, String step) throws Exception {
		Game g = p.canvas.game;
		String state = "" + Game.state;
		for (Field f : Game.class.getFields()) {
			if (f.getName().startsWith("STATE_") && f.get(null).equals(Game.state)) {
				state = f.getName().substring(6);
			}
		}
		System.out.println("[" + n + "] " + step + " -> " + state + (p.isFinishing() ? " (finished)" : "")
				+ " level=" + (g.levelNumber + 1) + " inks=" + g.inkNumber + " score=" + g.inkScore
				+ " tools=" + g.toolsNumber + " scores=" + java.util.Arrays.toString(g.scoreArray));
		Bitmap b = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
		p.canvas.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
