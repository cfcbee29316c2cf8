package com.sap.jdsr.passport;

import android.util.Log;

import com.sap.jdsr.util.ConvertHelper;

import java.io.UnsupportedEncodingException;

/**
 * This class represents the Variable Part of an Application Passport. 
 * @see DSRPassport
 */
public class DSRPassportApplVarPart {
	private static final String TAG = "SAP-" + DSRPassportApplVarPart.class.getSimpleName();

	/**
	 * Value type codes written as the single type byte of each item. The constructors and
	 * getByteArray use the literal numbers, so these constants must keep their values.
	 */
	public static final int BYTE_TYPE = 1;
	public static final int INTEGER_TYPE = 2;
	public static final int GUID_TYPE = 3;
	public static final int STRING_TYPE = 4;
	
	/**
	 * Variable part kinds. EncodeDecode writes the same numbers as the block type.
	 */
	public static final int VARIABLE_PART_TYPE_SYSTEM = 1;
	public static final int VARIABLE_PART_TYPE_APPLICATION = 2;

	private int applId = 0;
	private int applKey = 0;
	private int type = 0;
	private int length = 0;
	
	// Only one of these datatypes (byte, integer, string) is used
	private byte[] byteValue = null;
	private int intValue = 0;
	private String strValue = "";


	private int varPartType = 0;


	/**
	 * This constructor creates a new Application Passport Variable Part object with a String as parameter.
	 * 
	 * @param applId The application ID
	 * @param applKey The apllication key
	 * @param strValue The string to store in the variable part container
	 */
	public DSRPassportApplVarPart(int applId, int applKey, String strValue) {
		this.applId = applId;
		this.applKey = applKey;
		// STRING_TYPE. The length counts UTF-8 bytes, not characters: "abé" gives 7 + 4 = 11.
		type = 4;
		this.strValue = strValue;
		// A null string fails inside setLength, where the exception is caught and logged, leaving
		// length at 0.
		setLength(this.strValue);
		// Every constructor marks the item as VARIABLE_PART_TYPE_APPLICATION, so system items need
		// setVarPartType afterwards.
		this.varPartType = 2;
	}

	/**
	 * This constructor creates a new Application Passport Variable Part with a byte array as parameter.
	 * 
	 * @param applId The application ID
	 * @param applKey The apllication key
	 * @param byteValue The byte array to store in the variable part container
	 */
	public DSRPassportApplVarPart(int applId, int applKey, byte[] byteValue) {
		this.applId = applId;
		this.applKey = applKey;
		type = 1; // BYTE_TYPE
		this.byteValue = byteValue;
		// A null array throws NullPointerException here, because setLength reads its length.
		setLength(this.byteValue);
		this.varPartType = 2;
	}

	/**
	 * This constructor creates a new Application Passport Variable Part with a integer as parameter.
	 * 
	 * @param applId The application ID
	 * @param applKey The apllication key
	 * @param intValue The integer to store in the variable part container
	 */
	public DSRPassportApplVarPart(int applId, int applKey, int intValue) {
		this.applId = applId;
		this.applKey = applKey;
		type = 2; // INTEGER_TYPE
		this.intValue = intValue;
		// Length is always 11, whatever the value.
		setLength(this.intValue);
		this.varPartType = 2;
	}

	/**
	 * This method creates a byte array that represents this Application Passport Variable Part item.
	 * @return a byte array
	 */
	public byte[] getByteArray() {
		// Layout is bytes 0-1 application ID, 2-3 key, 4 type, 5-6 total length, and the value
		// from 7 on. The buffer size comes from length, so length must match the current value.
		byte[] varPartItemBytes = new byte[length];
		ConvertHelper.int2TwoByte(applId, varPartItemBytes, 0);
		ConvertHelper.int2TwoByte(applKey, varPartItemBytes, 2);
		ConvertHelper.int2OneByte(type, varPartItemBytes, 4);
		ConvertHelper.int2TwoByte(length, varPartItemBytes, 5);
		
		// types 1 & 3 handled together (they need to be copied directly w/ no conversion)
		if(type == 1 || type == 3) { // 1 = BYTE_TYPE, 3 = GUID_TYPE
			// GUID_TYPE is reached only through setType and reuses byteValue.
			System.arraycopy(byteValue, 0, varPartItemBytes, 7, byteValue.length);
		}
		else if(type == 4) { // STRING_TYPE
			byte[] contentBytes = null;
			try {
				// Must encode the same way as setLength(String), or the copy would not fit the
				// buffer.
				contentBytes = strValue.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (contentBytes != null)
				System.arraycopy(contentBytes, 0, varPartItemBytes, 7, contentBytes.length);
		}
		else if(type == 2) { // INTEGER_TYPE
			ConvertHelper.int2FourByte(intValue, varPartItemBytes, 7);
		}
		return varPartItemBytes;
	}

	public int getApplId() {
		return applId;
	}

	public int getKey() {
		return applKey;
	}

	public int getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Returns a copy, so callers cannot alter the stored array. Returns null when no byte value is
	 * set.
	 */
	public byte[] getBytes() {
		byte[] copyOfByteValue = null;
		if(byteValue != null) {
			copyOfByteValue = new byte[byteValue.length];
			System.arraycopy(byteValue, 0, copyOfByteValue, 0, byteValue.length);
		}
		return copyOfByteValue;
	}

	public int getIntValue() {
		return intValue;
	}

	public String getStrValue() {
		return strValue;
	}


	public void setApplId(int applId) {
		this.applId = applId;
	}

	public void setKey(int key) {
		this.applKey = key;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLength(byte[] byteValue) {
		/** The computed length is the 7 bytes from the element header plus the value length. */
		this.length = 7 + byteValue.length;
	}

	/**
	 * The argument is not read.
	 */
	public void setLength(int intValue) {
		/** The computed length is the 7 bytes from the element header plus 4 bytes for the integer value. */
		this.length = 7 + 4;
	}

	/**
	 * If encoding fails, length keeps its earlier value.
	 */
	public void setLength(String strValue) { 
		
		try {
			length = 7 + strValue.getBytes("UTF-8").length;
		}
		catch (Exception e) {
			Log.e(TAG, "Error setting length from string input", e);
		}
	}

	/**
	 * Setting a value does not update length, so call the matching setLength before getByteArray.
	 */
	public void setByteValue(byte[] byteValue) {
		this.byteValue = byteValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}


	/**
	 * This method returns the type of the Variable Part item (system or application).
	 * @return An <code>int</code> indicating the type of the Variable Part item
	 */
	public int getVarPartType() {
		return varPartType;
	}

	/**
	 * This method sets the type of the Variable Part Item.<br>
	 * 
	 * Possible types:<br>
	 * <code>DSRPassportApplVarPart.VARIABLE_PART_TYPE_SYSTEM</code><br>
	 * <code>DSRPassportApplVarPart.VARIABLE_PART_TYPE_APPLICATION</code><br>
	 *  
	 * @param varPartType An <code>int</code> representing the type of the Variable Part item
	 */
	public void setVarPartType(int varPartType) {
		this.varPartType = varPartType;
	}


}
