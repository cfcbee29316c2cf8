/*
 * Defines bit flags as int constants. Many names share one bit: for example, IS_UPDATED,
 * FOR_ALL_CLIENTS and FLAG_JOIN_USING are all 1 << 2, and IS_NEW, FLAG_SAVE_SRID and CACHE_SELECT
 * all equal LOCAL_SET. Once such names are combined into one int, a test cannot tell them apart,
 * so each flag word should only mix names whose bits differ.
 */
package com.sap.client.odata.v4;

abstract class SystemFlags
{
	public static final int LOCAL_SET = 1;

	public static final int SYSTEM_SET = 2;

	/**
	 * Both IS_NEW and IS_CREATED reuse the two lowest bits, 1 and 2, so testing these bits cannot
	 * separate them from LOCAL_SET and SYSTEM_SET.
	 */
	public static final int IS_NEW = LOCAL_SET;

	public static final int IS_CREATED = SYSTEM_SET;

	public static final int IS_UPDATED = 1 << 2;

	public static final int FOR_ALL_CLIENTS = 1 << 2;

	public static final int FLAG_JOIN_USING = 1 << 2;

	public static final int IS_DELETED = 1 << 3;

	public static final int FOR_ALL_TENANTS = 1 << 3;

	public static final int FLAG_IS_LOB = 1 << 3;

	public static final int IF_DELETED = 1 << 4;

	public static final int IS_LOCAL = 1 << 4;

	public static final int IF_NOT_DELETED = 1 << 5;

	public static final int IS_REFERENCE = 1 << 5;

	public static final int IS_PATCH = 1 << 6;

	public static final int IF_MODIFIED_AFTER = 1 << 6;

	public static final int IS_PATCHED = 1 << 7;

	public static final int IF_MODIFIED_BEFORE = 1 << 7;

	public static final int IS_UPSERT = 1 << 8;

	public static final int IGNORE_DELETED_FLAG = 1 << 8;

	public static final int DEFER_EXPAND = 1 << 9;

	public static final int QUERY_DOWNLOADED_ONLY = 1 << 10;

	public static final int HAS_CHANGED_BINDINGS = 1 << 10;

	public static final int QUERY_ORIGINAL_ENTITY = 1 << 11;

	public static final int IS_BINDING = 1 << 11;

	public static final int QUERY_PENDING_CHANGES = 1 << 12;

	public static final int IN_CREATE_MEDIA = 1 << 12;

	public static final int IN_UPLOAD_MEDIA = 1 << 13;

	public static final int HAS_PENDING_CHANGES = 1 << 14;

	public static final int USE_TRACKING_TABLE = 1 << 14;

	/**
	 * The HAS_LOCAL_RELATIVES and HAS_RELATIVES_WITH_PENDING_CHANGES flags each use two adjacent
	 * bits. The _HASVALUE bit, one below, is separate from the flag's own bit, so a set _HASVALUE
	 * bit with a clear flag bit is a different state from both bits clear.
	 */
	public static final int HAS_LOCAL_RELATIVES_HASVALUE = 1 << 15;

	public static final int HAS_LOCAL_RELATIVES = 1 << 16;

	public static final int HAS_RELATIVES_WITH_PENDING_CHANGES_HASVALUE = 1 << 17;

	public static final int HAS_RELATIVES_WITH_PENDING_CHANGES = 1 << 18;

	public static final int USE_CLIENT_GENERATED_KEY = 1 << 19;

	public static final int IS_RESOLVING = 1 << 20;

	public static final int IS_RESOLVED = 1 << 21;

	public static final int IS_DCN = 1 << 22;

	public static final int ALLOW_CONFLICTS = 1 << 23;

	public static final int HAS_CONFLICT = 1 << 24;

	public static final int FLAG_SAVE_DATE_TIME_AS_DATE = SYSTEM_SET;

	public static final int FLAG_SAVE_SRID = LOCAL_SET;

	public static final int CACHED_SELECT = SYSTEM_SET;

	public static final int CACHE_SELECT = LOCAL_SET;

	/**
	 * NOT_FOR_DOWNLOAD is 1 << 13, the same bit as IN_UPLOAD_MEDIA.
	 */
	public static final int NOT_FOR_DOWNLOAD = 1 << 13;

	public static final int NO_LOCAL_CASCADE = 1 << 25;

	public static final int MUST_BE_RELOADED = 1 << 26;

	/**
	 * The highest bit used is 1 << 27, so every flag fits in a non-negative int.
	 */
	public static final int MUST_BE_MODIFIED = 1 << 27;
}
