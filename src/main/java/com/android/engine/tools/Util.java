package com.android.engine.tools;

import TALRITRA.ProjectA7_1.MM_MGMR._Project;

import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class Util {

	private static final Random random = new Random();

	/** 0 to n-1. */
	public static int getRandomInt(int n) {
		return random.nextInt(n);
	}

	/** An asset's text, UTF-16LE after its FF FE mark; null when it is absent or has no mark. */
	public static String readTextFileUnicode(String path) {
		try (InputStream is = _Project.mContext.getAssets().open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			for (int n; (n = is.read(buff)) > 0;) {
				out.write(buff, 0, n);
			}
			byte[] b = out.toByteArray();
			if (b.length < 2 || b[0] != (byte) 0xFF || b[1] != (byte) 0xFE) {
				return null;
			}
			return new String(b, 2, b.length - 2, "UTF-16LE");
		} catch (IOException e) {
			return null;
		}
	}

	/** The text cut into lines no wider than width, breaking at each newline too. */
	public static String[] getStringSub(Paint paint, String str, int width) {
		ArrayList<String> lines = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '\n') {
				lines.add(str.substring(start, i));
				start = i + 1;
			} else if (i > start && paint.measureText(str, start, i + 1) > width) {
				lines.add(str.substring(start, i));
				start = i;
			}
		}
		if (start < str.length()) {
			lines.add(str.substring(start));
		}
		return lines.toArray(new String[0]);
	}
}
