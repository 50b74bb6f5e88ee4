/*
 * Pairs a store alias with its certificate and pulls display names out of the subject.
 * getSubjectAttribute scans the subject's comma-separated attributes for one type, and the two
 * public getters use it for CN and O.
 */
package com.solletor.barcindia.android.ekometer.webservices;

import java.security.cert.X509Certificate;
import java.util.regex.Pattern;

/**
 * A CA certificate of the device's store, named by its subject's common name (CN) and
 * organisation (O).
 */
public class TrustedCertificateEntry {
    /**
     * Splits on commas not preceded by a backslash, so an escaped comma inside a value stays in
     * it: "CN=Root\, A,O=Org" splits into "CN=Root\, A" and "O=Org".
     */
    private static final Pattern RDN_SEPARATOR = Pattern.compile("(?<!\\\\),");
    private final String mAlias;
    private final X509Certificate mCert;

    public TrustedCertificateEntry(String alias, X509Certificate cert) {
        mAlias = alias;
        mCert = cert;
    }

    public String getAlias() {
        return mAlias;
    }

    /**
     * The subject's CN, else the whole subject.
     */
    public String getSubjectPrimary() {
        String cn = getSubjectAttribute("CN");
        return cn.isEmpty() ? mCert.getSubjectX500Principal().getName() : cn;
    }

    /**
     * The subject's O, or "".
     */
    public String getSubjectSecondary() {
        return getSubjectAttribute("O");
    }

    private String getSubjectAttribute(String type) {
        for (String rdn : RDN_SEPARATOR.split(mCert.getSubjectX500Principal().getName())) {
            int equals = rdn.indexOf('=');
            // equals > 0 skips parts without a type. The type compares case-insensitively and the
            // first match wins, after which backslashes are dropped, giving "Root, A" for the CN
            // above.
            if (equals > 0 && rdn.substring(0, equals).trim().equalsIgnoreCase(type)) {
                return rdn.substring(equals + 1).trim().replace("\\", "");
            }
        }
        return "";
    }
}
