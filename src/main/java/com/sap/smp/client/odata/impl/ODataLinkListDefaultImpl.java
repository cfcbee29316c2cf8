package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataLink;
import com.sap.smp.client.odata.ODataPayload;

import java.util.List;

/**
 * The payload of a read of links: the list of links.
 */
public class ODataLinkListDefaultImpl implements ODataPayload {

	private static final long serialVersionUID = 1948337104826654120L;

	private final List<ODataLink> links;

	public ODataLinkListDefaultImpl(final List<ODataLink> links) {
		this.links = links;
	}

	public List<ODataLink> getLinks() {
		return links;
	}
}
