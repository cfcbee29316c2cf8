package com.sap.client.odata.v4;

/** A binding path. */
public interface BindingPath
{
}
