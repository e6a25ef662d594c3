/*
 * Creates one SingletonService when this class is first initialized, relying on JVM
 * class-initialization locking.
 */
package com.umeng.umzid.ad;

final class SingletonHolder {

    static final SingletonService instance =
            new SingletonService();
}
