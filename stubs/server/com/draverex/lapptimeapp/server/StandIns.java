/*
 * Stand-ins for the app's servers, which can't be had here, started in the JVM that runs the app
 * (the start class and the tests, through StandInTestRunner): on this machine, host "localhost",
 * - the REST backend and its media over HTTPS on 8443 under /api (RestServer, Backend),
 * - the match websocket, WSS on 9000 at /socket (MatchSocket),
 * - XMPP chat on 5222, STARTTLS required (ChatServer: Apache Vysper),
 * - Facebook's Graph API, on the REST server as "graph." + FACEBOOK_DOMAIN (FacebookGraph).
 * start() makes a key pair and a certificate for this machine with the JDK's keytool (into
 * target/standins, never committed), gives this JVM a trust store that holds it, and points the
 * app at the servers (the system property "lapptime.host" that AppConstants reads). Once per JVM.
 *
 * The static methods below are the tests' hooks into the backend's state, and Peer is a second
 * user that a test drives.
 */
package com.draverex.lapptimeapp.server;

import com.draverex.lapptimeapp.app.AppConstants;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import okio.Buffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandIns {

    public static final String HOST = "localhost";
    public static final int REST_PORT = 8443;
    public static final int SOCKET_PORT = 9000;
    public static final int XMPP_PORT = 5222;
    /**
     * Where a test or the start class points the Facebook SDK (FacebookSdk.setFacebookDomain): the
     * JVM's hosts file (jdk.net.hosts.file, set in the pom) resolves "graph.facebook.example" to
     * this machine.
     */
    public static final String FACEBOOK_DOMAIN = "facebook.example:" + REST_PORT;
    private static final String STORE_PASSWORD = "lapptime";

    private static StandIns running;

    final Backend backend;
    final FacebookGraph facebook = new FacebookGraph();
    /**
     * The JDK's TLS with this machine's key, trusting its certificate: the servers' and the peer's.
     */
    final SSLContext sslContext;

    private StandIns(File dir) throws Exception {
        File keyStore = new File(dir, "server.p12");
        File trustStore = new File(dir, "truststore.p12");
        keyStore.delete();
        keytool("-genkeypair", "-alias", "lapptime", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST + ",dns:graph.facebook.example,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        KeyStore keys = load(keyStore);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("lapptime", keys.getCertificate("lapptime"));
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, STORE_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("lapptime.host", HOST);
        // On Android, URL connections are OkHttp's, which sends a GET as it is when chunked streaming
        // is set on it, as the Facebook SDK sets it on its Graph requests; the JVM's own would fail.
        // OkHttp is loaded apart from android-all, which would make it take this JVM for Android.
        ClassLoader okhttp = new URLClassLoader(new URL[] {jar(OkHttpClient.class), jar(OkUrlFactory.class), jar(Buffer.class)},
                ClassLoader.getPlatformClassLoader());
        Class<?> client = okhttp.loadClass(OkHttpClient.class.getName());
        URL.setURLStreamHandlerFactory((URLStreamHandlerFactory) okhttp.loadClass(OkUrlFactory.class.getName())
                .getConstructor(client).newInstance(client.getConstructor().newInstance()));

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, STORE_PASSWORD.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(trust);
        sslContext = SSLContext.getInstance("TLS", "SunJSSE");
        sslContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // The JDK's TLS sets up its named groups once, with the first provider of EC parameters.
        // Robolectric puts Conscrypt first, which can't take some of them, and the JDK's TLS would
        // then fail for good: it is set up here without Conscrypt.
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        sslContext.createSSLEngine();
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }

        ChatServer chat = new ChatServer(HOST, XMPP_PORT, keyStore, STORE_PASSWORD, sslContext);
        backend = new Backend(Places.load(), chat);
        new RestServer(backend, facebook, sslContext, REST_PORT, basicAuth());
        new MatchSocket(backend, sslContext, SOCKET_PORT);
    }

    /**
     * Starts the stand-ins, or returns the ones running in this JVM.
     */
    public static synchronized StandIns start() {
        if (running == null) {
            if (StandIns.class.getClassLoader().getClass().getName().contains("Sandbox")) {
                throw new IllegalStateException("The stand-ins are loaded in Robolectric's sandbox: run the test with StandInTestRunner");
            }
            try {
                File dir = new File("target", "standins");
                dir.mkdirs();
                running = new StandIns(dir);
            } catch (Exception e) {
                throw new IllegalStateException("The stand-ins did not start", e);
            }
        }
        return running;
    }

    /**
     * The app's own credential (AppConstants.BASIC_USER and BASIC_PASSWORD), which every request
     * but the media carries in "Authorization". Both are compile-time constants, which javac copies
     * in: AppConstants itself isn't loaded here, outside Robolectric's sandbox.
     */
    static String basicAuth() {
        return "Basic " + Base64.getEncoder().encodeToString((AppConstants.BASIC_USER + ":" + AppConstants.BASIC_PASSWORD).getBytes(StandardCharsets.UTF_8));
    }

    static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in");
        thread.setDaemon(true);
        return thread;
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + output);
        }
    }

    private static URL jar(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        return store;
    }

    // ---------------------------------------------------------------- the tests' hooks

    /**
     * Forgets every user, lapp, pair, upload, order, feedback, set hours and app version.
     */
    public static void reset() {
        start().backend.reset();
    }

    /**
     * The order is paid: the app's next report of it (POST /purchases/new) credits the user.
     */
    public static void markPaid(String orderId) {
        start().backend.markPaid(orderId);
    }

    public static void setCredits(String userId, int credits) {
        start().backend.setCredits(userId, credits);
    }

    /**
     * The user is moderated ("status":"moderated"; its lapp is never paired again).
     */
    public static void moderate(String userId) {
        start().backend.moderate(userId);
    }

    /**
     * The city's open hours, "H:MM" to "H:MM" in the time zone (empty: the device's own time).
     */
    public static void setHours(String city, String countryCode, String start, String stop, String timezone) {
        start().backend.setHours(city, countryCode, start, stop, timezone);
    }

    /**
     * The version that GET /user/version answers (1 until set).
     */
    public static void setAppVersion(int version) {
        start().backend.setAppVersion(version);
    }

    /**
     * Facebook's login screen signed the person in (Graph fields as JSON: "id", "name",
     * "birthday", ...): the access token for the app's AccessToken, which "me" answers with them.
     */
    public static String facebookLogin(String person) {
        return start().facebook.login(person);
    }

    /**
     * The backend's state as JSON: users with their lapp and pair, orders and feedback.
     */
    public static String state() {
        return start().backend.state();
    }
}
