package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataNavigationProperty;

/**
 * This is the default implementation of the ODataNavigationProperty interface: the name of the
 * navigation property and its content (the resource path of the target, or the expanded entity or
 * entity set).
 */
public class ODataNavigationPropertyDefaultImpl implements ODataNavigationProperty {

	private static final long serialVersionUID = -2753036625149330714L;

	private final String name;

	private Object navigationContent;

	public ODataNavigationPropertyDefaultImpl(final String name, final Object navigationContent) {
		this.name = name;
		this.navigationContent = navigationContent;
	}

	public String getName() {
		return name;
	}

	@Override
	public Object getNavigationContent() {
		return navigationContent;
	}

	public void setNavigationContent(final Object navigationContent) {
		this.navigationContent = navigationContent;
	}
}
