/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.umeng.umzid.ad;

public interface AdMarker {

}
