package com.android.engine.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * An animated sprite over a SpriteData: the current action, its frame sequence and the position
 * of the sprite's reference point. Sprites made from one another share the same data.
 */
public class SpriteX {

	public SpriteData data;
	public int x, y;
	private int action;
	private int sequence;
	private int delayCount;

	public SpriteX(SpriteData data) {
		this.data = data;
	}

	public SpriteX(SpriteX spx) {
		this(spx.data);
	}

	public void setAction(int action) {
		this.action = action;
		setSequence(0);
	}

	public int getAction() {
		return action;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
		delayCount = 0;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getFrame() {
		return data.actionData[action][SpriteData.ACTION_HEADER_SIZE + sequence];
	}

	/** Moves on by the action's frame delay; true when the sequence has wrapped to its start. */
	public boolean update() {
		int[] a = data.actionData[action];
		if (++delayCount <= a[SpriteData.ACTION_TAG_FRAME_DELAY]) {
			return false;
		}
		delayCount = 0;
		sequence = (sequence + 1) % a[SpriteData.ACTION_TAG_FRAME_NUMBER];
		return sequence == 0;
	}

	public void paint(Canvas c, Paint p) {
		int[] f = data.frameData[getFrame()];
		for (int i = 0; i < f[SpriteData.FRAME_TAG_TILE_NUMBER]; i++) {
			int seek = SpriteData.FRAME_HEADER_SIZE + i * SpriteData.SIZE_TILE_DATA;
			int[] t = data.tileData[f[seek]];
			int w = t[SpriteData.TILE_TAG_W], h = t[SpriteData.TILE_TAG_H];
			int sx = t[SpriteData.TILE_TAG_X], sy = t[SpriteData.TILE_TAG_Y];
			int dx = x + f[seek + 1], dy = y + f[seek + 2];
			c.drawBitmap(data.imgSprite, new Rect(sx, sy, sx + w, sy + h), new Rect(dx, dy, dx + w, dy + h), p);
		}
	}

	/** The current frame's collision boxes, or its whole area, as x, y, w and h from the position. */
	private int[][] boxes(boolean collides) {
		int[] f = data.frameData[getFrame()];
		if (!collides) {
			return new int[][] { { f[SpriteData.FRAME_TAG_AREA_LEFT], f[SpriteData.FRAME_TAG_AREA_TOP],
					f[SpriteData.FRAME_TAG_AREA_RIGHT] - f[SpriteData.FRAME_TAG_AREA_LEFT],
					f[SpriteData.FRAME_TAG_AREA_BOTTOM] - f[SpriteData.FRAME_TAG_AREA_TOP] } };
		}
		int[][] b = new int[f[SpriteData.FRAME_TAG_COLLIDES_NUMBER]][SpriteData.SIZE_COLLISION_DATA];
		int seek = SpriteData.FRAME_HEADER_SIZE + f[SpriteData.FRAME_TAG_TILE_NUMBER] * SpriteData.SIZE_TILE_DATA;
		for (int i = 0; i < b.length; i++) {
			System.arraycopy(f, seek + i * SpriteData.SIZE_COLLISION_DATA, b[i], 0, SpriteData.SIZE_COLLISION_DATA);
		}
		return b;
	}

	/**
	 * True when this sprite, moved by dx and dy, overlaps spx: by the current frames' collision
	 * boxes when collides is set, else by the frames' whole areas.
	 */
	public boolean isFrameCollidesWith(SpriteX spx, int dx, int dy, boolean collides) {
		for (int[] a : boxes(collides)) {
			for (int[] b : spx.boxes(collides)) {
				int ax = x + dx + a[0], ay = y + dy + a[1], bx = spx.x + b[0], by = spx.y + b[1];
				if (ax < bx + b[2] && bx < ax + a[2] && ay < by + b[3] && by < ay + a[3]) {
					return true;
				}
			}
		}
		return false;
	}
}
