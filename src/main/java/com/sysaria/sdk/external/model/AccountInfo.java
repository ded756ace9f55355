/*
 * Holds one saved login pair. The empty constructor leaves both fields null until the setters fill
 * them.
 */
package com.sysaria.sdk.external.model;

/** A saved login (user name and password) of the login view's account list. */
public class AccountInfo {
    private String username;
    private String password;

    public AccountInfo() {
    }

    /**
     * Stores both strings as given, without any checks.
     */
    public AccountInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
