package com.umeng.umzid.ad;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * A certificate chain cleaner that uses heuristics to clean an ordered certificate chain.
 *
 * Signatures are validated for adjacent certificates that have the same names. It can remove
 * duplicate trusted certificates by preferring certificates in the {@link TrustRootFinder trusted certificates store} to
 * those presented by the remote peer.
 */
public final class BasicCertificateChainCleaner extends ChainCleaner {

   /**
    * Limits the walk to nine signing steps after the leaf. A longer chain throws "too long".
    */
   private static final int MAX_SIGNERS = 9;

   private final TrustRootFinder trustRootFinder;

   public BasicCertificateChainCleaner(TrustRootFinder trustRootFinder) {
      this.trustRootFinder = trustRootFinder;
   }

   @Override
   public List<Certificate> cleanCertificateChain(List<Certificate> chain, String hostname)
           throws SSLPeerUnverifiedException {
      // Copy the chain into a mutable queue. Remove them as we use them!
      Deque<Certificate> queue = new ArrayDeque<>(chain);
      List<Certificate> result = new ArrayList<>();
      // The leaf always stays first in the result. An empty chain throws here.
      result.add(queue.removeFirst());
      boolean foundTrustedCertificate = false;

      certificateChain:
      for (int c = 0; c < MAX_SIGNERS; c++) {
         X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

         // If this cert has been signed by a trusted cert, use that. Add the trusted certificate to the
         // end of the chain unless it's already present. (That would happen if the first certificate in
         // the chain is itself self-signed!)
         X509Certificate trustedCert = trustRootFinder.findTrustedSigner(toVerify);
         if (trustedCert != null) {
            // Keeps a self-signed leaf from being added twice when it is itself the trusted cert.
            if (result.size() > 1 || !toVerify.equals(trustedCert)) {
               result.add(trustedCert);
            }
            // A trusted cert that signs itself is a root and ends the chain. Otherwise the walk
            // continues from it toward a root.
            if (verifySignedBy(trustedCert, trustedCert)) {
               return result; // The self-signed cert is a root CA. We're done.
            }
            foundTrustedCertificate = true;
            continue;
         }

         // Search for a certificate in the chain signed by this certificate. We'll have to loop through
         // the remaining certificates to find one - this means in the worst case we're O(n^2).
         for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
            X509Certificate signingCert = (X509Certificate) i.next();
            // Each matched cert is removed so it cannot be matched again. Certs that never match
            // are left out of the result.
            if (verifySignedBy(toVerify, signingCert)) {
               i.remove();
               result.add(signingCert);
               continue certificateChain;
            }
         }

         // We've reached the end of the chain sent by the server. If we didn't find a trusted cert,
         // we've failed.
         if (foundTrustedCertificate) {
            return result;
         }
         throw new SSLPeerUnverifiedException(
                 "Failed to find a trusted cert that signed " + toVerify);
      }

      throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
   }

   private boolean verifySignedBy(X509Certificate toVerify, X509Certificate signingCert) {
      // The cheap issuer/subject name check runs before the costly signature check. Any verify
      // failure counts as not signed.
      if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) return false;
      try {
         toVerify.verify(signingCert.getPublicKey());
         return true;
      } catch (GeneralSecurityException verifyFailed) {
         return false;
      }
   }

   /**
    * Two cleaners are equal when their trust root finders are equal, and hashCode follows the same
    * rule.
    */
   @Override public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      }
      return obj instanceof BasicCertificateChainCleaner
              && ((BasicCertificateChainCleaner) obj).trustRootFinder.equals(trustRootFinder);
   }

   @Override public int hashCode() {
      return trustRootFinder.hashCode();
   }
}
