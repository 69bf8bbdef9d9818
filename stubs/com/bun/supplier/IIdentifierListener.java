/* Stand-in for the MSA device-identifier SDK (com.bun.supplier): not served, so only the members the project calls. */
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
