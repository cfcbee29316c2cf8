package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataPropMap;
import com.sap.smp.client.odata.ODataProperty;

import java.util.LinkedHashMap;

/**
 * This is the default implementation of the ODataPropMap interface. Properties keep the order in
 * which they were put.
 */
public class ODataPropMapDefaultImpl extends LinkedHashMap<String, ODataProperty> implements ODataPropMap {

	private static final long serialVersionUID = -7204416374632380915L;

	public ODataPropMapDefaultImpl() {
		super();
	}
}
