// Stand-in for the MSA (MIIT) device-identifier SDK's listener (not served by any registry reached here).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
