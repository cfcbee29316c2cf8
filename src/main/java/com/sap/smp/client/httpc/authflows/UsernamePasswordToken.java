/*
 * Holds one user name and password pair, fixed at construction, which the Basic filters join into
 * the Authorization header.
 */
package com.sap.smp.client.httpc.authflows;

/**
 * The user name and password of Basic authentication.
 */
public class UsernamePasswordToken {

    private final String username;
    private final String password;

    public UsernamePasswordToken(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
