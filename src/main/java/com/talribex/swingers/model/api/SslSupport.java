/*
 * Builds an SSLSocketFactory that trusts only the X.509 certificates read from the given files.
 * Each file's certificate goes into a fresh in-memory key store, which feeds a trust manager and
 * then a TLS context. Any checked failure along the way is printed and null is returned.
 */
package com.talribex.swingers.model.api;

import com.talribex.swingers.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslSupport {

    protected static SSLSocketFactory createSslSocketFactory(String certAssets[]) {

        SSLSocketFactory factory = null;
        try {

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initialises an empty key store; setCertificateEntry throws on a
            // store that was never loaded.
            keyStore.load(null, null);
            for (int i = 0; i < certAssets.length; i++) {
                InputStream is = FileUtil.openInputStream(certAssets[i]);
                // Reads one certificate from the stream; a file holding several yields only the
                // first.
                Certificate ca = cf.generateCertificate(is);
                // Aliases are array indexes ("0", "1" and so on), so each entry stays distinct.
                keyStore.setCertificateEntry(String.valueOf(i), ca);
                if (null != is)
                    is.close();
            }

            SSLContext context = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust is limited to the entries above and excludes the platform's system CAs, so
            // server chains must lead to one of these certificates.
            tmf.init(keyStore);
            // No key managers are passed, so the client presents no certificate of its own.
            context.init(null, tmf.getTrustManagers(), new SecureRandom());

            factory = context.getSocketFactory();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // Still null if any step threw.
        return factory;
    }
}
