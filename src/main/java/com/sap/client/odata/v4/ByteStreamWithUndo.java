/*
 * Wraps another ByteStream so that bytes pushed back with undoRead are returned again, in last-in
 * first-out order, before any further bytes are read from the wrapped stream. Closing closes the
 * wrapped stream and discards any pending pushed-back bytes.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.CheckProperty;

//---------------------------------------------------------------------------

class ByteStreamWithUndo extends ByteStream
{
	public ByteStreamWithUndo(@NonNull ByteStream stream)
	{
		set_stream(stream);
	}

	@Override
	public void close()
	{
		get_stream().close();
		
		_undoCount = 0;
		_undoStack = new ByteBuffer(0);
	}

	//---------------------------------------------------------------------------
	
	private @NonNull ByteStream get_stream()
	{
		return CheckProperty.isDefined(this, "_stream", _stream_);
	}
	
	@Override
	public int readByte()
	{
		int undoCount = _undoCount;
		if (undoCount > 0)
		{
			// Pops the most recent pushed byte: after undoRead(0x41) then undoRead(0x42), the
			// count is 2, so get(1) returns 0x42 and the count drops to 1.
			byte b = _undoStack.get(--undoCount);
			
			_undoCount = undoCount;
			_undoStack.setLength(undoCount);
			
			// Masks to 0..255 so a pushed byte such as -1 comes back as 255, the same range as an
			// unread byte.
			return b & 0xFF;
		}
		return get_stream().readByte();
	}
	
	private void set_stream(@NonNull ByteStream stream)
	{
		_stream_ = stream;
	}
	private @NonNull ByteStream _stream_;
	
	@Override
	public void undoRead(byte b)
	{
		++_undoCount;
		_undoStack.add(b);
	}

	@Override
	public boolean getCanUndo()
	{
		return true;
	}
			
	/**
	 * Always equals the undo stack's length, since undoRead and readByte change both together.
	 */
	private int _undoCount = 0;
	private @NonNull ByteBuffer _undoStack = new ByteBuffer(2);
};
