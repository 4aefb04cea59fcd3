/*
 * Decodes the metadata block the native player writes into a parcel into a map from key to value.
 * parse checks the header, then walks the records. It reads each value by its type code and jumps
 * to the record's declared end. A bad header, a record that is too small or overruns the block, or
 * an unknown type empties the map and rewinds the parcel to where parsing began.
 */
package com.lantalia.mediaplayer;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * Media metadata returned by {@link MediaPlayer#getMetadata}. It is read from the parcel the native
 * player fills: an int total size, the marker 'M','E','T','A', then records, each an int record
 * size (counting the size field itself), an int key, an int type and the value.
 */
public class Metadata {
	private static final int META_MARKER = 0x4d455441; // 'M' 'E' 'T' 'A'
	/**
	 * The total size int plus the marker; a block of size 8 holds no records.
	 */
	private static final int HEADER_SIZE = 8;
	private static final int RECORD_HEADER_SIZE = 12;

	public static final int STRING_VAL = 1;
	public static final int INTEGER_VAL = 2;
	public static final int BOOLEAN_VAL = 3;
	public static final int LONG_VAL = 4;
	public static final int DOUBLE_VAL = 5;
	public static final int BYTE_ARRAY_VAL = 7;

	private final Map<Integer, Object> mValues = new HashMap<Integer, Object>();

	public Metadata() {
	}

	/**
	 * Reads the metadata from the parcel's current position. Returns false, with nothing kept,
	 * when the header or a record is malformed.
	 */
	public boolean parse(Parcel parcel) {
		mValues.clear();
		if (parcel.dataAvail() < HEADER_SIZE) {
			return false;
		}
		final int start = parcel.dataPosition();
		final int size = parcel.readInt();
		// dataAvail() is measured after the size int was read, so 4 is added back: a block of size
		// 20 needs at least 16 bytes left here.
		if (size < HEADER_SIZE || parcel.dataAvail() + 4 < size || parcel.readInt() != META_MARKER) {
			parcel.setDataPosition(start);
			return false;
		}
		final int end = start + size;
		while (parcel.dataPosition() < end) {
			final int recordStart = parcel.dataPosition();
			final int recordSize = parcel.readInt();
			if (recordSize < RECORD_HEADER_SIZE || recordStart + recordSize > end) {
				mValues.clear();
				parcel.setDataPosition(start);
				return false;
			}
			final int key = parcel.readInt();
			final int type = parcel.readInt();
			final Object value;
			switch (type) {
			case STRING_VAL: value = parcel.readString(); break;
			case INTEGER_VAL: value = parcel.readInt(); break;
			case BOOLEAN_VAL: value = parcel.readInt() == 1; break;
			case LONG_VAL: value = parcel.readLong(); break;
			case DOUBLE_VAL: value = parcel.readDouble(); break;
			case BYTE_ARRAY_VAL: value = parcel.createByteArray(); break;
			default:
				mValues.clear();
				parcel.setDataPosition(start);
				return false;
			}
			mValues.put(key, value);
			// Jumps by the declared record size, not by what the value read, so bytes after a
			// value are skipped; a repeated key keeps the later value.
			parcel.setDataPosition(recordStart + recordSize);
		}
		return true;
	}
}
