package com.umeng.umzid.ad;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Receives a stream of bytes.
 */
public interface DataSink extends Closeable, Flushable {
  /** Pushes {@code byteCount} bytes from {@code source} into this sink. */
  void write(DataBuffer source, long byteCount) throws IOException;

  /**
   * Flush pushes buffered bytes onward but keeps resources. Close does the same and then releases
   * them.
   */
  @Override void flush() throws IOException;

  /** Returns the timeout for this sink. */
  IoTimeout timeout();

  /**
   * Pushes all buffered bytes to their final destination and releases the resources held by this
   * sink.
   */
  @Override void close() throws IOException;
}
