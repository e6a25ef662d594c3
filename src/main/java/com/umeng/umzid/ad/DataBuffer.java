/*
 * Appends bytes into pooled fixed-size segments linked in a circle, with head as the oldest
 * segment and head.prev as the tail, and drops bytes from the front with skip. size counts the
 * unread bytes across all segments.
 */
package com.umeng.umzid.ad;

/**
 * Bytes held in a circular list of segments.
 */
public final class DataBuffer {
  Segment head;

  long size;

  public long size() {
    return size;
  }

  public DataBuffer write(byte[] source, int offset, int byteCount) {
    int limit = offset + byteCount;
    while (offset < limit) {
      Segment tail = writableSegment(1);
      // Copies at most the tail's free room. E.g. writing 10 bytes into a tail with 4 bytes free
      // fills it, and the loop then takes a new segment for the other 6.
      int toCopy = Math.min(limit - offset, Segment.SIZE - tail.limit);
      System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
      offset += toCopy;
      tail.limit += toCopy;
    }
    size += byteCount;
    return this;
  }

  /** Drops byteCount bytes from the head, returning emptied segments to the pool. */
  public void skip(long byteCount) {
    // Asking to skip more than is buffered throws before anything changes.
    if (byteCount > size) throw new IllegalArgumentException("skip " + byteCount + " > " + size);
    while (byteCount > 0) {
      // Skips at most what the head segment holds. An emptied head is unlinked and recycled, and
      // the loop moves on to the next segment.
      int toSkip = (int) Math.min(byteCount, head.limit - head.pos);
      size -= toSkip;
      byteCount -= toSkip;
      head.pos += toSkip;
      if (head.pos == head.limit) {
        Segment toRecycle = head;
        head = toRecycle.pop();
        SegmentPool.recycle(toRecycle);
      }
    }
  }

  private Segment writableSegment(int minimumCapacity) {
    if (head == null) {
      head = SegmentPool.take();
      // A lone segment points to itself in both directions, forming a one-element circle.
      return head.next = head.prev = head;
    }
    Segment tail = head.prev;
    // A new segment is added when the tail lacks room or this buffer is not its owner, so writes
    // never go into a segment the buffer does not own.
    if (tail.limit + minimumCapacity > Segment.SIZE || !tail.owner) {
      tail = tail.insertAfter(SegmentPool.take());
    }
    return tail;
  }
}
