/*
 * Gives the two supported HTTP versions int codes and maps each code back to its protocol text;
 * getName throws UndefinedException for any other value.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.UndefinedException;

import org.jetbrains.annotations.NotNull;

public abstract class HttpVersion
{
	public static final int HTTP_1_0 = 0xa;
	
	public static final int HTTP_1_1 = 0xb;
	
	public static @NonNull @NotNull String getName(int value)
	{
		switch (value)
		{
			case 0xa: return "HTTP/1.0";
			case 0xb: return "HTTP/1.1";
			default: throw new UndefinedException();
		}
	}
}
