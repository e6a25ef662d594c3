/*
 * Forwards writes, flushes and closes to a delegate sink until the first IOException, which it
 * catches, records and passes to onError instead of throwing. After that, writes consume and drop
 * their bytes from the source, and flush and close do nothing, so callers keep going without
 * seeing the failure.
 */
package com.umeng.umzid.ad;

import java.io.IOException;

class SafeForwardingSink extends DelegatingSink {
    private boolean hasError;

    SafeForwardingSink(DataSink delegate) {
        super(delegate);
    }

    @Override
    public void write(DataBuffer source, long byteCount) throws IOException {
        if (hasError) {
            // Skipping keeps the caller's buffer advancing as if the bytes had been written.
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (IOException e) {
            hasError = true;
            onError(e);
        }
    }

    @Override
    public void flush() throws IOException {
        if (hasError) {
            return;
        }
        try {
            super.flush();
        } catch (IOException e) {
            hasError = true;
            onError(e);
        }
    }

    @Override
    public void close() throws IOException {
        if (hasError) {
            return;
        }
        try {
            super.close();
        } catch (IOException e) {
            hasError = true;
            onError(e);
        }
    }

    /**
     * Subclasses override this to observe the failure; it runs at most once, since every later
     * call returns early.
     */
    protected void onError(IOException e) {
    }
}
