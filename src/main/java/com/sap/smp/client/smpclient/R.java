package com.sap.smp.client.smpclient;

public final class R {
}
