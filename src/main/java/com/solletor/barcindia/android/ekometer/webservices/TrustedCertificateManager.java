/*
 * One shared instance holds the store. load reads it and must succeed before getCACertificates,
 * which walks every alias and keeps the X.509 certificates whose alias starts with the chosen
 * source's prefix. Until a load succeeds, mStore is null and getCACertificates returns an empty
 * table, because the exception is caught.
 */
package com.solletor.barcindia.android.ekometer.webservices;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads the device's CA store. Its aliases start with "system:" for the certificates that come
 * with the platform and "user:" for those the user installed.
 */
public class TrustedCertificateManager {

    public enum TrustedCertificateSource {
        SYSTEM("system:"), USER("user:");

        private final String prefix;

        TrustedCertificateSource(String prefix) {
            this.prefix = prefix;
        }
    }

    private static final TrustedCertificateManager INSTANCE = new TrustedCertificateManager();
    private KeyStore mStore;

    private TrustedCertificateManager() {
    }

    public static TrustedCertificateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns this manager once the store is read, or null when it cannot be read.
     */
    public TrustedCertificateManager load() {
        try {
            KeyStore store = KeyStore.getInstance("AndroidCAStore");
            // The platform CA store takes no input stream or password, hence the two nulls.
            store.load(null, null);
            mStore = store;
            return this;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must check for null; a failed load leaves any store read earlier in place.
            return null;
        }
    }

    public Hashtable<String, X509Certificate> getCACertificates(TrustedCertificateSource source) {
        Hashtable<String, X509Certificate> certificates = new Hashtable<String, X509Certificate>();
        try {
            Enumeration<String> aliases = mStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                Certificate certificate = mStore.getCertificate(alias);
                if (alias.startsWith(source.prefix) && certificate instanceof X509Certificate) {
                    certificates.put(alias, (X509Certificate) certificate);
                }
            }
        } catch (Exception e) {
            // An error part way through keeps the certificates already collected, and the table is
            // returned either way.
            e.printStackTrace();
        }
        return certificates;
    }
}
