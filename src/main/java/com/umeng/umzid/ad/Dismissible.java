/*
 * Declares an interface with two no-argument callbacks, cancel and onConfirm.
 */
package com.umeng.umzid.ad;

public interface Dismissible {
   void cancel();
   void onConfirm();
}
