/*
 * Turns raw bytes into trace lines of up to 20 bytes each, shown as hex in groups of four beside a
 * printable-character column. traceChunk takes chunks of any size and keeps a partial line in the
 * caller's buffer until more data arrives or a final call passes null. traceData formats a whole
 * buffer, and traceLine writes one framed line to the logger.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Base16Binary;
import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.ByteFunction;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Logger;

import org.jetbrains.annotations.NotNull;

abstract class HttpTraceContent
{
	public static void traceChunk(@NonNull @NotNull Logger logger, @NonNull @NotNull ByteBuffer trace, @Nullable byte[] next)
	{
		boolean is_last = next == null;
		if (next != null) trace.append(next);
		int last = trace.getLength();
		int position = 0;
		// With 5 bytes held and 37 added, lines cover bytes 0-19 and 20-39, and the last 2 stay
		// for the next call.
		while (position + 20 <= last)
		{
			ByteBuffer next_trace = new ByteBuffer(20);
			next_trace.append(trace.getRange(position, position + 20));
			traceData(logger, next_trace);
			position += 20;
		}
		
		if (position < last)
		{
			ByteBuffer rest = new ByteBuffer(last - position);
			rest.append(trace.getRange(position, last));
			trace.clear();
			if (is_last) { traceData(logger, rest); trace.clear(); }
			else
			{
				trace.append(rest.toBinary());
			}
		}
		else
		{
			trace.clear();
		}
	}
	
	public static void traceData(@NonNull @NotNull Logger logger, @NonNull @NotNull ByteBuffer bytes)
	{
		CharBuffer formatted_data = new CharBuffer(40);
		CharBuffer data = new CharBuffer(20);
		int length = bytes.getLength();
		for (int i = 0; i < length; i += 1)
		{
			// Each byte is written high digit first, so 0x4A shows as 4A and as J in the text
			// column; bytes outside 32..126 show as a dot.
			int next = ByteFunction.toUnsigned(bytes.get(i));
			char digit_0 = Base16Binary.getIntAsChar(next % 16);
			char digit_1 = Base16Binary.getIntAsChar(next / 16);
			formatted_data.add(digit_1);
			formatted_data.add(digit_0);
			if (i % 4 == 3) formatted_data.add(' ');
			data.add(32 <= next && next < 127 ? (char)(next) : '.');
			if (data.getLength() == 20)
			{
				traceLine(logger, formatted_data, data);
				formatted_data.clear();
				data.clear();
			}
		}
		
		if (data.getLength() != 0)
		{
			// Pad the last line so that its columns line up with full lines.
			for (int j = length, p = 20 - data.getLength() + j; j < p; j += 1)
			{
				// j starts at the total length, and because full lines hold 20 bytes, j % 4
				// matches the position within the line, so group spaces fall where a full line has
				// them.
				formatted_data.append("  ");
				if (j % 4 == 3) formatted_data.add(' ');
				data.add(' ');
			}
			
			traceLine(logger, formatted_data, data);
		}
	}
	
	public static void traceLine(@NonNull @NotNull Logger logger, @NonNull @NotNull CharBuffer formatted_data, @NonNull @NotNull CharBuffer data)
	{
		logger.trace(CharBuffer.join5( "|| "
			, formatted_data.toString()
			, "|| "
			, data.toString()
			, " ||"
			)
		);
	}
}
