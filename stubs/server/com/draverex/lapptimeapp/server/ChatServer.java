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
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;

import java.io.File;

import javax.net.ssl.SSLContext;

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
        ((DefaultServerRuntimeContext) server.getServerRuntimeContext()).setTlsContextFactory(() -> sslContext);
        server.addModule(new XmppPingModule());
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
