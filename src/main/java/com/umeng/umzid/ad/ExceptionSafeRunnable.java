/*
 * Wraps a BackgroundTask as a Runnable that passes any Exception thrown by execute to
 * ErrorReporter instead of propagating it.
 */
package com.umeng.umzid.ad;

final class ExceptionSafeRunnable implements Runnable {
   final BackgroundTask delegate;

   ExceptionSafeRunnable(BackgroundTask task) {
      this.delegate = task;
   }

   @Override
   public final void run() {
      try {
         this.delegate.execute();
      } catch (Exception e) {
         ErrorReporter.report(e);
      }
   }
}
