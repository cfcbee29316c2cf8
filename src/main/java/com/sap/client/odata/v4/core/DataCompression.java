/*
 * Compresses and decompresses byte ranges in gzip format entirely in memory. The one- and
 * two-argument forms pass Integer.MAX_VALUE as the length, and the three-argument forms clamp it
 * to the array, so a whole array or its tail needs no length. IOException from the streams, such
 * as one for a bad gzip header, is rethrown as RuntimeIOException.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;

public abstract class DataCompression {

	/**
	 * A 1000-byte threshold; gzip itself compresses any length and does not consult it.
	 */
	public static final int MINIMUM_LENGTH_FOR_GZIP = 1000;

	@NonNull @NotNull
	public static byte[] gunzip(@NonNull @NotNull byte[] data) {
		return DataCompression.gunzip(data, 0, Integer.MAX_VALUE);
	}

	@NonNull @NotNull
	public static byte[] gunzip(@NonNull @NotNull byte[] data, int offset) {
		return DataCompression.gunzip(data, offset, Integer.MAX_VALUE);
	}

	@NonNull @NotNull
	public static byte[] gunzip(@NonNull @NotNull byte[] data, int offset, int length) {
		// Clamps both bounds to the array size, so gunzip(data) on a 500-byte array reads 500
		// bytes from offset 0.
		offset = IntMath.min(offset, data.length);
		length = IntMath.min(length, data.length);

		try {
			final byte[] BUFFER = new byte[128];

			ByteArrayInputStream in = new ByteArrayInputStream(data, offset, length);
			// Starts with room for four times the compressed size and grows if the output is
			// larger.
			ByteArrayOutputStream out = new ByteArrayOutputStream(length * 4);
			GZIPInputStream gzis = new GZIPInputStream(in);
			try {
				int read;
				// Copies in 128-byte chunks until read returns -1 at the end of the gzip data.
				while ((read = gzis.read(BUFFER, 0, BUFFER.length)) != -1) {
					out.write(BUFFER, 0, read);
				}
			}
			finally {
				// Closing in finally releases the inflater even when a read throws.
				gzis.close();
			}

			return out.toByteArray();
		}
		catch (IOException e) {
			throw new RuntimeIOException(e);
		}
	}

	@NonNull @NotNull
	public static byte[] gzip(@NonNull @NotNull byte[] data) {
		return DataCompression.gzip(data, 0, Integer.MAX_VALUE);
	}

	@NonNull @NotNull
	public static byte[] gzip(@NonNull @NotNull byte[] data, int offset) {
		return DataCompression.gzip(data, offset, Integer.MAX_VALUE);
	}

	@NonNull @NotNull
	public static byte[] gzip(@NonNull @NotNull byte[] data, int offset, int length) {
		// Clamping offset first keeps data.length - offset below from going negative; a 10-byte
		// array with offset 4 and length Integer.MAX_VALUE compresses bytes 4 to 9.
		offset = IntMath.min(offset, data.length);
		// The bytes written may not run past the end of the array.
		length = IntMath.min(length, data.length - offset);

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(length / 2);
			GZIPOutputStream gzo = new GZIPOutputStream(out);

			gzo.write(data, offset, length);
			// finish writes the gzip trailer into out, and toByteArray runs only after it and
			// close, so the result holds the whole stream.
			gzo.finish();

			gzo.close();

			return out.toByteArray();
		}
		catch (IOException e) {
			throw new RuntimeIOException(e);
		}
	}

	/**
	 * Returns true unconditionally, since both directions use the java.util.zip streams.
	 */
	public static boolean gzipAvailable() {
		return true;
	}

}
