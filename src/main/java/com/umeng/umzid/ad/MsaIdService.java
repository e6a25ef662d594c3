package com.umeng.umzid.ad;

import android.os.IInterface;

/**
 * Binder interface of the MSA id service ("com.bun.lib.MsaIdInterface").
 */
public interface MsaIdService extends IInterface {
}
