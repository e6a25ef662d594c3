// Stand-in for the MSA (MIIT) device-identifier SDK's id supplier (not served by any registry reached here).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
