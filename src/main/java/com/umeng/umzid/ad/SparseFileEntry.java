/*
 * Immutable value pairing a byte offset with a byte count, compared and hashed on both fields, so
 * two entries with the same offset and length are equal and act as the same map or set key.
 */
package com.umeng.umzid.ad;

import java.util.Objects;

public final class SparseFileEntry {
    private final long offset;
    private final long numBytes;

    public SparseFileEntry(long offset, long numBytes) {
        this.offset = offset;
        this.numBytes = numBytes;
    }

    public long getNumBytes() {
        return numBytes;
    }

    public long getOffset() {
        return offset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return offset == ((SparseFileEntry) o).offset && numBytes == ((SparseFileEntry) o).numBytes;
    }

    @Override
    public int hashCode() {
        return Objects.hash(offset, numBytes);
    }

    @Override
    public String toString() {
        return "TarArchiveStructSparse{offset=" + offset + ", numbytes=" + numBytes + '}';
    }
}
