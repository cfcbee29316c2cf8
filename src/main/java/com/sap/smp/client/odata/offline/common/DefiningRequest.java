package com.sap.smp.client.odata.offline.common;

/**
 * A request whose result the offline store downloads and keeps: a name and an OData URL relative
 * to the service root.
 */
public class DefiningRequest {

	private final String name;

	private final String url;

	private final boolean retrieveStreams;

	public DefiningRequest(String name, String url, boolean retrieveStreams) {
		this.name = name;
		this.url = url;
		this.retrieveStreams = retrieveStreams;
	}

	public String getName() {
		return name;
	}

	public String getURL() {
		return url;
	}

	public boolean getRetrieveStreams() {
		return retrieveStreams;
	}
}
