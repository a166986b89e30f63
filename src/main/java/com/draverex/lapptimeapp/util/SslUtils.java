package com.draverex.lapptimeapp.util;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SslUtils {

    /**
     * A context of the given protocol whose certificate checks go through PlatformTrustManager to
     * the platform's trusted CAs.
     */
    public static SSLContext getSslContext(String protocol) throws GeneralSecurityException {
        SSLContext sslContext = SSLContext.getInstance(protocol);
        // No key managers are given, so no client certificate is offered, and a null SecureRandom
        // leaves the choice to the provider. Each call builds a new context.
        sslContext.init(null, new TrustManager[] { new PlatformTrustManager() }, null);
        return sslContext;
    }
}
