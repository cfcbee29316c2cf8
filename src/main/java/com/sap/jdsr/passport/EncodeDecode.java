package com.sap.jdsr.passport;

import com.sap.jdsr.util.ConvertHelper;

import java.io.UnsupportedEncodingException;

/**
 * This class provides methods for Passport encoding and decoding. 
 */
public class EncodeDecode {
	/** 
	 * This method encode a passport into a byte array.
	 */
	public static byte[] encodeBytePassport(DSRPassport o) {
		// A null connection ID and a counter of 0 make the encoder fall back to the passport's own
		// values.
		return encodeBytePassport(o, null, 0);
	}
	
	public static byte[] encodeBytePassport(DSRPassport o, byte[] connId, int connCnt) {
		byte[] result;
		// With no variable items the passport is 230 bytes. The length is stored in two bytes, so
		// larger totals cannot be represented.
		int len = 226 + 4 + o.getVarItemsLength(); // passport length = 226 (start eye catcher and fix part)
													// + 4 (stop eye catcher) + varItems length
		result = new byte[len];
		
		// Unused tails of the fixed fields must stay zero, because the decoder trims trailing zero
		// bytes to recover each value.
		for (int i = 0; i < len; i++) {
			result[i] = 0;
		}

		// Start Eye Catcher (for consistency check)
		System.arraycopy(Constants.eyeCatcher, 0, result, 0, 4);
		
		// Passport format version (Trx context support)
		result[0 + 4] = (byte) 0x03;
		
		// Passport length
		result[1 + 4] = (byte) ((len & 0xFF00) >> 8);
		// Length is big-endian in bytes 5 and 6, so 230 gives 0x00 0xE6.
		result[2 + 4] = (byte) (len & 0x00FF);
		
		// Trace flag 
		result[4 + 4] = (byte) ((o.getTraceFlag() & 0xFF00) >> 8);
		// Unlike the other two-byte fields, the trace flag puts its low byte first (byte 7) and
		// its high byte second (byte 8). decodeBytePassport reads it in the same order.
		result[3 + 4] = (byte) (o.getTraceFlag() & 0x00FF);

		// System ID
		byte[] systemIdBytes = o.getSystemIdBytes();
		// The system ID must fit its 32-byte field at bytes 9 to 40, since the service field
		// starts at 41.
		if (systemIdBytes != null)
			System.arraycopy(systemIdBytes, 0, result, 5 + 4, systemIdBytes.length);
		
		// Service
		result[37 + 4] = (byte) ((o.getService() & 0xFF00) >> 8);
		result[38 + 4] = (byte) (o.getService() & 0x00FF);

		// User ID
		byte[] userIdBytes = o.getUserIdBytes();
		// The user ID field is 32 bytes, from 43 to 74.
		if (userIdBytes != null)
			System.arraycopy(userIdBytes, 0, result, 39 + 4, userIdBytes.length);
		
		// Action
		byte[] actionBytes = o.getActionBytes();
		// The action field is 40 bytes, from 75 to 114.
		if (actionBytes != null)
			System.arraycopy(actionBytes, 0, result, 71 + 4, actionBytes.length);
		
		// Action Type
		result[111 + 4] = (byte) ((o.getActionType() & 0xFF00) >> 8);
		result[112 + 4] = (byte) (o.getActionType() & 0x00FF);
		
		// Previous System ID
		byte[] prevSystemIdBytes = o.getPrevSystemIdBytes();
		if (prevSystemIdBytes != null)
			System.arraycopy(prevSystemIdBytes, 0, result, 113 + 4, prevSystemIdBytes.length);
		
		// Transaction Id
		byte[] transIdBytes = o.getTransIdBytes();
		if (transIdBytes != null)
			System.arraycopy(transIdBytes, 0, result, 145 + 4, transIdBytes.length);
		
		// Client Number
		byte[] clientBytes = o.getClientNumberBytes();
		if (clientBytes != null)
			System.arraycopy(clientBytes, 0, result, 177 + 4, clientBytes.length);
		
		// System Type 
		result[180 + 4] = (byte) ((o.getSystemType() & 0xFF00) >> 8);
		result[181 + 4] = (byte) (o.getSystemType() & 0x00FF);
		
		// Root Context Id
		byte[] rootContextIdBytes = o.getRootContextIdBytes();
		if (rootContextIdBytes != null)
			System.arraycopy(rootContextIdBytes, 0, result, 182 + 4, rootContextIdBytes.length);

		
		// Connection ID
		byte[] connectionIdBytes = connId;
		// An explicit connection ID overrides the passport's own.
		if (connectionIdBytes == null)
			connectionIdBytes = o.getConnectionIdBytes();
		if (connectionIdBytes != null)
			System.arraycopy(connectionIdBytes, 0, result, 198 + 4, connectionIdBytes.length);
		
		// Connection Counter 
		int connectionCounter = connCnt;
		// A counter of 0 means "use the passport's counter", so an explicit 0 cannot be forced.
		if (connectionCounter == 0)
			connectionCounter = o.getConnectionCounter();
		
		byte[] connectionCounterBytes = new byte[4];
		ConvertHelper.int2FourByte(connectionCounter, connectionCounterBytes, 0);
		if (connectionCounterBytes != null)
			System.arraycopy(connectionCounterBytes, 0, result, 214 + 4, 4);

		
		// VarItems (variable length)
		int varItemsCount = o.getVarItemsCount();
		byte[] varItems = getBytesVarItems(o);		
		int nextWriteOffset = 222  + 4;
		// Without items, count and offset stay zero and the stop eye catcher follows directly at
		// 226.
		if (varItemsCount != 0 && varItems != null) {
			result[218  + 4] = (byte) ((varItemsCount & 0xFF00) >> 8);
			result[219  + 4] = (byte) (varItemsCount & 0x00FF);
			// Offset 226 fits in the low byte, so the high byte is 0. The decoder accepts the
			// items only if this offset is exactly 226.
			result[220  + 4] = (byte) 0x00;			// Offset of the variable items
			result[221  + 4] = (byte) (222  + 4);
			
			System.arraycopy(varItems, 0, result, 222  + 4, varItems.length);
			nextWriteOffset += varItems.length;
		}

		// Stop eye catcher
		System.arraycopy(Constants.eyeCatcher, 0, result, nextWriteOffset, 4);
		
		return result;
	}
		  
