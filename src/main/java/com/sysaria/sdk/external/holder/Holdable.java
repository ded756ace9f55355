/*
 * Marker interface with no methods; it only limits which types a Holder may store.
 */
package com.sysaria.sdk.external.holder;

public interface Holdable {
}
