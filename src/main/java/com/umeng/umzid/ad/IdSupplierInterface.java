/*
 * Binder interface returning OAID and VAID strings, with or without a string argument, plus
 * whether the lookup is supported.
 */
package com.umeng.umzid.ad;

import android.os.IInterface;

public interface IdSupplierInterface extends IInterface {
    String getOaid();

    String getOaid(String str);

    String getVaid();

    String getVaid(String str);

    boolean isSupported();
}
