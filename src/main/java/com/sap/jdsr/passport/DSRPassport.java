/*
 * Holds one passport's fields in two forms: a byte array cut to a fixed size, and a String decoded
 * from it. Values arrive through the field constructors, setByFields, setPassport or the *Internal
 * setters; the constructors and setByFields fill only the byte arrays, and each String getter
 * decodes its array as UTF-8 on first call and caches the result. Two lists of variable-part
 * items, system items with varPartType 1 and application items, grow through the add methods,
 * which also keep running byte totals read by getVarItemsLength. getPassportArrayData places the
 * EncodeDecode output behind a small header inside a caller's array.
 */
package com.sap.jdsr.passport;

import com.sap.jdsr.statistics.DSRConvert;
import com.sap.jdsr.util.ConvertHelper;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.jdsr.writer.DsrISubRecordCert;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DSRPassport implements DsrIPassport {

	private int traceFlag;

	private int serviceType;

	private int actionType;

	/**
	 * The String fields are caches: when one is null, its getter rebuilds it from the matching
	 * *Byte array.
	 */
	private String systemId;

	private String prevSystemId;

	private String action;

	private String userId;

	private String transId;

	private String client;

	private String connectionId;

	private String rootContextId;

	protected int connectionCounter;

	/**
	 * The byte forms are the stored values, and each setter in this class cuts them: 32 bytes for
	 * system, previous system, user and transaction ids, 40 for action, 3 for client, 16 for root
	 * context and connection ids.
	 */
	private byte[] systemIdByte;

	private byte[] prevSystemIdByte;

	private byte[] actionByte;

	private byte[] userIdByte;

	private byte[] transIdByte;

	private byte[] clientByte;

	protected byte[] connectionIdByte;

	private int systemType;

	private byte[] rootContextIdByte;

	/**
	 * sysVarItems holds items with varPartType 1 and appVarItems the others; the two length fields
	 * are sums of the items' getLength, raised by the add methods and replaced by setPassport.
	 */
	protected ArrayList<DSRPassportApplVarPart> sysVarItems;

	protected ArrayList<DSRPassportApplVarPart> appVarItems;

	protected int appVarItemsLength;

	protected int sysVarItemsLength;

	/**
	 * Returned by getClientNumber when the stored client bytes start with a zero byte.
	 */
	private static final String NA_STRING = "N.A";

	private static final int HEADER_LENGTH = 6;

	/**
	 * Starts with every id absent, counters zero and systemType 2; the other constructors call it
	 * first, so the lists exist before setByFields or the add methods use them.
	 */
	public DSRPassport() {
		traceFlag = 0;
		serviceType = 0;
		actionType = 0;
		systemId = null;
		prevSystemId = null;
		action = null;
		userId = null;
		transId = null;
		client = null;
		connectionId = null;
		rootContextId = null;
		connectionCounter = 0;
		systemIdByte = null;
		prevSystemIdByte = null;
		actionByte = null;
		userIdByte = null;
		transIdByte = null;
		clientByte = null;
		connectionIdByte = null;
		systemType = 2;
		rootContextIdByte = null;
		sysVarItems = new ArrayList<DSRPassportApplVarPart>();
		appVarItems = new ArrayList<DSRPassportApplVarPart>();
		appVarItemsLength = 0;
		sysVarItemsLength = 0;
	}

	/**
	 * Each non-null String becomes UTF-8 bytes and goes to setByFields, which cuts them; the
	 * String fields stay null, so getCompName and the like return the decoded, possibly shortened
	 * bytes, not the argument. Example: a 40-byte system id keeps its first 32 bytes, and a cut
	 * inside a multi-byte character decodes to a replacement character.
	 */
	public DSRPassport(int version, int traceFlag, String systemId, int serviceType, String userId, String action, int actionType, String prevSystemId, String transId, String client, int systemType, byte[] rootContextId, byte[] connectionId, int connectionCounter) {
		this();

		byte[] systemIdBytes = null;
		if(systemId != null) {
			try {
				systemIdBytes = systemId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		byte[] userIdBytes = null;
		if(userId != null) {
			try {
				userIdBytes = userId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		byte[] actionBytes = null;
		if(action != null) {
			try {
				actionBytes = action.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		byte[] prevSystemIdBytes = null;
		if(prevSystemId != null) {
			try {
				prevSystemIdBytes = prevSystemId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		byte[] transIdBytes = null;
		if(transId != null) {
			try {
				transIdBytes = transId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		byte[] clientBytes = null;
		if(client != null) {
			try {
				clientBytes = client.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// rootContextId and connectionId are already bytes and pass through as given; version is
		// passed on, but setByFields stores no field for it.
		setByFields(version, traceFlag, systemIdBytes, serviceType, userIdBytes, actionBytes, actionType, prevSystemIdBytes, transIdBytes, clientBytes, systemType, rootContextId, connectionId, connectionCounter);
	}

	/**
	 * Same as the String constructor without the conversion; setByFields copies the arrays, so the
	 * caller may reuse its own arrays afterwards.
	 */
	public DSRPassport(int version, int traceFlag, byte[] systemId, int serviceType, byte[] userId, byte[] action, int actionType, byte[] prevSystemId, byte[] transId, byte[] client, int systemType, byte[] rootContextId, byte[] connectionId, int connectionCounter) {
		this();
		setByFields(version, traceFlag, systemId, serviceType, userId, action, actionType, prevSystemId, transId, client, systemType, rootContextId, connectionId, connectionCounter);
	}

	public byte[] getNetPassport() {

		byte[] netPassport = EncodeDecode.encodeBytePassport(this);

		return netPassport;
	}

	public byte[] getNetPassport(byte[] buf, int offset) {
		byte[] netPassport = EncodeDecode.encodeBytePassport(this, buf, offset);

		return netPassport;
	}

	/**
	 * Decodes transIdByte once and keeps it in transId; setTransIdBytesInternal clears that cache
	 * so the next call decodes the new bytes. Returns null when neither form is set.
	 */
	public String getTransId() {
		if ((transId == null) && (transIdByte != null)) {
			try {
				transId = new String(transIdByte, 0, transIdByte.length, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return transId;
	}

	public void setTraceFlag(int traceFlag) {
		this.traceFlag = traceFlag;
	}

	public int getTraceFlag() {
		return traceFlag;
	}

	public int getService() {
		return serviceType;
	}

	public int getActionType() {
		return actionType;
	}

	/**
	 * A String given to setSystemIdInternal comes back whole even though its byte form was cut to
	 * 32; otherwise the bytes are decoded once and cached.
	 */
	public String getCompName() {
		if (systemId != null) {
			return systemId;
		}
		if ((systemId == null) && (systemIdByte != null)) {
			try {
				systemId = new String(systemIdByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return systemId;
	}

	/**
	 * Same caching as getCompName, for the previous system id.
	 */
	public String getPrevCompName() {
		if (prevSystemId != null) {
			return prevSystemId;
		}
		if ((prevSystemId == null) && (prevSystemIdByte != null)) {
			try {
				prevSystemId = new String(prevSystemIdByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return prevSystemId;
	}

	/**
	 * After setActionInternal this can return more text than the 40 bytes kept in actionByte,
	 * since the full String is cached.
	 */
	public String getAction() {
		if (action != null) {
			return action;
		}
		if (actionByte != null) {
			try {
				action = new String(actionByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return action;
	}

	public String getUserId() {
		if (userId != null) {
			return userId;
		}
		if (userIdByte != null) {
			try {
				userId = new String(userIdByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return userId;
	}

	public int getConnectionCounter() {
		return connectionCounter;
	}

	/**
	 * Returns a copy, so a caller cannot change the stored client bytes; null when no client was
	 * set.
	 */
	public byte[] getClientNumberBytes() {

		byte[] temp = null;

		if (clientByte == null) {
			return temp;
		}

		temp = new byte[clientByte.length];

		System.arraycopy(clientByte, 0, temp, 0, clientByte.length);

		return temp;
	}

	/**
	 * A zero first byte marks an unset client and yields NA_STRING without decoding: bytes {0,0,0}
	 * give "N.A", the UTF-8 bytes of "100" give "100". An empty array leaves the result null. The
	 * result stays cached until setClientBytesInternal clears it.
	 */
	public String getClientNumber() {

		if (client == null && clientByte != null && clientByte.length > 0) {

			if (clientByte[0] != (byte) 0) {
				try {
					client = new String(clientByte, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				client = DSRPassport.NA_STRING;
			}
		}

		return client;
	}

	public int getSystemType() {
		return systemType;
	}

	/**
	 * Like each *Bytes getter here, returns a fresh copy or null, never the internal array.
	 */
	public byte[] getSystemIdBytes() {

		byte[] temp = null;

		if (systemIdByte != null) {

			temp = new byte[systemIdByte.length];

			System.arraycopy(systemIdByte, 0, temp, 0, systemIdByte.length);
		}

		return temp;
	}

	public byte[] getPrevSystemIdBytes() {

		byte[] temp = null;

		if (prevSystemIdByte != null) {

			temp = new byte[prevSystemIdByte.length];

			System.arraycopy(prevSystemIdByte, 0, temp, 0, prevSystemIdByte.length);
		}

		return temp;
	}

	public byte[] getUserIdBytes() {

		byte[] temp = null;

		if (userIdByte != null) {

			temp = new byte[userIdByte.length];

			System.arraycopy(userIdByte, 0, temp, 0, userIdByte.length);
		}

		return temp;
	}

	public byte[] getTransIdBytes() {

		byte[] temp = null;

		if (transIdByte != null) {

			temp = new byte[transIdByte.length];

			System.arraycopy(transIdByte, 0, temp, 0, transIdByte.length);
		}

		return temp;
	}

	public byte[] getActionBytes() {

		byte[] temp = null;

		if (actionByte != null) {

			temp = new byte[actionByte.length];

			System.arraycopy(actionByte, 0, temp, 0, actionByte.length);
		}

		return temp;
	}

	public byte[] getRootContextIdBytes() {

		byte[] temp = null;

		if (rootContextIdByte != null) {

			temp = new byte[rootContextIdByte.length];

			System.arraycopy(rootContextIdByte, 0, temp, 0, rootContextIdByte.length);
		}

		return temp;
	}

	public byte[] getConnectionIdBytes() {

		byte[] temp = null;

		if (connectionIdByte != null) {

			temp = new byte[connectionIdByte.length];

			System.arraycopy(connectionIdByte, 0, temp, 0, connectionIdByte.length);
		}

		return temp;
	}

	/**
	 * The hex text from ConvertHelper.byteArrayToHex is built on first call and cached;
	 * setConnectionIdBytesInternal resets the cache.
	 */
	public String getConnectionIdHex() {
		if ((connectionId == null) && (connectionIdByte != null)) {
			connectionId = ConvertHelper.byteArrayToHex(connectionIdByte);
		}
		return connectionId;

	}

	/**
	 * Same caching as getConnectionIdHex; setRootContextIdBytesInternal resets it.
	 */
	public String getRootContextIdHex() {
		if ((rootContextId == null) && (rootContextIdByte != null)) {
			rootContextId = ConvertHelper.byteArrayToHex(rootContextIdByte);
		}
		return rootContextId;
	}

	/**
	 * Same effect as setTraceFlag.
	 */
	public void setTraceFlagInternal(int traceFlag) {
		this.traceFlag = traceFlag;
	}

	/**
	 * The String field keeps the full text, while the byte form is capped at 32. The cap counts
	 * UTF-8 bytes, and the copy is taken from those bytes.
	 */
	public void setSystemIdInternal(String systemId) {

		// A null argument leaves both forms as they were.
		if (systemId != null) {

			int length = systemId.getBytes(Charset.forName("UTF-8")).length;

			if (length > 32) {
				length = 32;
			}

			this.systemId = systemId;

			systemIdByte = new byte[length];
			try {
				System.arraycopy(systemId.getBytes("UTF-8"), 0, systemIdByte, 0, length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void setServiceTypeInternal(int serviceType) {

		this.serviceType = serviceType;
	}

	/**
	 * Same scheme as setSystemIdInternal, with the 32-byte cut.
	 */
	public void setUserIdInternal(String userId) {

		if (userId != null) {

			int length = userId.getBytes(Charset.forName("UTF-8")).length;

			if (length > 32) {
				length = 32;
			}

			this.userId = userId;

			userIdByte = new byte[length];
			try {
				System.arraycopy(userId.getBytes("UTF-8"), 0, userIdByte, 0, length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same scheme as setSystemIdInternal but cut at 40 bytes: a 50-byte action keeps its first 40
	 * bytes in actionByte while getAction returns all of it.
	 */
	public void setActionInternal(String action) {

		if (action != null) {

			int length = action.getBytes(Charset.forName("UTF-8")).length;

			if (length > 40) {
				length = 40;
			}

			this.action = action;

			actionByte = new byte[length];
			try {
				System.arraycopy(action.getBytes("UTF-8"), 0, actionByte, 0, length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void setActionTypeInternal(int actionType) {

		this.actionType = actionType;
	}

	/**
	 * Same scheme as setSystemIdInternal, with the 32-byte cut.
	 */
	public void setPrevSystemIdInternal(String prevSystemId) {

		if (prevSystemId != null) {

			int length = prevSystemId.getBytes(Charset.forName("UTF-8")).length;

			if (length > 32) {
				length = 32;
			}

			this.prevSystemId = prevSystemId;

			prevSystemIdByte = new byte[length];
			try {
				System.arraycopy(prevSystemId.getBytes("UTF-8"), 0, prevSystemIdByte, 0, length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same scheme as setSystemIdInternal, with the 32-byte cut; getTransId then returns the full
	 * String.
	 */
	public void setTransIdInternal(String transId) {

		if (transId != null) {

			int length = transId.getBytes(Charset.forName("UTF-8")).length;

			if (length > 32) {
				length = 32;
			}

			this.transId = transId;

			transIdByte = new byte[length];
			try {
				System.arraycopy(transId.getBytes("UTF-8"), 0, transIdByte, 0, length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the String setters, a null array here throws NullPointerException. At most 32 bytes
	 * are copied, and transId is cleared so getTransId decodes the new bytes instead of returning
	 * the previous String.
	 */
	public void setTransIdBytesInternal(byte[] transIdByte) {

		int max = 32;

		int length = transIdByte.length;

		if (length > max) {
			length = max;
		}

		this.transIdByte = new byte[length];

		System.arraycopy(transIdByte, 0, this.transIdByte, 0, length);

		transId = null;
	}

	/**
	 * Keeps at most 3 bytes and clears the cached client String, so getClientNumber re-reads the
	 * bytes and the zero-byte check applies to them.
	 */
	public void setClientBytesInternal(byte[] client) {

		int max = 3;

		int length = client.length;

		if (length > max) {
			length = max;
		}

		clientByte = new byte[length];

		System.arraycopy(client, 0, clientByte, 0, length);

		this.client = null;
	}

	public void setSystemTypeInternal(int systemType) {

		this.systemType = systemType;
	}

	/**
	 * Keeps at most 16 bytes and clears the cached hex text; a null array throws
	 * NullPointerException.
	 */
	public void setRootContextIdBytesInternal(byte[] rootContextId) {

		int max = 16;

		int length = rootContextId.length;

		if (length > max) {
			length = max;
		}

		rootContextIdByte = new byte[length];

		System.arraycopy(rootContextId, 0, rootContextIdByte, 0, length);

		this.rootContextId = null;
	}

	/**
	 * Keeps at most 16 bytes and clears the cached hex text for getConnectionIdHex; a null array
	 * throws NullPointerException.
	 */
	public void setConnectionIdBytesInternal(byte[] connectionId) {

		int max = 16;

		int length = connectionId.length;

		if (length > max) {
			length = max;
		}

		connectionIdByte = new byte[length];

		System.arraycopy(connectionId, 0, connectionIdByte, 0, length);

		this.connectionId = null;
	}

	public void setConnectionCounterInternal(int connectionCounter) {

		this.connectionCounter = connectionCounter;
	}

	/**
	 * Byte fields come through the copying getters, so the two passports share no arrays; a null
	 * connection id leaves this object's own as it was, and the counter becomes 0. Variable items
	 * are shared by reference: those with varPartType 1 are appended to sysVarItems, the rest to
	 * appVarItems. The length totals are then replaced by the source's, not added, so they match
	 * the lists only when this object had no items before. With no source items, lists and totals
	 * are untouched.
	 */
	public void setPassport(DSRPassport passportToCopy) {
		setByFields(3, passportToCopy.getTraceFlag(), passportToCopy.getSystemIdBytes(),  passportToCopy.getService(), passportToCopy.getUserIdBytes(), passportToCopy.getActionBytes(), passportToCopy.getActionType(), 
				passportToCopy.getPrevSystemIdBytes(), passportToCopy.getTransIdBytes(), passportToCopy.getClientNumberBytes(), passportToCopy.getSystemType(), passportToCopy.getRootContextIdBytes(), null, 0);

		DSRPassportApplVarPart[] items = passportToCopy.getVarItems();
		if(items.length > 0) {
			for(int i=0;i<items.length;i++) {
				if(items[i].getVarPartType() == 1){
					sysVarItems.add(items[i]);
				} else {
					appVarItems.add(items[i]);
				}
			}
			sysVarItemsLength = passportToCopy.getSysVarItemsLength();
			appVarItemsLength = passportToCopy.getAppVarItemsLength();
		}
	}
	
	/**
	 * Copies each non-null array, cut to its size; a null array keeps the current value, so this
	 * method cannot clear a field. The cached String forms are not touched; in the constructors
	 * they are still null from this(), so the getters decode the new bytes.
	 */
	public void setByFields(int version, int traceFlag, byte[] systemId, int serviceType, byte[] userId, byte[] action, int actionType, byte[] prevSystemId, byte[] transId, byte[] client, int systemType, byte[] rootContextId, byte[] connectionId, int connectionCounter) {

		this.traceFlag = traceFlag;

		int length=0;

		if(systemId != null) {
			length = systemId.length;
			if( length > 32) {
				length = 32;
			}
			systemIdByte = new byte[length];
			System.arraycopy(systemId, 0, systemIdByte, 0, length);
		}

		this.serviceType = serviceType;

		if(userId != null) {
			length = userId.length;
			if (length > 32) {
				length = 32;
			}
			userIdByte = new byte[length];
			System.arraycopy(userId, 0, userIdByte, 0, length);
		}

		if(action != null) {
			length = action.length;
			if (length > 40) {
				length = 40;
			}
			actionByte = new byte[length];
			System.arraycopy(action, 0, actionByte, 0, length);
		}

		this.actionType = actionType;

		if(prevSystemId != null) {
			length = prevSystemId.length;
			if (length > 32) {
				length = 32;
			}
			prevSystemIdByte = new byte[length];
			System.arraycopy(prevSystemId, 0, prevSystemIdByte, 0, length);
		}

		if(transId != null) {
			length = transId.length;
			if (length > 32) {
				length = 32;
			}

			transIdByte = new byte[length];
			System.arraycopy(transId, 0, transIdByte, 0, length);
		}

		if(client != null) {
			length = client.length;
			if (length > 3) {
				length = 3;
			}

			clientByte = new byte[length];
			System.arraycopy(client, 0, clientByte, 0, length);

		}

		this.systemType = systemType;

		if(rootContextId != null) {
			length = rootContextId.length;
			if (length > 16) {
				length = 16;
			}

			rootContextIdByte = new byte[length];
			System.arraycopy(rootContextId, 0, rootContextIdByte, 0, length);
		}

		if(connectionId != null) {
			length = connectionId.length;

			if (length > 16) {
				length = 16;
			}

			connectionIdByte = new byte[length];
			System.arraycopy(connectionId, 0, connectionIdByte, 0, length);
		}


		this.connectionCounter = connectionCounter;
	}

	/**
	 * From position it writes the 4-byte constant, a 2-byte total, then, if EncodeDecode returns
	 * bytes, the literal bytes 36 and 3, a 2-byte passport length and the passport itself.
	 * Example: a 100-byte passport gives 4 + 2 + 1 + 1 + 2 + 100 = 110, stored at position + 4 and
	 * returned; a null encoding gives 6. Any exception, such as writing past the end of array,
	 * returns 0, possibly after part of the array was already written.
	 */
	public int getPassportArrayData(byte[] array, int position) {
		int passportLength = 0;
		try {
			// First 4 bytes contain the 4-byte integer 567898765
			DSRConvert.int2FourByte(567898765, array, position);
			passportLength+=4;

			// The passport length follows as two bytes. It is written once the passport is in the record
			passportLength+=2;

			byte[] passportArray = EncodeDecode.encodeBytePassport(this);
			if(passportArray != null) {
				array[position + passportLength] = 36;
				passportLength++;

				array[position + passportLength] = 3;
				passportLength++;

				// Passport length
				DSRConvert.int2TwoByte(passportArray.length, array, position + passportLength);
				passportLength+=2;

				// Passport Byte array
				System.arraycopy(passportArray, 0, array, position + passportLength, passportArray.length);
				passportLength+=passportArray.length;
			}

			//Update the passport length field in the record to reflect the size of the passport data
			DSRConvert.int2TwoByte(passportLength, array, position + 4);

			return passportLength;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns a new array with the system items first and then the application items, each list in
	 * insertion order; the items themselves are not copied.
	 */
	public DSRPassportApplVarPart[] getVarItems() {
		DSRPassportApplVarPart[] allItems = new DSRPassportApplVarPart[sysVarItems.size()+appVarItems.size()];
		int index = 0;

		for(int i=0; i<sysVarItems.size();i++) {
			allItems[index] = sysVarItems.get(i);
			index++;
		}

		for(int i=0; i<appVarItems.size();i++) {
			allItems[index] = appVarItems.get(i);
			index++;
		}

		return allItems;
	}

	/**
	 * Each application add raises appVarItemsLength by the item's own getLength, keeping
	 * getVarItemsLength in step with the list.
	 */
	public void addVarItemBytes(int applId, int key, byte[] value) {
		DSRPassportApplVarPart item = new DSRPassportApplVarPart(applId, key, value);
		appVarItems.add(item);
		appVarItemsLength+=item.getLength();
	}

	public void addVarItemInteger(int applId, int key, int value) {
		DSRPassportApplVarPart item = new DSRPassportApplVarPart(applId,key,value);
		appVarItems.add(item);
		appVarItemsLength+=item.getLength();
	}

	public void addVarItemString(int applId, int key, String value) {
		DSRPassportApplVarPart item = new DSRPassportApplVarPart(applId,key,value);
		appVarItems.add(item);
		appVarItemsLength+=item.getLength();
	}

	/**
	 * A value longer than 16 bytes is cut to its first 16, and a shorter one is kept as given; the
	 * item type is then set to 3. A null value throws NullPointerException.
	 */
	public void addVarItemGUID(int applId, int key, byte[] value) {
		DSRPassportApplVarPart item;
		if(value.length > 16) {
			byte[] guid = new byte[16];
			System.arraycopy(value, 0, guid, 0, 16);
			item = new DSRPassportApplVarPart(applId, key, guid);
		} else {
			item = new DSRPassportApplVarPart(applId, key, value);
		}

		item.setType(3);
		appVarItems.add(item);
		appVarItemsLength+=item.getLength();
	}

	/**
	 * The system variants set varPartType 1, which is the mark setPassport uses to sort copied
	 * items back into sysVarItems.
	 */
	public void addSystemVarItemBytes(int applId, int key, byte[] value) {
		DSRPassportApplVarPart item = new DSRPassportApplVarPart(applId, key, value);
		item.setVarPartType(1);
		sysVarItems.add(item);
		sysVarItemsLength+=item.getLength();
	}

	public void addSystemVarItemInteger(int applId, int key, int value) {
		DSRPassportApplVarPart item = new DSRPassportApplVarPart(applId,key,value);
		item.setVarPartType(1);
		sysVarItems.add(item);
		sysVarItemsLength+=item.getLength();
	}

	public void addSystemVarItemString(int applId, int key, String value) {
		DSRPassportApplVarPart item = new DSRPassportApplVarPart(applId,key,value);
		item.setVarPartType(1);
		sysVarItems.add(item);
		sysVarItemsLength+=item.getLength();
	}

	/**
	 * Same 16-byte cut and type 3 as addVarItemGUID, placed in the system list.
	 */
	public void addSystemVarItemGUID(int applId, int key, byte[] value) {
		DSRPassportApplVarPart item;
		if(value.length > 16) {
			byte[] guid = new byte[16];
			System.arraycopy(value, 0, guid, 0, 16);
			item = new DSRPassportApplVarPart(applId, key, guid);
		} else {
			item = new DSRPassportApplVarPart(applId, key, value);
		}

		item.setType(3);
		item.setVarPartType(1);
		sysVarItems.add(item);
		sysVarItemsLength+=item.getLength();
	}

	/**
	 * Searches system items before application items and returns the first match, so for a
	 * repeated applId and key a system item wins over an application item, and an earlier item
	 * over a later one. Returns null when nothing matches.
	 */
	public DSRPassportApplVarPart getItem(int applId, int key) {
		for(int i=0; i<sysVarItems.size(); i++) {
			DSRPassportApplVarPart sysVar = sysVarItems.get(i);

			if(sysVar.getApplId() == applId && sysVar.getKey() == key) {
				return sysVar;
			}		
		}

		for(int i=0; i<appVarItems.size(); i++) {
			DSRPassportApplVarPart appVar = appVarItems.get(i);

			if(appVar.getApplId() == applId && appVar.getKey() == key) {
				return appVar;
			}		
		}
		return null;
	}

	/**
	 * Each non-empty list adds 12 bytes on top of its item total: no system items and application
	 * items totalling 20 bytes give 0 + 32 = 32, and two empty lists give 0.
	 */
	public int getVarItemsLength() {
		int sysLength = 0;
		if(sysVarItems.size() > 0) sysLength = sysVarItemsLength + 12;
		int appLength = 0;
		if(appVarItems.size() > 0) appLength = appVarItemsLength + 12;
		return sysLength + appLength;
	}

	/**
	 * Counts non-empty lists, so the result is 0, 1 or 2, not the number of items.
	 */
	public int getVarItemsCount() {
		int count = 0;
		if(sysVarItems.size() > 0) count++;
		if(appVarItems.size() > 0) count++;
		return count;
	}
	
	/**
	 * Returns the live list; items added through it leave sysVarItemsLength unchanged, so
	 * getVarItemsLength no longer matches the list.
	 */
	public List<DSRPassportApplVarPart> getSystemVariablePartItems() {
		return sysVarItems;
	}
	
	public List<DSRPassportApplVarPart> getApplicationVariablePartItems() {
		return appVarItems;
	}

	/**
	 * @return the appVarItemsLength
	 */
    public int getAppVarItemsLength() {
	    return appVarItemsLength;
    }

	/**
	 * @return the sysVarItemsLength
	 */
    public int getSysVarItemsLength() {
	    return sysVarItemsLength;
    }

    /**
     * None of the DsrIPassport methods from here to the end changes a field; state is set through
     * the *Internal setters, setByFields and setPassport.
     */
    @Override
    public void addSATToTraceFlag() {
    	// do nothing
    	
    }

    @Override
    public void clear() {
    	// do nothing
    	
    }

    @Override
    public DsrISubRecordCert getSubRecordCert() {
    	// do nothing
	    return null;
    }

    @Override
    public boolean isSATSetInTraceFlag() {
    	// do nothing
	    return false;
    }

    @Override
    public boolean isValid() {
    	// do nothing
	    return true;
    }

    @Override
    public void removeSATFromFraceFlag() {
    	// do nothing
    	
    }

    @Override
    public boolean setAction(String p_actStr) {
    	// do nothing
	    return false;
    }

    @Override
    public void setActionType(int p_actTypes) {
    	// do nothing
    	
    }

    @Override
    public void setByCert(DsrISubRecordCert p_subRecCert) {
    	// do nothing
    	
    }

    @Override
    public boolean setByNetPassport(byte[] p_buffer) {
    	// do nothing
	    return false;
    }

    @Override
    public void setByPassport(DsrIPassport p_oPassport) {
    	// do nothing
    	
    }

    @Override
    public boolean setCompName(String p_comp) {
    	// do nothing
	    return false;
    }

    @Override
    public void setConnectionCounter(int p_connCounter) {
    	// do nothing
    	
    }

    @Override
    public void setConnectionIdBytes(byte[] p_guid) {
    	// do nothing
    	
    }

    @Override
    public boolean setPrevCompName(String p_prevComp) {
    	// do nothing
	    return false;
    }

    @Override
    public void setService(int p_service) {
    	// do nothing
    	
    }

    @Override
    public boolean setTransId(String p_txId) {
    	return true;
    	
    }

    @Override
    public boolean setUserId(String p_userId) {
    	// do nothing
	    return false;
    }

	/**
	 * No field holds a version, so p_version is dropped.
	 */
	public void setVesrionInternal(int p_version) {
		// do nothing
		
	}
}
