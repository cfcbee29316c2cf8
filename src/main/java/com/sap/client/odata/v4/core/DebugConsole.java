/*
 * Writes timestamped, labelled log lines to standard output, to an optional in-memory capture and
 * to an optional file. Every level method ends in formatAndLog, which builds "time LABEL [thread]
 * message" plus a newline and feeds it character by character into a shared buffer; each newline
 * sends the buffered line to all three targets. open and append replace the file target,
 * startCapture and stopCapture switch the capture, and traceIn and traceOut keep a per-thread
 * indentation for nested trace lines. Most state changes hold the class monitor.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

public abstract class DebugConsole {

	/**
	 * SimpleDateFormat is not thread-safe; it is used only from timePrefix, which runs inside
	 * formatAndLog's synchronized block.
	 */
	private static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ");

	static {
		DATE_FORMAT.setTimeZone(TimeZone.getDefault());
	}

	/**
	 * Runs for every emitted line and does nothing until startCapture installs a buffer; each line
	 * gets its own newline, so getCaptured returns the lines as they were printed.
	 */
	private static void addCaptured(@NonNull @NotNull String line) {
		CharBuffer capture = DebugConsole.capture;
		if (capture != null) {
			capture.append(line);
			capture.add('\n');
		}
	}

	/**
	 * Starts the flush thread on first use, closes any current file and then opens fileName for
	 * appending. If DebugWriter.append fails it returns null, so there is no file target but lines
	 * still reach standard output.
	 */
	public static void append(@NonNull @NotNull String fileName) {
		synchronized (DebugConsole.class) {
			DebugConsole_FlushThread.startOnce();

			if (DebugConsole.writer != null) {
	 			DebugConsole.close();
			}

			DebugConsole.writer = DebugWriter.append(fileName);
		}
	}

	public static void close() {
		synchronized (DebugConsole.class) {
			if (DebugConsole.writer != null) {
				// The field is cleared before closing so that lines logged from here on skip the
				// closed writer.
				DebugWriter w = DebugConsole.writer;
				DebugConsole.writer = null;
				w.close();
			}
		}
	}

	public static void debug(@NonNull @NotNull String message) {
		DebugConsole.debug(message, null, false);
	}

	public static void debug(@NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause) {
		DebugConsole.debug(message, cause, false);
	}

	public static void debug(@NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause, boolean showStack) {
		DebugConsole.formatAndLog("DEBUG", message, cause, showStack);
	}

	public static void dumpStack() {
		DebugConsole.dumpStack("Stack Dump");
	}

	/**
	 * Throwing and catching StackDumpException yields an exception whose stack trace starts here,
	 * which trace then prints in full.
	 */
	public static void dumpStack(@NonNull @NotNull String message) {
		synchronized (DebugConsole.class) {
			try {
				throw new StackDumpException();
			}
			catch (RuntimeException e) {
				DebugConsole.trace(message, e, true);
			}
		}
	}

	public static void error(@NonNull @NotNull String message) {
		DebugConsole.error(message, null, false);
	}

	public static void error(@NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause) {
		DebugConsole.error(message, cause, false);
	}

	public static void error(@NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause, boolean showStack) {
		DebugConsole.formatAndLog("ERROR", message, cause, showStack);
	}

	/**
	 * Holds no lock, so it copies the field into a local, and a concurrent close cannot make it
	 * null between the check and the call.
	 */
	public static void flush() {
		DebugWriter w = DebugConsole.writer;
		if (w != null) {
			w.flush();
		}
	}

	private static void formatAndLog(@NonNull @NotNull String label, @NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause) {
		DebugConsole.formatAndLog(label, message, cause, false);
	}

	/**
	 * With showStack the full printStackTrace text is appended; otherwise only
	 * ErrorFunction.toString of the cause, on its own line. The label, thread and message are
	 * joined with single spaces after the time.
	 */
	private static void formatAndLog(@NonNull @NotNull String label, @NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause, boolean showStack) {
		synchronized (DebugConsole.class) {
			// The highlight test below compares this padded label with "ERROR".
			label = StringFunction.padRight(label, 5);

			if (cause != null) {
				if (showStack) {
					StringWriter writer = new StringWriter();
					PrintWriter printer = new PrintWriter(writer);

					cause.printStackTrace(printer);
					printer.flush();

					String stack = writer.toString();
					// A tab is below ' ', so writeChar would escape it; it becomes four spaces
					// here.
					stack = stack.replace("\t", "    ");

					message += "\n" + stack;
				}
				else {
					message = CharBuffer.join3(message, "\n", ErrorFunction.toString(cause));
				}
			}

			// The trailing newline makes writeChar emit the line; without it the text would stay
			// in the shared buffer until the next message.
			String line = CharBuffer.join8(DebugConsole.timePrefix(), " ", label, " ", DebugConsole.threadInfo(), " ", message, "\n");
			// The flag is passed along with the line to writeLine.
			boolean highlight = StringOperator.equal(label, "ERROR");

			DebugConsole.write(line, highlight);
		}
	}

	@NonNull @NotNull
	public static String getCaptured() {
		synchronized (DebugConsole.class) {
			CharBuffer capture = DebugConsole.capture;
			if (capture != null) {
				return capture.toString();
			}
			return "";
		}
	}

	/**
	 * The ThreadLocal is untyped, so each thread's slot is filled lazily with a MutableInt, and
	 * anything else found there raises UndefinedException; setIndent follows the same rule.
	 */
	private static int getIndent() {
		Object value = DebugConsole._indent.get();

		if (value == null) {
			value = new MutableInt();
			DebugConsole._indent.set(value);
		}

		if (!(value instanceof MutableInt)) {
			throw new UndefinedException();
		}

		return ((MutableInt) value).getValue();
	}

	@NonNull @NotNull
	private static String getSpaces() {
		return StringFunction.repeat(" ", DebugConsole.getIndent());
	}

	public static void info(@NonNull @NotNull String message) {
		DebugConsole.info(message, null, false);
	}

	public static void info(@NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause) {
		DebugConsole.info(message, cause, false);
	}

	public static void info(@NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause, boolean showStack) {
		DebugConsole.formatAndLog("INFO", message, cause, showStack);
	}

	public static void log(@NonNull @NotNull String message) {
		DebugConsole.log(message, null, false);
	}

	public static void log(@NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause) {
		DebugConsole.log(message, cause, false);
	}

	/**
	 * log writes at DEBUG level.
	 */
	public static void log(@NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause, boolean showStack) {
		DebugConsole.debug(message, cause, showStack);
	}

	/**
	 * Logs the stack and flushes before exiting with status 1, so buffered file output is written
	 * before the process ends.
	 */
	public static void mainException(@NonNull @NotNull RuntimeException e) {
		DebugConsole.error("Unhandled Exception", e, true);
		DebugConsole.flush();
		CurrentProcess.exit(1);
	}

	/**
	 * Works like append, but opens through DebugWriter.open, which also creates the parent folder.
	 * The info line DebugWriter logs here reenters the class monitor the same thread already
	 * holds.
	 */
	public static void open(@NonNull @NotNull String fileName) {
		synchronized (DebugConsole.class) {
			DebugConsole_FlushThread.startOnce();

			if (DebugConsole.writer != null) {
				DebugConsole.close();
			}

			DebugConsole.writer = DebugWriter.open(fileName);
		}
	}

	private static void setIndent(int value) {
		Object valueObject = DebugConsole._indent.get();

		if (valueObject == null) {
			valueObject = new MutableInt();
			DebugConsole._indent.set(valueObject);
		}

		if (!(valueObject instanceof MutableInt)) {
			throw new UndefinedException();
		}

		((MutableInt) valueObject).setValue(value);
	}

	/**
	 * Replaces any earlier capture and discards its text.
	 */
	public static void startCapture() {
		synchronized (DebugConsole.class) {
			DebugConsole.capture = new CharBuffer();
		}
	}

	/**
	 * After this, getCaptured returns "".
	 */
	public static void stopCapture() {
		synchronized (DebugConsole.class) {
			DebugConsole.capture = null;
		}
	}

	@NonNull @NotNull
	private static String threadInfo() {
		return CharBuffer.join3("[", CurrentThread.getName(), "]");
	}

	/**
	 * A zone such as +0530 becomes +05:30 by splitting off its last two characters, and +0000 then
	 * turns into Z in the second step.
	 */
	@NonNull @NotNull
	private static String timePrefix() {
		String text = DebugConsole.DATE_FORMAT.format(new Date());
		/*
		 * The zone offset may come out as, say, "2015-01-20T10:01:01.123+0000"
		 * instead of "Z"; insert a colon into the offset.
		 */
		if (!StringFunction.endsWith(text, "Z")) {
			text = CharBuffer.join3(StringFunction.slice(text, 0, -2), ":", StringFunction.slice(text, -2));
		}

		// Change +00:00 to Z.
		if (StringFunction.endsWith(text, "+00:00")) {
			text = CharBuffer.join2(StringFunction.slice(text, 0, -6), "Z");
		}

		return text;
	}

	public static void trace(@NonNull @NotNull String message) {
		DebugConsole.trace(message, null, false);
	}

	public static void trace(@NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause) {
		DebugConsole.trace(message, cause, false);
	}

	public static void trace(@NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause, boolean showStack) {
		DebugConsole.formatAndLog("TRACE", message, cause, showStack);
	}

	/**
	 * Flattens the error text to one trimmed line behind the current indent and "!! ", then
	 * appends the full stack trace.
	 */
	public static void traceEx(@NonNull @NotNull RuntimeException e) {
		synchronized (DebugConsole.class) {
			String message = ErrorFunction.toString(e);
			message = StringFunction.replaceAll(message, "\n", " ");
			message = StringFunction.trim(message);

			DebugConsole.trace(CharBuffer.join3(DebugConsole.getSpaces(), "!! ", message), e, true);
		}
	}

	/**
	 * The spaces are taken before the indent grows, so the ">>" line sits at the caller's level
	 * and the lines it wraps sit three spaces deeper; at indent 0, traceIn("a") prints ">> a" and
	 * a nested traceIn("b") prints "   >> b".
	 */
	public static void traceIn(@NonNull @NotNull String message) {
		synchronized (DebugConsole.class) {
			String spaces = DebugConsole.getSpaces();

			DebugConsole.setIndent(DebugConsole.getIndent() + 3);
			DebugConsole.trace(CharBuffer.join3(spaces, ">> ", message));
		}
	}

	/**
	 * Shrinks the indent first so the "<<" line lines up with its ">>"; each call must pair with a
	 * traceIn or later lines drift.
	 */
	public static void traceOut(@NonNull @NotNull String message) {
		synchronized (DebugConsole.class) {
			DebugConsole.setIndent(DebugConsole.getIndent() - 3);

			String spaces = DebugConsole.getSpaces();
			DebugConsole.trace(CharBuffer.join3(spaces, "<< ", message));
		}
	}

	public static void warn(@NonNull @NotNull String message) {
		DebugConsole.warn(message, null, false);
	}

	public static void warn(@NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause) {
		DebugConsole.warn(message, cause, false);
	}

	public static void warn(@NonNull @NotNull String message, @Nullable @org.jetbrains.annotations.Nullable RuntimeException cause, boolean showStack) {
		DebugConsole.formatAndLog("WARN", message, cause, showStack);
	}

	/**
	 * Goes through writeChar one character at a time so the shared buffer splits the text at each
	 * newline; a multi-line stack trace becomes several output lines.
	 */
	private static void write(@NonNull @NotNull String text, boolean exceptionFlag) {
		int length = text.length();

		for (int i = 0; i < length; i += 1) {
			char ch = text.charAt(i);
			DebugConsole.writeChar(ch, exceptionFlag);
		}
	}

	/**
	 * '\r' is dropped, so "\r\n" line ends give single breaks. Other characters below ' ' and
	 * those from 0x7F up are written as CharFunction.unicodePlus text instead of raw.
	 */
	private static void writeChar(char ch, boolean exceptionFlag) {
		if (ch == '\r') {
			return;
		}

		CharBuffer buffer = DebugConsole.buffer;

		if (ch == '\n') {
			DebugConsole.writeLine(buffer.toString(), exceptionFlag);
			buffer.setLength(0);
		}
		else
		if ((ch < ' ') || (ch >= 0x7F)) {
			buffer.append(CharFunction.unicodePlus(ch));
		}
		else {
			buffer.add(ch);
		}
	}

	/**
	 * Sends the finished line to the capture, standard output and the file, in that order;
	 * mainConsole always answers true.
	 */
	private static void writeLine(@NonNull @NotNull String line, boolean exceptionFlag) {
		DebugConsole.addCaptured(line);

		if (DebugConsole.mainConsole()) {
			System.out.println(line);
		}

		DebugWriter w = DebugConsole.writer;
		if (w != null) {
			w.write(line);
		}
	}

	private static boolean mainConsole() {
		return true;
	}

	/**
	 * Shared by all threads; only write touches it, and write is reached only under the class
	 * monitor.
	 */
	@NonNull @NotNull
	private static CharBuffer buffer = new CharBuffer();
	@NonNull @NotNull
	private static ThreadLocal _indent = new ThreadLocal();

	@Nullable @org.jetbrains.annotations.Nullable
	private static CharBuffer capture;

	/**
	 * Null when no file is open or opening failed.
	 */
	@Nullable @org.jetbrains.annotations.Nullable
	private static DebugWriter writer;
}
