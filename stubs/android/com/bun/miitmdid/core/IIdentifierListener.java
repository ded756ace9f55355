/* Stand-in for the MSA OAID SDK's listener (com.bun.miitmdid), which no package registry serves. */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