	/**
	 * This method decodes passport bytes.
	 * 
	 * @return A <code>DSRPassport</code> object
	 */	
	public static DSRPassport decodeBytePassport(byte[] passportInRfcBytes) {

		DSRPassport tDsrPassport = null;

		// Every failed check below returns null.
		if(passportInRfcBytes == null)
			return tDsrPassport;
		
		/* Check for min length: start eye catcher, version and passport length */
		if(passportInRfcBytes.length < 5 + 2)
			return tDsrPassport;

		/* Check start eye catcher */
		if(arrayCmp(passportInRfcBytes, 0, Constants.eyeCatcher, 0, 4) != 0) 
			return tDsrPassport;

		/* Check passport format version */
		int offset = 0  + 4;
		int version = 0;
		final int version2 = 2;
		final int version3 = 3;
		// Converts the signed byte to the range 0 to 255.
		if(passportInRfcBytes[offset] < 0)
			version = 256 + passportInRfcBytes[offset];
		else
			version = passportInRfcBytes[offset];
		// A version 2 passport must be exactly 185 bytes. Versions below 2 are rejected, and
		// versions above 3 are parsed with the version 3 layout.
		if (version == version2) {
			if (185 != passportInRfcBytes.length)
				return tDsrPassport;
		} else if (version < version3) {
			return tDsrPassport;
		}
		
		/* Check length */
		offset   = 1  + 4;
		int tempLength = ConvertHelper.twoByte2Int(passportInRfcBytes, offset);
		// The declared length must equal the array size exactly.
		if(passportInRfcBytes.length != tempLength)
			return tDsrPassport;
		
		/* Check min length */
		if (version < version3) {
			final int minPassportLen68 = 183 + 2; // version 2 passport length
			if(tempLength < minPassportLen68)
				return tDsrPassport;
		} else
		{
			// Version 3 needs at least 230 bytes: the 226-byte fixed part plus the stop eye
			// catcher.
			final int minPassportLen168 = 226  + 4; // 226 (version 3 fix part) + len (4 = 4 stop eye catcher)
			if(tempLength < minPassportLen168)
				return tDsrPassport;
		}

		/* Check stop eye catcher */
		offset =  passportInRfcBytes.length - 4;
		if(arrayCmp(passportInRfcBytes, offset, Constants.eyeCatcher, 0, 4) != 0)
			return tDsrPassport;


		/* Get PPT */
		byte[] bb;

		/* Get Header */
		offset = 4 + 4;
		// Trace flag: high byte at 8, low byte at 7, matching the encoder.
		int HI = 0;
		int LO = 0;
		if(passportInRfcBytes[offset] < 0) HI = 256 + passportInRfcBytes[offset]; else HI = passportInRfcBytes[offset];
		offset--;
		if(passportInRfcBytes[offset] < 0) LO = 256 + passportInRfcBytes[offset]; else LO = passportInRfcBytes[offset];
		int trace_flags = HI * 256 + LO;

		// Fields are zero padded; trailing zero bytes are cut off
		offset = 5 + 4;
		// Trailing zero bytes of the 32-byte field are dropped, and an all-zero field gives an
		// empty array, not null. A value that itself ends in zero bytes loses them.
		int i = 31;
		while (i >= 0) {
			if(passportInRfcBytes[offset + i] == 0x00)
				i--;
			else
				break;
		}
		i++;
		int sizeId = i;
		bb = new byte[sizeId];
		System.arraycopy(passportInRfcBytes, offset, bb, 0, sizeId);
		byte[] trace_sys_id = bb;

		offset = 37  + 4;
		int service_id = ConvertHelper.twoByte2Int(passportInRfcBytes, offset);

		offset = 39  + 4;
		i = 31;
		while (i >= 0) {
			if(passportInRfcBytes[offset + i] == 0x00)
				i--;
			else
				break;
		}
		i++;
		sizeId = i;
		bb = new byte[sizeId];
		System.arraycopy(passportInRfcBytes, offset, bb, 0, sizeId);
		byte[] trace_user_id = bb;

		offset = 71  + 4;
		// The action field is 40 bytes wide.
		i = 39;
		while (i >= 0) {
			if(passportInRfcBytes[offset + i] == 0x00)
				i--;
			else
				break;
		}
		i++;
		int sizeName = i;
		bb = new byte[sizeName];
		System.arraycopy(passportInRfcBytes, offset, bb, 0, sizeName);
		byte[] action = bb;

		offset = 111  + 4;
		int action_type = ConvertHelper.twoByte2Int(passportInRfcBytes, offset);

		offset = 113  + 4;
		i = 31;
		while (i >= 0) {
			if(passportInRfcBytes[offset + i] == 0x00)
				i--;
			else
				break;
		}
		i++;
		sizeId = i;
		bb = new byte[sizeId];
		System.arraycopy(passportInRfcBytes, offset, bb, 0, sizeId);
		byte[] trace_prev_sys_id = bb;
		
		
		

		// The transaction ID is present from version 2 on
		byte[] trans_id = null;
		// Copied whole, without trimming trailing zeros.
		if(version >= version2)
		{
			// Extract passport trx context info
			final int roffTransId = 145  + 4;   // Trx Id
			final int szTransId = 32;
			trans_id = new byte[szTransId];
			System.arraycopy(passportInRfcBytes, roffTransId, trans_id, 0, szTransId);
		}

		byte[] client_number = null;
		int sys_tp = 0;
		byte[] root_ctx = null;
		byte[] conn_id = null;
		int conn_cnt=0;
		byte[] varItemsBytes = null;
		int varItemsCount = 0;
		
		// Only version 3 and later carry client, system type, root context, connection ID and
		// counter. For version 2 these stay null or 0.
		if(version >= version3)
		{
			// Extract passport trx context info
			final int nOffset = 177  + 4;

			final int szClientId = 3;	// is char
			final int szSystemTyp = 2;	// is int
			final int szId128 = 16;
			final int szClntCnt = 4;	// is int
			
			int offset4 = nOffset;
			
			// ClientId
			client_number = new byte[szClientId];
			System.arraycopy(passportInRfcBytes, offset4, client_number, 0, szClientId);
			offset4 += szClientId;

			sys_tp = ConvertHelper.twoByte2Int(passportInRfcBytes, offset4);
			offset4 += szSystemTyp;

			// RootCtx
			root_ctx = new byte[szId128];
			System.arraycopy(passportInRfcBytes, offset4, root_ctx, 0, szId128);
			offset4 += szId128;

			// ConnId
			conn_id = new byte[szId128];
			System.arraycopy(passportInRfcBytes, offset4, conn_id, 0, szId128);
			offset4 += szId128;

			conn_cnt = ConvertHelper.fourByte2Int(passportInRfcBytes, offset4);
			offset4 += szClntCnt;
				
			// Extract variale items from passport message if at all available.
			// <count><offset><variable items bytes><Eyecatcher>
			
			// Extract number of variable items. Skip if it is 0.
			final int szVarPortVlnth = 2;
			varItemsBytes = null;
			final int offsetvitmcnt = offset4;
			offset4 += 2;
			
			// The item count is at byte 222 and the offset of the items at 224.
			varItemsCount =  ConvertHelper.twoByte2Int(passportInRfcBytes, offsetvitmcnt);

			if(varItemsCount != 0)
			{
				// Extract offset of the variable items from passport bytes
				int VarportVlnth = ConvertHelper.twoByte2Int(passportInRfcBytes, offset4);
				offset4 += szVarPortVlnth;

				// Items are read only if the stored offset is 226, that is, they start right after
				// the fixed part. Otherwise they are ignored and the passport is returned without
				// them.
				if(VarportVlnth == offset4)
				{
					// Compute size of the variable items bytes
					final int szPortBytes = passportInRfcBytes.length - VarportVlnth - 4;	// 4 is eye catcher length
					// Everything between the items offset and the stop eye catcher, so a 250-byte
					// passport gives 250 - 226 - 4 = 20.
					if(szPortBytes > 0)
					{
						// Extract variale bytes from the messga byts
						varItemsBytes = new byte[szPortBytes];
						System.arraycopy(passportInRfcBytes, offset4, varItemsBytes, 0, szPortBytes);

					}
				}
			}
		}

		tDsrPassport = new DSRPassport(version, trace_flags, trace_sys_id, service_id, trace_user_id, action, action_type, trace_prev_sys_id, 
				trans_id, client_number, sys_tp, root_ctx, conn_id, conn_cnt);

		if(varItemsBytes != null && varItemsCount != 0)
		{
			// Read variable items
			readVarItems(tDsrPassport, varItemsCount, varItemsBytes);
		}

		return tDsrPassport;
	}


