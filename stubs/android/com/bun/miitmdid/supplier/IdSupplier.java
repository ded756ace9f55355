/* Stand-in for the MSA OAID SDK's id supplier (com.bun.miitmdid), which no package registry serves. */
package com.bun.miitmdid.supplier;

/**
 * The MSA SDK's IdSupplier also has getVAID and getAAID, which this stub lacks.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
