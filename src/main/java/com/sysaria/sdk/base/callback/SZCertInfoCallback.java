/*
 * Gets the real-name state once, as one of the int values listed below.
 */
package com.sysaria.sdk.base.callback;

/**
 * -1 no real name, 0 a minor, 1 an adult.
 */
public interface SZCertInfoCallback {
    void onGetCertInfoSuccess(int certInfo);
}
