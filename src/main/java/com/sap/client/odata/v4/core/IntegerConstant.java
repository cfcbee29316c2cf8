/*
 * Holds a shared BigInteger zero, built from the string "0".
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.math.BigInteger;

public abstract class IntegerConstant {

    @NonNull
    public static final BigInteger zero = new BigInteger("0");

}
