package com.sap.client.odata.v4;

import java.io.InputStream;

// The InputStream implementation for converting from a ByteStream object to an InputStream object.
/*package*/ class InputFromByteStream extends InputStream {
	public InputFromByteStream(ByteStream input) {
		_input = input;
		}


	// Release the underlying resources.
	@Override
	public void close()
		{ if( _input!=null ) { _input.close(); _input = null; }; }

	// Read the next byte from the stream.
	@Override
	public int read() {
		// Reading through a local keeps the null check and the read on the same reference, even if
		// close() clears the field in between.
		ByteStream input = _input;
		if( input==null )
			throw DataStreamException.withMessage("stream is closed");
		return input.readByte();
		}


	// The stream will be wrapped by this instance.
	private ByteStream _input;

	/**
	 * The private no-argument constructor means every instance wraps a given stream.
	 */
	private InputFromByteStream() { }
}
