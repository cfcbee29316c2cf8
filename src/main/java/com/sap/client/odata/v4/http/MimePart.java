/*
 * Holds one part of a MIME message as independent mutable properties. The flags say whether the
 * part is multipart, a request or a response, and the other fields hold its content ID and
 * headers, the request method and URI, the status code and text, and a MimeStreamReader over its
 * body. The fields are not checked against each other, so a caller sets the ones that apply.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;

import org.jetbrains.annotations.NotNull;

public class MimePart
{
	private boolean isMultipart_ = false;
	public boolean isMultipart()
	{
		return this.isMultipart_;
	}
	public void setMultipart(boolean value)
	{
		isMultipart_ = value;
	}
	
	private boolean isRequest_ = false;
	public boolean isRequest()
	{
		return this.isRequest_;
	}
	public void setRequest(boolean value)
	{
		isRequest_ = value;
	}
	
	private boolean isResponse_ = false;
	public boolean isResponse()
	{
		return this.isResponse_;
	}
	public void setResponse(boolean value)
	{
		isResponse_ = value;
	}
	
	private @Nullable
	String contentID_;
	public @Nullable String getContentID()
	{
		return this.contentID_;
	}
	public void setContentID(@Nullable String value)
	{
		contentID_ = value;
	}
	
	/**
	 * Defaults to the shared HttpHeaders.empty, so every part built without setHeaders returns
	 * that same object.
	 */
	private @NonNull @NotNull
	HttpHeaders headers_ = HttpHeaders.empty;
	public @NonNull @NotNull HttpHeaders getHeaders()
	{
		return this.headers_;
	}
	public void setHeaders(@NonNull @NotNull HttpHeaders value)
	{
		headers_ = value;
	}
	
	/**
	 * Method, URI and status text default to empty strings rather than null, and the status code
	 * to 0.
	 */
	private @NonNull @NotNull
	String httpMethod_ = "";
	public @NonNull @NotNull String getHttpMethod()
	{
		return this.httpMethod_;
	}
	public void setHttpMethod(@NonNull @NotNull String value)
	{
		httpMethod_ = value;
	}
	
	private @NonNull @NotNull
	String requestURI_ = "";
	public @NonNull @NotNull String getRequestURI()
	{
		return this.requestURI_;
	}
	public void setRequestURI(@NonNull @NotNull String value)
	{
		requestURI_ = value;
	}
	
	private int statusCode_ = 0;
	public int getStatusCode()
	{
		return this.statusCode_;
	}
	public void setStatusCode(int value)
	{
		statusCode_ = value;
	}
	
	private @NonNull @NotNull
	String statusText_ = "";
	public @NonNull @NotNull String getStatusText()
	{
		return this.statusText_;
	}
	public void setStatusText(@NonNull @NotNull String value)
	{
		statusText_ = value;
	}
	
	/**
	 * Has no default; getContent passes it through CheckProperty.isDefined, so setContent must be
	 * called first.
	 */
	private @NonNull @NotNull
	MimeStreamReader content_;
	public @NonNull @NotNull MimeStreamReader getContent()
	{
		return CheckProperty.isDefined(this, "content", content_);
	}
	public void setContent(@NonNull @NotNull MimeStreamReader value)
	{
		content_ = value;
	}
	
	public MimePart()
	{	
	}
}