	/**
	 * Concatenates all serialized varItems. 
	 */
	private static byte[] getBytesVarItems(DSRPassport o) {
		// Each block has a 12-byte header: eye catcher (4), version byte, two-byte length, flag
		// byte, two-byte type and two-byte item count, followed by the items. The result must be
		// exactly getVarItemsLength() bytes, covering both blocks with their headers.
		int offset = 0;
		// allocate result array with fixed length
		byte[] result = new byte[o.getVarItemsLength()];
		
		// write system variable part passport
		if (o.getSystemVariablePartItems().size() > 0) {
			// fixed EyeCather1
			System.arraycopy(Constants.eyeCatcher, 0, result, 0, 4);
			offset += 4;
			
			// write Frameworkidentifier and Version
			byte frameworkVersion = 0x01;
			result[offset] = frameworkVersion;
			offset += 1;
			
			// write length of system vPP
			ConvertHelper.int2TwoByte(12 + o.getSysVarItemsLength(), result, offset);
			offset += 2;
			
			// write consistency flag
			if (o.getApplicationVariablePartItems().size() > 0)
			{
				// System items are flagged inconsistent whenever application items follow.
				result[offset] = 0x00; // inconsistent
			}
			else
			{
				result[offset] = 0x01; // consistent
			}
			offset += 1;
			
			// write variable part type (system)
			ConvertHelper.int2TwoByte(1, result, offset);
			offset += 2;
			
			// write number of elements
			ConvertHelper.int2TwoByte(o.getSystemVariablePartItems().size(), result, offset);
			offset += 2;
			
			// write VPPs
			{
				int i = 0;
				while (i < o.getSystemVariablePartItems().size()) {
					DSRPassportApplVarPart varPortItem = o.getSystemVariablePartItems().get(i);
					byte[] localArr = varPortItem.getByteArray();
					System.arraycopy(localArr, 0, result, offset, localArr.length);
					offset += localArr.length;
					i++;
				}
			}
		} else {
			offset = 0;
		}
		
		// write application variable part passport
		if (o.getApplicationVariablePartItems().size() > 0)
		{
			// fixed EyeCather1
			System.arraycopy(Constants.eyeCatcher, 0, result, offset, 4);
			offset += 4;
			
			// write Frameworkidentifier and Version
			byte frameworkVersion = 0x01;
			result[offset] = frameworkVersion;
			offset += 1;
			
			// write length of application vPP
			ConvertHelper.int2TwoByte(12 + o.getAppVarItemsLength(), result, offset);
			offset += 2;
			
			// write satellite identifier
			byte satelliteIdentifier = 0x01;
			// Application blocks put a satellite identifier where system blocks put the
			// consistency flag.
			result[offset] = satelliteIdentifier;
			offset += 1;
			
			// write variable part type (application)
			ConvertHelper.int2TwoByte(2, result, offset);
			offset += 2;
			
			// write number of elements
			ConvertHelper.int2TwoByte(o.getApplicationVariablePartItems().size(), result, offset);
			offset += 2;
			// write VPPs
			{
				int i = 0;
				while (i < o.getApplicationVariablePartItems().size()) {
					DSRPassportApplVarPart varPortItem = o.getApplicationVariablePartItems().get(i);
					byte[] localArr = varPortItem.getByteArray();
					System.arraycopy(localArr, 0, result, offset, localArr.length);
					offset += localArr.length;
					i++;
				}
			}
		}
		
		return result;
	}


