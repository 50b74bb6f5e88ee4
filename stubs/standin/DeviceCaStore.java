/*
 * Stand-in for the device's CA store, the KeyStore type "AndroidCAStore", which Robolectric does
 * not register: the platform's own TrustedCertificateKeyStoreSpi and TrustedCertificateStore (from
 * android-all) over a folder of user certificates. The test and start harness installs it as the
 * device's part.
 */
package standin;

import com.android.org.conscrypt.TrustedCertificateKeyStoreSpi;
import com.android.org.conscrypt.TrustedCertificateStore;

import java.io.File;
import java.io.IOException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class DeviceCaStore {

    /**
     * Serves "AndroidCAStore" with the user certificates kept under folder.
     */
    public static void install(File folder) {
        TrustedCertificateStore.setDefaultUserDirectory(folder);
        if (Security.getProvider("StandInCAStore") == null) {
            Provider provider = new Provider("StandInCAStore", 1.0, "the device's CA store") {
            };
            provider.put("KeyStore.AndroidCAStore", TrustedCertificateKeyStoreSpi.class.getName());
            Security.addProvider(provider);
        }
    }

    /**
     * What the user does when installing a CA certificate on the device.
     */
    public static void addUserCertificate(X509Certificate certificate) throws IOException, CertificateException {
        // Writes straight into the folder set by install, unlike a device, where only the system
        // installs user CAs, after the user confirms.
        new TrustedCertificateStore().installCertificate(certificate);
    }
}
