/*
 * Adapts a java.io InputStream to ByteStream reading, one byte per call, and turns each
 * IOException into a DataStreamException wrapping a RuntimeIOException. Once closed, the stream
 * reference is dropped and later reads fail with a closed-stream error.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.RuntimeIOException;

import java.io.IOException;
import java.io.InputStream;

//---------------------------------------------------------------------------

class ByteStreamFromInput extends ByteStream
{
	public ByteStreamFromInput(@NonNull InputStream stream)
	{
		_input = stream;
	}

	//---------------------------------------------------------------------------

	@Override
	public void close()
	{
		if (_input != null)
		{
			try
			{
				_input.close();
				// Cleared only after close succeeds, so a failed close leaves the stream set and a
				// second close tries again.
				_input = null;
			}
			catch (IOException e)
			{
				throw DataStreamException.withCause(new RuntimeIOException(e));
			}
		}
	}

	@Override
	public int readByte()
	{
		InputStream stream = _input;
		if (stream == null)
			throw DataStreamException.withMessage("stream is closed");
			
		try
		{
			// Yields 0 to 255 for a byte, or -1 at end of input, as InputStream.read does.
			return stream.read();
		}
		catch (IOException e)
		{
			throw DataStreamException.withCause(new RuntimeIOException(e));
		}
	}

	private ByteStreamFromInput() { }

	private InputStream _input;
};
