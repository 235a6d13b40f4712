/*
 * Reads and writes the game's records in one private SharedPreferences file, keyed by field name
 * and, for arrays, by index, and plays one-shot sounds from the assets. loadData and saveData take
 * the same type codes, so what one writes the other reads back into a Game.
 */
package TALRITRA.ProjectA7_1.MM_MGMR;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Keeps the game's records on the device and plays its sounds. Type 1 is the score table, type 2
 * the picture parts, type 3 the purchases, tools and start inks; what was never saved loads as
 * Game's own values.
 */
public class MyOption {

	public boolean isVoiceOn = true;

	/**
	 * The preferences are opened here, so _Project.mContext must be set before a MyOption is made.
	 */
	private final SharedPreferences sp = _Project.mContext.getSharedPreferences("MyOption", 0);

	public void loadData(byte type, Game g) {
		switch (type) {
		case 1:
			// Keys run score0, level0, score1 and so on; the array lengths of the Game being
			// filled decide how many are read.
			for (int i = 0; i < g.scoreArray.length; i++) {
				g.scoreArray[i] = sp.getInt("score" + i, g.scoreArray[i]);
				g.levelArray[i] = sp.getInt("level" + i, g.levelArray[i]);
			}
			break;
		case 2:
			for (int i = 0; i < g.showPicturePart.length; i++) {
				for (int j = 0; j < g.showPicturePart[i].length; j++) {
					// Part j of picture i is kept under part{i}_{j}, e.g. part3_2 for
					// showPicturePart[3][2].
					g.showPicturePart[i][j] = sp.getBoolean("part" + i + "_" + j, g.showPicturePart[i][j]);
				}
			}
			break;
		case 3:
			g.payLevel = sp.getBoolean("payLevel", g.payLevel);
			g.payStart = sp.getBoolean("payStart", g.payStart);
			g.payDouble = sp.getBoolean("payDouble", g.payDouble);
			g.isOpenFree = sp.getBoolean("isOpenFree", g.isOpenFree);
			g.toolsNumber = sp.getInt("toolsNumber", g.toolsNumber);
			g.initInt = sp.getInt("initInt", g.initInt);
			g.isFirstNew = sp.getBoolean("isFirstNew", g.isFirstNew);
			g.isFirstSuper = sp.getBoolean("isFirstSuper", g.isFirstSuper);
			break;
		}
	}

	public void saveData(byte type, Game g) {
		SharedPreferences.Editor e = sp.edit();
		switch (type) {
		case 1:
			for (int i = 0; i < g.scoreArray.length; i++) {
				e.putInt("score" + i, g.scoreArray[i]).putInt("level" + i, g.levelArray[i]);
			}
			break;
		case 2:
			for (int i = 0; i < g.showPicturePart.length; i++) {
				for (int j = 0; j < g.showPicturePart[i].length; j++) {
					e.putBoolean("part" + i + "_" + j, g.showPicturePart[i][j]);
				}
			}
			break;
		case 3:
			e.putBoolean("payLevel", g.payLevel).putBoolean("payStart", g.payStart)
					.putBoolean("payDouble", g.payDouble).putBoolean("isOpenFree", g.isOpenFree)
					.putInt("toolsNumber", g.toolsNumber).putInt("initInt", g.initInt)
					.putBoolean("isFirstNew", g.isFirstNew).putBoolean("isFirstSuper", g.isFirstSuper);
			break;
		}
		// commit writes at once; with a type other than 1 to 3 nothing is put and nothing changes.
		e.commit();
	}

	/** Plays assets/sound/n.wav while sound is on in the options. */
	public void voiceStart(byte n) {
		if (!isVoiceOn) {
			return;
		}
		// n = 2 opens sound/2.wav; the descriptor is closed when the block ends, after the player
		// has been prepared.
		try (AssetFileDescriptor fd = _Project.mContext.getAssets().openFd("sound/" + n + ".wav")) {
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			// Each call makes its own player, which frees itself once the sound ends, so sounds
			// may overlap.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			// A missing or unplayable file is only logged, and the game goes on silent.
			e.printStackTrace();
		}
	}
}
