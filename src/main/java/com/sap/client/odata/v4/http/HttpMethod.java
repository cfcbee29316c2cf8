/*
 * Names the standard HTTP request methods as upper-case string constants, the form used on a
 * request line, so callers share one spelling for each method.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public abstract class HttpMethod
{
	public static final @NonNull @NotNull String CONNECT = "CONNECT";
	
	public static final @NonNull @NotNull String DELETE  = "DELETE";
	
	public static final @NonNull @NotNull String GET     = "GET";
	
	public static final @NonNull @NotNull String HEAD    = "HEAD";
	
	public static final @NonNull @NotNull String OPTIONS = "OPTIONS";
	
	public static final @NonNull @NotNull String PATCH   = "PATCH";
	
	public static final @NonNull @NotNull String POST    = "POST";
	
	public static final @NonNull @NotNull String PUT     = "PUT";
	
	public static final @NonNull @NotNull String TRACE   = "TRACE";
}
