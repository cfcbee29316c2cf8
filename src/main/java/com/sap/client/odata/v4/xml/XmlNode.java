package com.sap.client.odata.v4.xml;

/**
 * Base type for XML nodes. Callers tell node kinds apart by the int from getType().
 */
public abstract class XmlNode {

	// public constants: node types returned by getType()

	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_ELEMENT = 2;
	public static final int TYPE_TEXT = 3;
	public static final int TYPE_PROCESSING_INSTRUCTION = 4;


	// public methods

	public abstract int getType();
}
