/*
 * Extends the byte counter to also log what is read: each byte goes into trace, and the buffer is
 * handed to HttpTraceContent.traceData as a hex dump whenever the count reaches a multiple of 20.
 * Any remainder is logged at end of stream. wrapAndTrace sets the input, logger and count together
 * through create.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ByteStream;
import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Logger;
import com.sap.client.odata.v4.core.MutableLong;

import org.jetbrains.annotations.NotNull;

class HttpInputTracing
	extends HttpInputCounter
{
	private @NonNull @NotNull
	ByteBuffer trace_ = new ByteBuffer();
	@NonNull @NotNull ByteBuffer getTrace()
	{
		return this.trace_;
	}
	void setTrace(@NonNull @NotNull ByteBuffer value)
	{
		trace_ = value;
	}
	
	HttpInputTracing()
	{
		super();
	}
	
	private @NonNull @NotNull
	Logger logger_;
	private @NonNull @NotNull Logger getLogger()
	{
		return CheckProperty.isDefined(this, "logger", logger_);
	}
	private void setLogger(@NonNull @NotNull Logger value)
	{
		logger_ = value;
	}
	
	@Override
	public int readByte()
	{
		ByteStream input = getInput();
		ByteBuffer trace = getTrace();
		int next = input.readByte();
		if (next != -1)
		{
			MutableLong count = getCount();
			byte value = (byte)(next);
			trace.add(value);
			count.add(1);
			// The test uses the shared count, not the buffer length, so a count that starts at 5
			// gives the first dump after 15 bytes.
			if (count.getValue() % 20 == 0)
			{
				HttpTraceContent.traceData(getLogger(), trace);
				trace.clear();
			}
		}
		else if (trace.getLength() != 0)
		{
			// Logs the leftover bytes once at end of stream; further -1 reads find the buffer
			// empty and log nothing.
			HttpTraceContent.traceData(getLogger(), trace);
			trace.clear();
		}
		
		return next;
	}
	
	public static @NonNull @NotNull HttpInputCounter wrapAndTrace(@NonNull @NotNull Logger logger, @NonNull @NotNull ByteStream input, @NonNull @NotNull MutableLong count)
	{
		return create(input, logger, count);
	}
	
	private static @NonNull @NotNull HttpInputTracing create(@NonNull @NotNull ByteStream input, @NonNull @NotNull Logger logger,@NonNull @NotNull MutableLong count)
	{
		HttpInputTracing result = new HttpInputTracing();
		
		result.setInput(input);
		result.setLogger(logger);
		result.setCount(count);
		return result;
	}
}
