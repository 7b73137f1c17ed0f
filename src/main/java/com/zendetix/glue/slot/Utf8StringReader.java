package com.zendetix.glue.slot;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Reads length-prefixed UTF-8 strings for the SkeletonReader. */
final class Utf8StringReader extends com.badlogic.gdx.utils.DataInput {
	/** The owning reader. */
    final SkeletonReader owner;
	/** The character buffer to stuff the characters in to. */
	private char[] chars = new char[32];

	/** Create an UTF8 string reader for the given owner reader reading from the given input stream. */
    Utf8StringReader(SkeletonReader owner, InputStream input) {
		super(input);
		this.owner = owner;
	}

    @Override
    public final String readString() throws IOException {
		// The prefix is the byte count plus one, so 0 means null and 1 means the empty string.
		int byteCount = readInt(true);

		switch (byteCount) {
		case 0:
			return null;
		case 1:
			return "";
		}
		byteCount--;

		// The buffer only grows and is kept between calls; one char per byte is enough, since
		// UTF-8 never yields more chars than bytes.
		if (chars.length < byteCount) chars = new char[byteCount];

		char[] chars = this.chars;

		// The prefix counts encoded bytes, so the number of decoded chars is tracked separately.
		int charCount = 0;
		for (int i = 0; i < byteCount;) {
			int b = read();
			// The high nibble picks the sequence length: 12 or 13 leads two bytes, 14 leads three,
			// anything else is read as one byte.
			switch (b >> 4) {
			case -1:
				throw new EOFException();
			case 12:
			case 13:
				chars[charCount++] = (char)((b & 0x1f) << 6 | read() & 0x3f);
				i += 2;
				break;
			case 14:
				chars[charCount++] = (char)((b & 0x0f) << 12 | (read() & 0x3f) << 6 | read() & 0x3f);
				i += 3;
				break;
			default:
				chars[charCount++] = (char)b;
				i++;
				break;
			}
		}

		return new String(chars, 0, charCount);
	}
}
