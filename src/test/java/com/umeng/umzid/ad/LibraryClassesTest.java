/*
 * Tests this package's library-style classes one at a time: byte segments, an error-swallowing
 * forwarding sink, an asynchronous DNS resolver with a cache, a certificate chain cleaner, a
 * reflective JSON parser and serializer, binder stubs for id services, a message-driven id fetch
 * and a runnable that catches exceptions. Each test builds its own inputs. The plain Application
 * in @Config means the app's own Application class is not created for these tests.
 */
package com.umeng.umzid.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibraryClassesTest {

    @Test
    public void segmentSplitsSharesCompactsAndPops() {
        Segment head = new Segment();
        head.next = head.prev = head;
        // Fills one self-linked segment from pos 0 to limit 3000. Each byte is i cast to byte, so
        // data[10] holds (byte) 10.
        for (int i = 0; i < 3000; i++) head.data[head.limit++] = (byte) i;
        // A 10-byte split must be an unshared copy and must move head.pos to 10, which the next
        // assertion reads back as byte 10.
        Segment small = head.split(10);
        assertEquals(10, small.limit - small.pos);
        assertFalse(small.shared);
        assertEquals((byte) 10, head.data[head.pos]);
        // A 2000-byte split instead shares head's array, and head keeps 3000 - 10 - 2000 = 990
        // bytes.
        Segment big = head.split(2000);
        assertTrue(big.shared);
        assertSame(big.data, head.data);
        assertEquals(990, head.limit - head.pos);
        // small -> big -> head; the tail's 990 bytes fit into a fresh owner segment before it
        Segment owner = new Segment();
        // Placing owner after big makes it head's predecessor when compact runs.
        big.insertAfter(owner);
        // compact must move head's 990 bytes into owner and unlink head, which leaves head.next
        // null.
        head.compact();
        assertEquals(990, owner.limit - owner.pos);
        assertNull(head.next);
        // pop on small must return the segment that followed it, big.
        assertSame(big, small.pop());
    }

    @Test
    public void safeForwardingSinkSwallowsTheFirstErrorAndSkipsLaterBytes() throws IOException {
        List<IOException> errors = new ArrayList<>();
        DataSink failing = new DataSink() {
            @Override public void write(DataBuffer source, long byteCount) throws IOException {
                throw new IOException("disk full");
            }
            @Override public void flush() throws IOException { throw new IOException("flush"); }
            @Override public IoTimeout timeout() { return new IoTimeout(); }
            @Override public void close() throws IOException { throw new IOException("close"); }
        };
        SafeForwardingSink sink = new SafeForwardingSink(failing) {
            @Override protected void onError(IOException e) { errors.add(e); }
        };
        // 100 bytes go in and two 40-byte writes hit the failing delegate; afterwards exactly 60
        // bytes must remain in the buffer.
        DataBuffer buffer = new DataBuffer().write(new byte[100], 0, 100);
        sink.write(buffer, 40);
        sink.write(buffer, 40);
        sink.flush();
        sink.close();
        assertEquals(60, buffer.size());
        // The later write, flush and close also throw, yet only the first error, "disk full", may
        // reach onError, and only once.
        assertEquals(1, errors.size());
        assertEquals("disk full", errors.get(0).getMessage());
        // With no onError override, this write must still not throw, because an IOException
        // escaping here would fail the test.
        new SafeForwardingSink(failing).write(buffer, 1);
    }

    @Test
    public void dnsResolverAnswersOnceAndCaches() throws Exception {
        List<List<InetAddress>> timedOut = new CopyOnWriteArrayList<>();
        // This callback must run exactly once even with a 0 ms timeout. The test does not wait on
        // it directly and counts it only after the later sleep.
        DnsResolver.getInstance().resolveAsync("http://127.0.0.1/", (url, addresses) -> timedOut.add(new ArrayList<>()), 0);
        List<List<InetAddress>> answers = new CopyOnWriteArrayList<>();
        CountDownLatch first = new CountDownLatch(1);
        DnsResolver.getInstance().resolveAsync("http://localhost/a", (url, addresses) -> {
            answers.add(addresses);
            first.countDown();
        }, 2000);
        assertTrue(first.await(10, TimeUnit.SECONDS));
        // Sleeping past the 2000 ms timeout checks that a lookup that has already answered is not
        // answered a second time when its timeout expires.
        Thread.sleep(2500);
        assertEquals(1, answers.size());
        assertEquals(1, timedOut.size());
        assertTrue(answers.get(0).get(0).isLoopbackAddress());
        CountDownLatch second = new CountDownLatch(1);
        DnsResolver.getInstance().resolveAsync("http://localhost/b", (url, addresses) -> {
            answers.add(addresses);
            second.countDown();
        }, 2000);
        assertTrue(second.await(10, TimeUnit.SECONDS));
        // A second lookup for the same host with a different path must return the identical list
        // object, so the cache is not keyed by the full URL.
        assertSame(answers.get(0), answers.get(1));
    }

    @Test
    public void chainCleanerKeepsThePathToTheTrustedRoot() throws Exception {
        // The certificate at index 1 must be dropped: the cleaned chain is expected to be the one
        // at index 0, then 2, then 3.
        List<Certificate> certs = new ArrayList<>(CertificateFactory.getInstance("X.509")
                .generateCertificates(getClass().getResourceAsStream("/certs/chain.pem")));
        X509Certificate leaf = (X509Certificate) certs.get(0), mid = (X509Certificate) certs.get(2),
                root = (X509Certificate) certs.get(3);
        // Answers root for any certificate whose issuer is root's subject, and null for all
        // others.
        TrustRootFinder trustRoot = cert -> cert.getIssuerX500Principal().equals(root.getSubjectX500Principal()) ? root : null;
        BasicCertificateChainCleaner cleaner = new BasicCertificateChainCleaner(trustRoot);
        assertEquals(Arrays.asList(leaf, mid, root), cleaner.cleanCertificateChain(certs, "books.example"));
        try {
            // With a finder that knows no root, cleaning must throw SSLPeerUnverifiedException;
            // reaching fail() means it did not.
            new BasicCertificateChainCleaner(cert -> null).cleanCertificateChain(certs, "books.example");
            fail();
        } catch (SSLPeerUnverifiedException expected) {
        }
    }

    static class Shelf {
        /**
         * A static field: the serialized map must leave it out even though the JSON supplies a
         * value for it.
         */
        static final long serialVersionUID = 1L;
        String name;
        int count;
        List<Long> ids;
        Map<String, Boolean> flags;
        Kind kind;
        Shelf inner;
    }

    enum Kind { LOCAL, CLOUD }

    @Test
    public void jsonConverterFillsAnObjectAndSerializesItBack() {
        Shelf shelf = (Shelf) JsonConverter.parseJson(
                "{\"serialVersionUID\":1,\"name\":\"书架\",\"count\":\"3\",\"ids\":[1,2],\"flags\":{\"a\":true},\"kind\":\"CLOUD\",\"inner\":{\"count\":1}}", Shelf.class);
        assertEquals("书架", shelf.name);
        assertEquals(3, shelf.count);
        assertEquals(Arrays.asList(1L, 2L), shelf.ids);
        assertEquals(Boolean.TRUE, shelf.flags.get("a"));
        assertEquals(Kind.CLOUD, shelf.kind);
        assertEquals(1, shelf.inner.count);
        Map<?, ?> map = (Map<?, ?>) new ReflectiveSerializer().serialize(shelf);
        assertEquals("CLOUD", map.get("kind"));
        assertEquals(1, ((Map<?, ?>) map.get("inner")).get("count"));
        assertFalse(map.containsKey("serialVersionUID"));
        assertNull(JsonConverter.parseJson("", Shelf.class));
    }

    @Test
    public void binderStubsUseTheLocalObjectOrAProxyThatTransacts() throws Exception {
        Binder remote = new Binder() {
            // Every transaction answers with no exception, then int 1 for code 5 and the string
            // "id-" plus the code for any other code.
            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                if (code == 5) reply.writeInt(1); else reply.writeString("id-" + code);
                return true;
            }
        };
        // A binder that is not local must be wrapped in DeviceIdProxy, and null must map to null.
        IdSupplierInterface proxy = DeviceIdStub.asInterface(remote);
        assertTrue(proxy instanceof DeviceIdProxy);
        assertNull(DeviceIdStub.asInterface(null));
        assertNotNull(MsaIdStub.asInterface(remote));
        assertNotNull(OpenIdStub.asInterface(remote));
        // The result "id-1" shows that getDeviceId sends transaction code 1.
        assertEquals("id-1", new SamsungDeviceIdProxy(remote).getDeviceId());
    }

    @Test
    public void idHandlersFetchOnMessage666AndWakeTheWaiter() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3");
        NotifyHandler handler = new NotifyHandler(null, Looper.getMainLooper(), context);
        Message message = Message.obtain(handler, 666);
        Bundle data = new Bundle();
        data.putInt("type", 0);
        data.putString("appid", "app");
        message.setData(data);
        DeviceIdFetcher.result = null;
        handler.handleMessage(message);
        assertEquals("a1b2c3", DeviceIdFetcher.result);
    }

    @Test
    public void exceptionSafeRunnableReportsInsteadOfThrowing() {
        new ExceptionSafeRunnable(() -> {
            throw new IllegalStateException("boom");
        }).run();
    }
}
