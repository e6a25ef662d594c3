/*
 * An abstract hook. An implementation may throw SSLPeerUnverifiedException when no chain to a
 * trusted root can be built for the hostname.
 */
package com.umeng.umzid.ad;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Turns the certificate chain a server presented into the chain that leads from its leaf to a
 * trusted root, dropping certificates that play no part.
 */
public abstract class ChainCleaner {
   public abstract List<Certificate> cleanCertificateChain(List<Certificate> chain, String hostname)
           throws SSLPeerUnverifiedException;
}
