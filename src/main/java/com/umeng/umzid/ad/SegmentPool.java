/*
 * take pops the head of a singly linked free list, or allocates a new segment when the list is
 * empty. recycle pushes a segment back unless that would exceed MAX_SIZE. byteCount adds or
 * subtracts Segment.SIZE per pooled segment, and both it and next change only under the class
 * lock.
 */
package com.umeng.umzid.ad;

/**
 * A process-wide pool of unused segments, at most 64 KiB of them, so that buffers reuse their
 * byte arrays.
 */
final class SegmentPool {
  static final long MAX_SIZE = 64 * 1024;

  static Segment next;

  static long byteCount;

  private SegmentPool() {
  }

  static Segment take() {
    synchronized (SegmentPool.class) {
      if (next != null) {
        Segment result = next;
        next = result.next;
        result.next = null;
        byteCount -= Segment.SIZE;
        return result;
      }
    }
    // Allocation happens outside the lock.
    return new Segment();
  }

  /** Shared or still linked segments are not taken back. */
  static void recycle(Segment segment) {
    if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
    if (segment.shared) return;
    synchronized (SegmentPool.class) {
      // When the pool is full the segment is simply dropped.
      if (byteCount + Segment.SIZE > MAX_SIZE) return;
      byteCount += Segment.SIZE;
      segment.next = next;
      // Resetting pos and limit makes a reused segment read as empty.
      segment.pos = segment.limit = 0;
      next = segment;
    }
  }
}
