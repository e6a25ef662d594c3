package com.umeng.umzid.ad;

import java.security.cert.X509Certificate;

/**
 * Finds, among the trusted certificates, the one that signed a certificate.
 */
public interface TrustRootFinder {
   /** Returns the trusted certificate that signed cert, or null if none did. */
   X509Certificate findTrustedSigner(X509Certificate cert);
}
