package com.umeng.umzid.ad;

import android.net.Uri;
import android.os.Handler;

import com.ss.android.socialbase.downloader.downloader.c;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DnsResolver {

    public interface ResolveCallback {
        void onResolved(String url, List<InetAddress> addresses);
    }

    private final Handler mainHandler;

    private final Handler workerHandler;

    /**
     * Maps a host to its last successful address list and when it was stored; expired entries are
     * kept and serve as the fallback answer.
     */
    private final LruMap<String, CacheEntry> cache = new LruMap<>(4, 16, false);

    private static class SingletonHolder {
        private static final DnsResolver instance = new DnsResolver();
    }

    public static DnsResolver getInstance() {
        return SingletonHolder.instance;
    }

    private DnsResolver() {
        mainHandler = new Handler(IoThread.getLooper());
        workerHandler = new Handler(TimerThread.getLooper());
    }

    /**
     * Returns at once; timeout is in milliseconds as given to postDelayed, and the callback may
     * run on either handler's thread.
     */
    public void resolveAsync(final String url, final ResolveCallback callback, final long timeout) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resolveHost(url, callback, timeout);
            }
        });
    }

    private void resolveHost(final String url, final ResolveCallback callback, final long timeout) {
        try {
            String host = Uri.parse(url).getHost();
            final CacheEntry entry;
            synchronized (cache) {
                entry = cache.get(host);
            }
            if (entry != null) {
                // Expiry is read from remote settings in minutes, default 10: an entry younger
                // than 10*60*1000 = 600000 ms is returned without any lookup.
                int expire = RemoteSettings.getInstance().getInt("dns_expire_min", 10);
                if (System.currentTimeMillis() - entry.timestamp < expire * 60 * 1000) {
                    if (callback != null) {
                        callback.onResolved(url, entry.addresses);
                    }
                    return;
                }
            }

            // If the lookup takes longer than the timeout, answer with the stale cache entry (or null).
            // Whichever answers first, the timer or the lookup, is the only answer.
            final AtomicBoolean answered = new AtomicBoolean();
            final Runnable timeoutTimer = new Runnable() {
                @Override
                public void run() {
                    if (callback != null && answered.compareAndSet(false, true)) {
                        callback.onResolved(url, entry == null ? null : entry.addresses);
                    }
                }
            };

            // If the timer fires first, the callback gets the stale entry's addresses, or null
            // with no entry; the lookup still finishes and refreshes the cache, but its result is
            // not delivered.
            workerHandler.postDelayed(timeoutTimer, timeout);

            List<InetAddress> addresses = null;
            if (RemoteSettings.getInstance().getInt("use_host_dns", 1) == 1) {
                DnsLookup hostDns = c.F0();
                if (hostDns != null) {
                    try {
                        addresses = hostDns.lookup(host);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }

            // A null or empty result, a thrown error or a disabled first lookup all fall through
            // here; a throw, including from a null lookup object, is caught and printed.
            if (addresses == null || addresses.isEmpty()) {
                DnsLookup dns = c.G0();
                try {
                    addresses = dns.lookup(host);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            // Only a non-empty result refreshes the cache; otherwise an expired entry's addresses
            // are reused, and with neither the callback gets null or an empty list.
            if (addresses != null && !addresses.isEmpty()) {
                updateCache(host, addresses);
            } else if (entry != null) {
                addresses = entry.addresses;
            }
            workerHandler.removeCallbacks(timeoutTimer);
            if (callback != null && answered.compareAndSet(false, true)) {
                callback.onResolved(url, addresses);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Overwrites an existing entry in place, so its age restarts from now.
     */
    private void updateCache(String host, List<InetAddress> addresses) {
        synchronized (cache) {
            CacheEntry entry = cache.get(host);
            if (entry == null) {
                entry = new CacheEntry();
                cache.put(host, entry);
            }
            entry.addresses = addresses;
            entry.timestamp = System.currentTimeMillis();
        }
    }

    private static class CacheEntry {
        List<InetAddress> addresses;
        long timestamp;
    }
}
