/*
 * Declares a register and unRegister pair, both without arguments or results.
 */
package com.umeng.umzid.ad;

public interface Registrable {
    public abstract void register();

    public abstract void unRegister();
}
