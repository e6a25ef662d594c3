package com.umeng.umzid.ad;

/**
 * A segment of a buffer.
 *
 * <p>Each segment in a buffer is a circularly-linked list node referencing the following and
 * preceding segments in the buffer.
 *
 * <p>The underlying byte arrays of segments may be shared. The owner segment is allowed to append
 * to the segment, writing data at {@code limit} and beyond. Positions, limits, prev, and next
 * references are not shared.
 */
final class Segment {
  /** The size of all segments in bytes. */
  static final int SIZE = 8192;

  /** Segments will be shared when doing so avoids {@code arraycopy()} of this many bytes. */
  static final int SHARE_MINIMUM = 1024;

  /**
   * Pooled segments hold SIZE bytes. The array may be shared, so only the owner may write to it.
   */
  final byte[] data;

  /** The next byte of application data byte to read in this segment. */
  int pos;

  /** The first byte of available data ready to be written to. */
  int limit;

  // 是共享数据吗？（数组从原来的那里复制过来，不用再分配内存）
  /** True if other segments or byte strings use the same byte array. */
  boolean shared;

  // 如果为false说明不能写
  /** True if this segment owns the byte array and can append to it, extending {@code limit}. */
  boolean owner;

  /** Next segment in a linked or circularly-linked list. */
  Segment next;

  /** Previous segment in a circularly-linked list. */
  Segment prev;

  Segment() {
    this.data = new byte[SIZE];
    this.owner = true;
    this.shared = false;
  }

  Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /**
   * Returns a new segment that shares the underlying byte array with this. Adjusting pos and limit
   * are safe but writes are forbidden. This also marks the current segment as shared.
   */
  final Segment sharedCopy() {
    shared = true;
    return new Segment(data, pos, limit, true, false);
  }

  /**
   * Splits this head of a circularly-linked list into two segments. The first segment contains the
   * data in {@code [pos..pos+byteCount)}. The second segment contains the data in {@code
   * [pos+byteCount..limit)}. This can be useful when moving partial segments from one buffer to
   * another.
   *
   * <p>Returns the new head of the circularly-linked list.
   */
  public final Segment split(int byteCount) {
    // byteCount must lie between 1 and the readable byte count. For example, pos 100 and limit 600
    // allow 1 to 500.
    if (byteCount <= 0 || byteCount > limit - pos) {
      throw new IllegalArgumentException();
    }

    Segment prefix;

    // We have two competing performance goals:
    //  - Avoid copying data. We accomplish this by sharing segments.
    //  - Avoid short shared segments. These are bad for performance because they are readonly and
    //    may lead to long chains of short segments.
    // To balance these goals we only share segments when the copy will be large.
    if (byteCount >= SHARE_MINIMUM) {
      // 共享时新的segment指向同样的数据，相当于把前面的内容切出来
      prefix = sharedCopy();
    } else {
      // 如果新的segment不是共享的，就从segment池子重新拿一个出来，这个segment的一部分内容会被复制到新的segment
      prefix = SegmentPool.take();
      System.arraycopy(data, pos, prefix.data, 0, byteCount);
    }

    // The prefix holds the first byteCount bytes. This segment keeps the rest by moving pos
    // forward.
    prefix.limit = prefix.pos + byteCount;
    pos += byteCount;
    // The prefix is linked in before this segment and becomes the new head.
    prev.insertAfter(prefix);
    return prefix;
  }

  /**
   * Call this when the tail and its predecessor may both be less than half full. This will copy
   * data so that segments can be recycled.
   */
  public final void compact() {
    // There must be a predecessor; a segment alone in its list cannot compact.
    if (prev == this) throw new IllegalStateException();
    if (!prev.owner) return; // Cannot compact: prev isn't writable.
    // 前驱可以向当前循环链表写数据
    int byteCount = limit - pos;
    // 还有多少数据
    int availableByteCount = SIZE - prev.limit + (prev.shared ? 0 : prev.pos);
    // 剩余空间
    if (byteCount > availableByteCount) return; // Cannot compact: not enough writable space.
    // Free space counts prev.pos only when prev is not shared, because a shared array cannot be
    // shifted. For example, limit 6000 and pos 3000 give 5192 bytes.
    writeTo(prev, byteCount);
    // Once its bytes have moved, this segment is unlinked and returned to the pool.
    pop();
    SegmentPool.recycle(this);
  }

  /**
   * Moves {@code byteCount} bytes from this segment's data to {@code sink}'s data. Sink must own
   * this data and must have enough capacity to append {@code byteCount} bytes. This will shift data
   * in sink rather than append if necessary.
   */
  public final void writeTo(Segment sink, int byteCount) {
    if (!sink.owner) throw new IllegalArgumentException();
    // Shift example: with sink pos 3000 and limit 8000, writing 1000 bytes first moves 5000 bytes
    // to index 0, then appends at 5000.
    if (sink.limit + byteCount > SIZE) {
      // We can't fit byteCount bytes at the sink's current position. Shift sink first.
      if (sink.shared) throw new IllegalArgumentException();
      // Even after a shift the bytes must fit, or the write is rejected.
      if (sink.limit + byteCount - sink.pos > SIZE) throw new IllegalArgumentException();
      System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
      sink.limit -= sink.pos;
      sink.pos = 0;
    }

    System.arraycopy(data, pos, sink.data, sink.limit, byteCount);
    sink.limit += byteCount;
    pos += byteCount;
  }

  /**
   * Returns the next segment in the circularly-linked list, or null if this is the last segment in
   * its circularly-linked list.
   */
  public final Segment pop() {
    // A segment whose next is itself was the only node, so null is returned.
    Segment result = next != this ? next : null;
    prev.next = next;
    next.prev = prev;
    next = null;
    prev = null;
    return result;
  }

  /** Appends {@code segment} after this segment in the circularly-linked list. */
  public final Segment insertAfter(Segment segment) {
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }
}
