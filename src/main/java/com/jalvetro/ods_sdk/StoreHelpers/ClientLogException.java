/*
 * Checked exception that carries either a message or a wrapped cause, usable only within this
 * package.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

class ClientLogException extends Exception {
    private static final long serialVersionUID = 1L;

    ClientLogException(String message) {
        super(message);
    }

	ClientLogException(Throwable cause) {
		super(cause);
	}
}
