/*
 * Adds an account and password pair to the common request fields.
 */
package com.sysaria.sdk.external.model;

/**
 * Login and register request: the account and password, with the device id, SDK version and
 * package id of CommonParams, that AccountApiImpl sends.
 */
public class ShopInfo extends CommonParams {
    /**
     * Both values are stored as given, and nothing here checks them.
     */
    private String account;
    private String password;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
