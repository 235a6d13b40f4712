/*
 * Reads named entries from a packed asset file whose header lists each entry's name, size and byte
 * offset, then undoes a per-byte shift over a configured range of the entry. fileOpen parses the
 * header into instance fields and returns the open stream. fileReadData(DataInputStream, String)
 * pulls entries from that stream by moving forward from readMark, and fileClose resets the fields
 * and closes the stream. The two-String fileReadData does the whole open, parse, read and close in
 * one call using local variables. readFileUnicode separately reads a UTF-16LE text resource.
 */
package com.android.engine.tools;

import TALRITRA.ProjectA7_1.MM_MGMR._Project;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ToolFile {
	// 变量
	private int dataNumber;
	private byte passwordMode;
	private byte password;
	private int passwordStart;
	private int passwordEnd;
	private char[][] dataName;
	private int[] dataSize;
	private long[] dataOffset;
	/**
	 * Byte position of the stream from the file start, advanced after each read so the next skip
	 * can be computed.
	 */
	private long readMark;
	// 常量
	private static final byte DATA_NAME_SIZE = 32;
	/**
	 * Each entry record is 32 UTF-16 chars (64 bytes) plus an int size and a long offset: 64 + 4 +
	 * 8 = 76.
	 */
	private static final byte DATA_INFO_SIZE = 76;
	/**
	 * The file header is a type byte, an int count, a mode byte, a shift byte and two ints: 1 + 4
	 * + 1 + 1 + 4 + 4 = 15.
	 */
	private static final byte FILE_HEADER_SIZE = 15;

	public DataInputStream fileOpen(String fileName) {
		AssetManager am = _Project.mContext.getAssets();
		InputStream is = null;
		try {
			is = am.open(fileName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// If the asset fails to open, the first read inside the try throws and is logged, and the
		// stream is still returned.
		DataInputStream in = new DataInputStream(is);
		try {
			// 文件类型，读取后不使用
			in.readByte();
			dataNumber = in.readInt();
			passwordMode = in.readByte();
			password = in.readByte();
			passwordStart = in.readInt();
			passwordEnd = in.readInt();
			dataName = new char[dataNumber][DATA_NAME_SIZE];
			dataSize = new int[dataNumber];
			dataOffset = new long[dataNumber];
			// 读数据文件头
			for (int i = 0; i < dataNumber; i++) {
				for (int j = 0; j < dataName[i].length; j++) {
					dataName[i][j] = in.readChar();
				}
				dataSize[i] = in.readInt();
				dataOffset[i] = in.readLong();
			}
			// After the header, the stream sits at 15 + 76 * count; for example, 3 entries put it
			// at 243.
			readMark = FILE_HEADER_SIZE + dataNumber * DATA_INFO_SIZE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	public void fileClose(DataInputStream in) {
		dataNumber = 0;
		passwordMode = 0;
		password = 0;
		dataName = null;
		dataSize = null;
		dataOffset = null;
		readMark = 0;
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public byte[] fileReadData(DataInputStream in, String name) {
		byte[] buff = null;
		try {
			int dataIndex = -1;
			// Names are compared after trimming the 32-char field, and the first match wins.
			for (int i = 0; i < dataNumber; i++) {
				String chkName = new String(dataName[i]).trim();
				if (chkName.equals(name)) {
					dataIndex = i;
					break;
				}
			}
			if (dataIndex != -1) {
				// Skips forward from readMark to the entry's offset. The stream cannot move back,
				// so on one opened stream entries must be requested in ascending offset order.
				in.skipBytes((int) (dataOffset[dataIndex] - readMark));
				buff = new byte[dataSize[dataIndex]];
				in.readFully(buff, 0, buff.length);
				readMark = dataOffset[dataIndex] + buff.length;
				// Mode 1 subtracts and mode 2 adds the shift byte to each byte in [passwordStart,
				// passwordEnd), clamped to the buffer. For example, start 0 and end 100 on a
				// 40-byte entry touch bytes 0 to 39. Any other non-zero mode leaves the bytes
				// unchanged.
				if (passwordMode != 0) {
					int start = passwordStart;
					int end = passwordEnd;
					if (start < 0) {
						start = 0;
					}
					if (end > buff.length) {
						end = buff.length;
					}
					for (int i = start; i < end; i++) {
						switch (passwordMode) {
						case 1:
							buff[i] = (byte) (buff[i] - password);
							break;
						case 2:
							buff[i] = (byte) (buff[i] + password);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when the name is absent or the read throws before the buffer is allocated.
		return buff;
	}

	/**
	 * Self-contained variant: it does not touch the instance fields, and any exception yields null
	 * rather than a partial buffer. The stream is always closed.
	 */
	public byte[] fileReadData(String fileName, String dataName) {
		AssetManager am = _Project.mContext.getAssets();
		InputStream is = null;
		try {
			is = am.open(fileName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		byte[] buff = null;

		DataInputStream in = new DataInputStream(is);

		try {
			// 文件头（类型读取后不使用）
			in.readByte();
			int DataNumber = in.readInt();
			int PasswordMode = in.readByte();
			int Password = in.readByte();
			int PasswordStart = in.readInt();
			int PasswordEnd = in.readInt();
			char[][] DataName = new char[DataNumber][DATA_NAME_SIZE];
			int[] DataSize = new int[DataNumber];
			long[] DataOffset = new long[DataNumber];
			// 读数据文件头
			for (int i = 0; i < DataNumber; i++) {
				for (int j = 0; j < DataName[i].length; j++) {
					DataName[i][j] = in.readChar();
				}
				DataSize[i] = in.readInt();
				DataOffset[i] = in.readLong();

			}
			long readMark = FILE_HEADER_SIZE + DataNumber * DATA_INFO_SIZE;
			// 查找并读取数据
			int dataIndex = -1;
			for (int i = 0; i < DataNumber; i++) {
				String chkName = new String(DataName[i]).trim();
				if (chkName.equals(dataName)) {
					dataIndex = i;
					break;
				}
			}
			if (dataIndex != -1) {
				in.skipBytes((int) (DataOffset[dataIndex] - readMark));
				buff = new byte[DataSize[dataIndex]];
				in.readFully(buff, 0, buff.length);
				readMark = DataOffset[dataIndex] + buff.length;
				if (PasswordMode != 0) {
					int start = PasswordStart;
					int end = PasswordEnd;
					if (start < 0) {
						start = 0;
					}
					if (end > buff.length) {
						end = buff.length;
					}
					for (int i = start; i < end; i++) {
						switch (PasswordMode) {
						case 1:
							buff[i] = (byte) (buff[i] - Password);
							break;
						case 2:
							buff[i] = (byte) (buff[i] + Password);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			buff = null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return buff;
	}

	public static String readFileUnicode(String path) throws Exception {
		String str = null;
		if (path != null) {
			// Looks the path up as a class-path resource through String's class. It returns null
			// when path is null, the resource is missing, or the first two bytes are not FF FE.
			InputStream is = path.getClass().getResourceAsStream(path);
			if (is != null) {
				StringBuffer sb = new StringBuffer();
				int lo = 0, hi = 0;
				try {
					lo = is.read();
					hi = is.read();
					// UTF-16LE 字节序标记 FF FE
					if (lo == 0xFF && hi == 0xFE) {
						while (true) {
							lo = is.read();
							hi = is.read();
							// A negative read marks the end of the stream; an odd trailing byte
							// also ends the loop, since either read being -1 makes the OR
							// negative.
							if ((lo | hi) < 0) {
								str = sb.toString();
								break;
							}
							// Little-endian order: bytes 0x41, 0x00 give the char 0x0041.
							sb.append((char) (((hi << 8) | (lo)) & 0xFFFF));
						}
					}
				} finally {
					is.close();
				}
			}
		}
		return str;
	}
}
