/*
 * X509TrustManager whose checks go to the first X509TrustManager that the default
 * TrustManagerFactory provides, initialised from the platform's default key store. If no such
 * manager is found, it reports no accepted issuers. It also rejects every client and server chain
 * with a CertificateException.
 */
package com.draverex.lapptimeapp.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager implements X509TrustManager {

    // Certificate checks are delegated to the platform's default trust manager
    private final X509TrustManager systemTrustManager = findSystemTrustManager();

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    private static X509TrustManager findSystemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store.
            factory.init((KeyStore) null);
            // Returns the first X509 manager in the factory's list. An empty list or a
            // GeneralSecurityException leads to null.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
}