	/**
	 * Each outer pass reads one block, so the count is treated as the number of blocks. Parsing
	 * stops at the first missing eye catcher or truncated data, and items already added stay on
	 * the passport.
	 */
	private static void readVarItems(DSRPassport passport, int varItemsNo, byte[] varItemsBytes) {
		int offset = 0;
		// Extract variale passport items
		int no = varItemsNo;
		while (no > 0) {
			// The header of a variable part takes 12 bytes
			if(offset + 12 > varItemsBytes.length)
				break;
			// Check for fixed EyeCather1 in the bytes array
			if(arrayCmp(varItemsBytes, offset, Constants.eyeCatcher, 0, 4) != 0)
				break;
			offset += 4;
			
			// Read framework identifier
			byte frameworkIdentifier = varItemsBytes[offset];
			offset++;
			
			// Read passport length
			int vpPPortLen = ConvertHelper.twoByte2Int(varItemsBytes, offset);
			offset += 2;
			
			// Read consistency flag
			// True (1) = sys var part and app var part are consitent
			// False (0) = sys var part and app var part are not consitent
			// This Flag is relevant only for system VarPartport
			// consistent flag of  the extensions just for information and there is no relevance for performance.
			byte consistencyFlag = varItemsBytes[offset];
			offset++;
			
			// Read variable part type (1 = system, 2 = application)
			int varPartType = ConvertHelper.twoByte2Int(varItemsBytes, offset);
			offset += 2;
			
			// Read number of potential VPPs
			int potentialVPPNum = ConvertHelper.twoByte2Int(varItemsBytes, offset);
			offset += 2;
			
			int i = 0;
			while (i < potentialVPPNum) {
				// The header of a VPP takes 7 bytes
				if(offset + 7 > varItemsBytes.length)
					return;
				// Read Application ID
				int apID = ConvertHelper.twoByte2Int(varItemsBytes, offset);
				offset += 2;
				
				// Read Application specific key
				int subKey = ConvertHelper.twoByte2Int(varItemsBytes, offset);
				offset += 2;
				
				// Read VPP type
				int type = ConvertHelper.oneByte2Int(varItemsBytes, offset);
				offset += 1;

				int subItemLen = ConvertHelper.twoByte2Int(varItemsBytes, offset);
				offset += 2;
				// A length below the 7-byte header, or one that runs past the buffer end, ends the
				// whole parse.
				if(subItemLen < 7 || subItemLen - 7 > varItemsBytes.length - offset)
					return;
				byte[] array = new byte[subItemLen - 7]; // array is used as storage for the different types.
				System.arraycopy(varItemsBytes, offset, array, 0, array.length);
				offset += array.length;

				int passportType = type;
				// Unknown types are skipped, but their bytes were already consumed above, so
				// parsing stays aligned.
				switch (passportType) {
					case DSRPassportApplVarPart.BYTE_TYPE: {
						// Type 1 blocks become system items, and any other block type becomes
						// application items.
						if(varPartType == 1)
							passport.addSystemVarItemBytes(apID, subKey, array);
						else
							passport.addVarItemBytes(apID, subKey, array);
						break;
					}
					case DSRPassportApplVarPart.STRING_TYPE: {
						try {
							if(varPartType == 1)
								passport.addSystemVarItemString(apID, subKey, new String(array, "UTF-8"));
							else
								passport.addVarItemString(apID, subKey, new String(array, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					}
					case DSRPassportApplVarPart.INTEGER_TYPE: {
						// An integer needs four bytes. Extra bytes are ignored, and fewer drop the
						// item.
						if(array.length < 4)
							break;
						int intValue = ConvertHelper.fourByte2Int(array, 0);
						if(varPartType == 1)
							passport.addSystemVarItemInteger(apID, subKey, intValue);
						else
							passport.addVarItemInteger(apID, subKey, intValue);
						break;
					}
					case DSRPassportApplVarPart.GUID_TYPE: {
						if(varPartType == 1)
							passport.addSystemVarItemGUID(apID, subKey, array);
						else
							passport.addVarItemGUID(apID, subKey, array);
						break;
					}
				}
				i++;
			}
			no--;
		}
	}

	
	/**
	 * Returns 0 on a match, and callers only test for zero. Indices are not checked, so both
	 * ranges must lie within their arrays.
	 */
	private static int arrayCmp(byte[] arr1, int offset1, byte[] arr2, int offset2, int len) {
		for(int i=0; i < len; i++) {
			if(arr1[offset1 + i] != arr2[offset2 + i]) {
				return arr1[offset1 + i] - arr2[offset2 + i];
			}
		}
		return 0;
	}
}
