/*
 * Wraps a TextFileWriter as DebugConsole's file target. The factories log the resolved name
 * through DebugConsole.info and open the file; if that fails they log an error and return null.
 * write, flush and close hand any RuntimeException to Ignore.valueOf_error instead of throwing it.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.file.FileManager;
import com.sap.client.odata.v4.file.TextFileWriter;

import org.jetbrains.annotations.NotNull;

class DebugWriter {

	@Nullable @org.jetbrains.annotations.Nullable
	public static DebugWriter append(@NonNull @NotNull String fileName) {
		try {
			DebugWriter writer = new DebugWriter();
			// When called from DebugConsole.append the previous file is already closed, so this
			// line reaches standard output and any capture but no file.
			DebugConsole.info("DebugConsole.append: " + FileManager.resolveName(fileName));
			writer.writer = TextFileWriter.append(fileName);

			return writer;
		}
		catch (RuntimeException e) {
			DebugConsole.error(CharBuffer.join2("DebugConsole.append failed: ", fileName), e);
		}

		return null;
	}

	public void close() {
		try {
			writer.close();
		}
		catch (RuntimeException e) {
			Ignore.valueOf_error(e);
		}
	}

	public void flush() {
		try {
			writer.flush();
		}
		catch (RuntimeException e) {
			Ignore.valueOf_error(e);
		}
	}

	@Nullable @org.jetbrains.annotations.Nullable
	public static DebugWriter open(@NonNull @NotNull String fileName) {
		try {
			DebugWriter writer = new DebugWriter();
			DebugConsole.info("DebugConsole.open: " + FileManager.resolveName(fileName));
			// Unlike append, this creates the parent folder before opening.
			FileManager.createParent(fileName);
			writer.writer = TextFileWriter.open(fileName);

			return writer;
		}
		catch (RuntimeException e) {
			DebugConsole.error(CharBuffer.join2("DebugConsole.open failed: ", fileName), e);
		}

		return null;
	}

	public void write(@NonNull @NotNull String line) {
		try {
			writer.writeLine(line);
		}
		catch (RuntimeException e) {
			Ignore.valueOf_error(e);
		}
	}

	private TextFileWriter writer;
}
