package com.sap.jdsr.passport;

/**
 * Constants of the passport wire format.
 */
class Constants {

	/**
	 * Four-byte marker written at the start and at the end of every passport and variable part
	 * block, and checked when a block is decoded.
	 */
	static final byte[] eyeCatcher = {(byte) 0x44, (byte) 0x53, (byte) 0x52, (byte) 0x50};

	private Constants() {
	}
}
