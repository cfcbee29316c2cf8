/*
 * Collects written bytes by appending them, single or in arrays, to a ByteBuffer that the caller
 * passes in or swaps with setBuffer. getBuffer hands back that same buffer instance.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.ByteBuffer;

//---------------------------------------------------------------------------

class ByteStreamToBuffer extends ByteStream
{
	public ByteStreamToBuffer(@NonNull ByteBuffer buffer)
	{
		setBuffer(buffer);
	}

	//---------------------------------------------------------------------------

	@NonNull
	public final ByteBuffer getBuffer()
	{
		return buffer_;
	}
	/**
	 * The default buffer is replaced by the constructor's argument before any write happens.
	 */
	private @NonNull ByteBuffer buffer_ = new ByteBuffer();
	
	public final void setBuffer(@NonNull ByteBuffer buffer)
	{
		buffer_ = buffer;
	}

	@Override
	public final void writeBinary(@NonNull byte[] bytes)
	{
		getBuffer().append(bytes);
	}

	@Override
	public final void writeByte(byte value)
	{
		getBuffer().add(value);
	}
};
