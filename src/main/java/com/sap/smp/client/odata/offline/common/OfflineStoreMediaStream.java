package com.sap.smp.client.odata.offline.common;

import com.sap.smp.client.odata.offline.lodata.Response;

import java.io.InputStream;

/**
 * The stream of a media resource read from the store. It owns the engine response and closes it
 * when the stream is closed. The offline engine used here keeps no media, so the stream is empty.
 */
public class OfflineStoreMediaStream extends InputStream {

	private final Response response;

	public OfflineStoreMediaStream(Response response) {
		this.response = response;
	}

	@Override
	public int read() {
		return -1;
	}

	@Override
	public void close() {
		response.close();
	}
}
