package com.sap.smp.client.odata.offline;

public final class R {
}
