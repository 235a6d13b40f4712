/*
 * Loads a sprite description from an asset into integer tables: a tile list, per-frame rows and
 * per-action rows, read in that order from a big-endian DataInputStream. Each frame and action row
 * starts with a fixed header whose slots are named by the FRAME_TAG_ and ACTION_TAG_ constants.
 * Variable-length data follows, sized from counts in that header. The constructor does all the
 * work; the bitmap passed in is only stored, and only after every table has been read.
 */
package com.android.engine.sprite;

import TALRITRA.ProjectA7_1.MM_MGMR._Project;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SpriteData {

	/**
	 * Frame row layout: slots 0 to 7 hold the size, the three counts and the four area bounds,
	 * followed by tiles, collision boxes and reference points packed in that order.
	 */
	public static final byte FRAME_HEADER_SIZE = 8;
	public static final byte FRAME_TAG_DATA_SIZE = 0;
	public static final byte FRAME_TAG_TILE_NUMBER = 1;
	public static final byte FRAME_TAG_COLLIDES_NUMBER = 2;
	public static final byte FRAME_TAG_REFERENCE_POINT_NUMBER = 3;
	public static final byte FRAME_TAG_AREA_TOP = 4;
	public static final byte FRAME_TAG_AREA_BOTTOM = 5;
	public static final byte FRAME_TAG_AREA_LEFT = 6;
	public static final byte FRAME_TAG_AREA_RIGHT = 7;
	public static final byte SIZE_TILE_DATA = 4;
	public static final byte SIZE_SEQUENCE_DATA = 1;
	public static final byte SIZE_COLLISION_DATA = 4;
	public static final byte SIZE_REFERENCE_POINT_DATA = 2;
	/**
	 * Action row layout: slots 0 to 3 hold the size, frame count, delay and transform, followed by
	 * one frame index per slot.
	 */
	public static final byte ACTION_HEADER_SIZE = 4;
	public static final byte ACTION_TAG_DATA_SIZE = 0;
	public static final byte ACTION_TAG_FRAME_NUMBER = 1;
	public static final byte ACTION_TAG_FRAME_DELAY = 2;
	public static final byte ACTION_TAG_TRANSFORM = 3;
	public static final byte TILE_TAG_X = 0;
	public static final byte TILE_TAG_Y = 1;
	public static final byte TILE_TAG_W = 2;
	public static final byte TILE_TAG_H = 3;

	// 常量参数
	public static final byte TYPE_JAVA = 1;
	public static final byte VERSION = 35;
	public static final int HEADER = 1397772888;

	// 图片文件
	public Bitmap imgSprite;
	public int tileNumber;
	public int[][] tileData;
	public int frameNumber;
	public int[][] frameData;
	public int actionNumber;
	public int[][] actionData;

	/**
	 * Needs _Project.mContext to be set already. If the asset cannot be opened, every table stays
	 * null with counts of 0, and imgSprite stays null.
	 */
	public SpriteData(String path, Bitmap img) {

		AssetManager am = _Project.mContext.getAssets();

		InputStream is = null;
		try {
			is = am.open(path);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (is != null) {
			try {
				DataInputStream in = new DataInputStream(is);
				// 文件头（标识、类型、版本），读取后不使用
				in.readInt();
				in.readByte();
				in.readByte();
				// 元素部分
				tileNumber = in.readInt();
				// Each tile row holds x, y, w and h at TILE_TAG_X to TILE_TAG_H.
				tileData = new int[tileNumber][SIZE_TILE_DATA];
				for (int i = 0; i < tileData.length; i++) {
					tileData[i][TILE_TAG_X] = in.readInt();
					tileData[i][TILE_TAG_Y] = in.readInt();
					tileData[i][TILE_TAG_W] = in.readInt();
					tileData[i][TILE_TAG_H] = in.readInt();
				}
				// 帧部分
				frameNumber = in.readInt();
				frameData = new int[frameNumber][];
				for (int i = 0; i < frameData.length; i++) {
					// The three counts come first in the stream, ahead of the area bounds, so the
					// row can be sized before it is filled.
					int currTileNumber = in.readInt();
					int currCollisionNumber = in.readInt();
					int currReferencePointNumber = in.readInt();
					// Example: 2 tiles, 1 collision box and 1 reference point give 8 + 2*4 + 1*4 +
					// 1*2 = 22 ints.
					int currFrameDataSize = FRAME_HEADER_SIZE + currTileNumber * SIZE_TILE_DATA
							+ currCollisionNumber * SIZE_COLLISION_DATA
							+ currReferencePointNumber * SIZE_REFERENCE_POINT_DATA;
					frameData[i] = new int[currFrameDataSize];
					frameData[i][FRAME_TAG_DATA_SIZE] = currFrameDataSize;
					frameData[i][FRAME_TAG_TILE_NUMBER] = currTileNumber;
					frameData[i][FRAME_TAG_COLLIDES_NUMBER] = currCollisionNumber;
					frameData[i][FRAME_TAG_REFERENCE_POINT_NUMBER] = currReferencePointNumber;
					frameData[i][FRAME_TAG_AREA_TOP] = in.readInt();
					frameData[i][FRAME_TAG_AREA_BOTTOM] = in.readInt();
					frameData[i][FRAME_TAG_AREA_LEFT] = in.readInt();
					frameData[i][FRAME_TAG_AREA_RIGHT] = in.readInt();
					// currSeek starts just after the header and moves by each record's size. In
					// the example above, tiles fill slots 8 to 15, collisions start at 16 and
					// reference points at 20.
					int currSeek = FRAME_HEADER_SIZE;
					// seek 是当前数据所在指针
					for (int j = 0; j < currTileNumber; j++) {
						for (int k = 0; k < SIZE_TILE_DATA; k++) {
							frameData[i][currSeek + k] = in.readInt();
						}
						currSeek += SIZE_TILE_DATA;
					}
					for (int j = 0; j < currCollisionNumber; j++) {
						for (int k = 0; k < SIZE_COLLISION_DATA; k++) {
							frameData[i][currSeek + k] = in.readInt();
						}
						currSeek += SIZE_COLLISION_DATA;
					}
					for (int j = 0; j < currReferencePointNumber; j++) {
						for (int k = 0; k < SIZE_REFERENCE_POINT_DATA; k++) {
							frameData[i][currSeek + k] = in.readInt();
						}
						currSeek += SIZE_REFERENCE_POINT_DATA;
					}
				}
				// 动作部分
				actionNumber = in.readInt();
				actionData = new int[actionNumber][];
				for (int i = 0; i < actionData.length; i++) {
					int currFrameNumber = in.readInt();
					// The delay is stored as a single signed byte, so stored values above 127 read
					// back negative.
					int currFrameDelay = in.readByte();
					// With SIZE_SEQUENCE_DATA of 1, an action of 3 frames takes 4 + 3 = 7 ints.
					int currActionDataSize = ACTION_HEADER_SIZE + currFrameNumber
							* SIZE_SEQUENCE_DATA;
					actionData[i] = new int[currActionDataSize];
					actionData[i][ACTION_TAG_DATA_SIZE] = currActionDataSize;
					actionData[i][ACTION_TAG_FRAME_NUMBER] = currFrameNumber;
					actionData[i][ACTION_TAG_FRAME_DELAY] = currFrameDelay;
					actionData[i][ACTION_TAG_TRANSFORM] = in.readInt();
					int currSeek = ACTION_HEADER_SIZE;
					for (int j = 0; j < currFrameNumber; j++) {
						actionData[i][currSeek] = in.readInt();
						currSeek += SIZE_SEQUENCE_DATA;
					}
				}
				// Assigned only after the whole file is parsed, so an IOException midway leaves
				// imgSprite null while earlier tables may be partly filled.
				imgSprite = img;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
