/*
 * Holds one feed-level link from a delta response: a type code that next switches on, and the
 * link's URL.
 */
package com.sap.client.odata.v4.atom;

import androidx.annotation.NonNull;

class AtomLink
{
	public static final int DELTA_LINK = 1;
	public static final int NEXT_LINK = 2;
	public static final int READ_LINK = 3;

	/**
	 * Zero matches none of the three constants, so a link whose type was never set reaches the
	 * throwing default branch in next.
	 */
	private int type_ = 0;

	@NonNull
	private String url_ = "";

	public int getType()
	{
		return type_;
	}

	@NonNull
	public String getUrl()
	{
		return url_;
	}

	public void setType(int type)
	{
		type_ = type;
	}

	public void setUrl(@NonNull String url)
	{
		url_ = url;
	}
}
