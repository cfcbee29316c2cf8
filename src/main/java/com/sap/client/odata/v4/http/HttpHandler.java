/*
 * Abstract transport contract in which subclasses implement send and close for an HttpRequest, and
 * may override the defaults of no cookie handling and a type of 1.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public abstract class HttpHandler
{
	/* virtual */ public boolean hasCookieHandling() { return false; }

    /* virtual */ public int getType() { return 1; }

    public abstract void close(@NonNull @NotNull HttpRequest request);

    public abstract void send(@NonNull @NotNull HttpRequest request);
}
