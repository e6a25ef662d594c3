package com.umeng.umzid.ad;

/**
 * The one instance SingletonHolder holds; nothing is asked of it yet.
 */
final class SingletonService {
}
