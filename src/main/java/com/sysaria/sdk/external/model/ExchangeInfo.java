/*
 * Declares no fields beyond CommonParams, so it carries only the common request fields.
 */
package com.sysaria.sdk.external.model;

public class ExchangeInfo extends CommonParams {
}
