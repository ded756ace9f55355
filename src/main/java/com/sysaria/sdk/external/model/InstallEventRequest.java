/*
 * Sends only the common fields and declares nothing beyond CommonParams.
 */
package com.sysaria.sdk.external.model;

public class InstallEventRequest extends CommonParams {
}
