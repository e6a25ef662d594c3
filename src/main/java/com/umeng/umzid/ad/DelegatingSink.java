/*
 * Forwards write, flush, timeout and close unchanged to the wrapped sink; subclasses override
 * single methods to add behaviour around the delegate.
 */
package com.umeng.umzid.ad;

import java.io.IOException;

/**
 * A sink that hands every call on to another sink.
 */
public abstract class DelegatingSink implements DataSink {
  private final DataSink delegate;

  public DelegatingSink(DataSink delegate) {
    // Because null is rejected at construction, every later call can forward without checking.
    if (delegate == null) throw new IllegalArgumentException("delegate == null");
    this.delegate = delegate;
  }

  @Override public void write(DataBuffer source, long byteCount) throws IOException {
    delegate.write(source, byteCount);
  }

  @Override public void flush() throws IOException {
    delegate.flush();
  }

  @Override public IoTimeout timeout() {
    return delegate.timeout();
  }

  @Override public void close() throws IOException {
    delegate.close();
  }
}
