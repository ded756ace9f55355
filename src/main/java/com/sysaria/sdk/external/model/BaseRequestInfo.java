/*
 * Adds nothing to CommonParams, so it carries only the common request fields.
 */
package com.sysaria.sdk.external.model;

public class BaseRequestInfo extends CommonParams {
}
