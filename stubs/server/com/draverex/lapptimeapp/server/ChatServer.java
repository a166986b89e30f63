/*
 * The app's XMPP chat server (chat/ChatConnection, service/SmackService), served by Apache Vysper in
 * this JVM: the domain is the service name, STARTTLS with this machine's certificate, SASL PLAIN,
 * messages relayed as they are (with their workgroup metadata and chat states) and kept for a user
 * who is offline. The backend stand-in makes each user's account "userId@domain", with the user's
 * current token as its password.
 */
package com.draverex.lapptimeapp.server;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.extension.xep0119_xmppping.XmppPingModule;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.MemoryOfflineStorageProvider;
import org.apache.vysper.xmpp.protocol.QueuedStanzaProcessor;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;

import java.io.File;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

final class ChatServer {

    private final String domain;
    private final AccountManagement accounts;

    ChatServer(String domain, int port, File keyStore, String password, SSLContext sslContext) throws Exception {
        this.domain = domain;
        MemoryStorageProviderRegistry registry = new MemoryStorageProviderRegistry();
        registry.add(new MemoryOfflineStorageProvider());
        accounts = (AccountManagement) registry.retrieve(AccountManagement.class);
        XMPPServer server = new XMPPServer(domain);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(port);
        server.addEndpoint(endpoint);
        server.setStorageProviderRegistry(registry);
        server.setTLSCertificateInfo(keyStore, password);
        server.start();
        // Vysper makes its TLS context with the JVM's first provider, which Robolectric may have
        // made Conscrypt; the stand-ins' servers all use the JDK's own.
        ((DefaultServerRuntimeContext) server.getServerRuntimeContext()).setTlsContextFactory(() -> tls12(sslContext));
        // Vysper handles the stanzas on a pool of threads, so two of one stream can be handled in
        // the other order (a stream restart after the request that follows it, which then gets no
        // answer): one thread handles them in the order they came.
        Field executor = QueuedStanzaProcessor.class.getDeclaredField("executor");
        executor.setAccessible(true);
        executor.set(server.getServerRuntimeContext().getStanzaProcessor(), Executors.newSingleThreadExecutor(StandIns::daemon));
        server.addModule(new XmppPingModule());
    }

    /**
     * The context with its engines limited to TLS 1.2: Vysper's SSL filter (MINA 2.0.2) leaves the
     * data that comes with the end of a TLS 1.3 handshake unread, and the stream then stalls.
     */
    private static SSLContext tls12(SSLContext context) {
        return new SSLContext(new SSLContextSpi() {
            // The init() of this wrapper ignores its keys, trust managers and random: engines
            // still come from the wrapped context with what it was made with, unlike a JDK
            // SSLContext, which takes them at init.
            @Override
            protected void engineInit(KeyManager[] keys, TrustManager[] trust, SecureRandom random) {
            }

            @Override
            protected SSLSocketFactory engineGetSocketFactory() {
                return context.getSocketFactory();
            }

            @Override
            protected SSLServerSocketFactory engineGetServerSocketFactory() {
                return context.getServerSocketFactory();
            }

            @Override
            protected SSLEngine engineCreateSSLEngine() {
                return engineCreateSSLEngine(null, -1);
            }

            @Override
            protected SSLEngine engineCreateSSLEngine(String host, int port) {
                SSLEngine engine = context.createSSLEngine(host, port);
                engine.setEnabledProtocols(new String[] {"TLSv1.2"});
                return engine;
            }

            @Override
            protected SSLSessionContext engineGetServerSessionContext() {
                return context.getServerSessionContext();
            }

            @Override
            protected SSLSessionContext engineGetClientSessionContext() {
                return context.getClientSessionContext();
            }
        }, context.getProvider(), context.getProtocol()) {
        };
    }

    /**
     * Makes the account, or changes its password.
     */
    void setPassword(String user, String password) {
        EntityImpl jid = EntityImpl.parseUnchecked(user + "@" + domain);
        try {
            if (accounts.verifyAccountExists(jid)) {
                accounts.changePassword(jid, password);
            } else {
                accounts.addUser(jid, password);
            }
        } catch (AccountCreationException e) {
            throw new IllegalStateException(e);
        }
    }
}
