/*
 * Checks that HttpTransport hands the server's certificate chain to its verifier callback and,
 * when that callback returns false, fails with CertificatePinningException before any request
 * reaches the server. The test makes an EC key pair with the JDK's keytool and serves it from a
 * loopback HttpsServer that counts handled requests. It then stops the server to show that a plain
 * connection failure stays an ordinary IOException.
 */
package hr.telleza.android.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * HttpTransport against a loopback https server whose key pair the test makes with keytool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpTransportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void refusedServerChainGetsNoRequest() throws Exception {
        // The key store lives in a temporary folder that the rule removes after the test.
        File keyStoreFile = new File(folder.getRoot(), "server.p12");
        char[] password = "changeit".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "EC", "-dname", "CN=localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        // keytool must exit with 0 before the key store file is loaded below.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Only key managers are set, which is all this server side needs; null uses the default
        // trust managers and random source.
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        // Port 0 lets the system pick a free port; the real address is read back from the server
        // to build the URL.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        AtomicInteger handled = new AtomicInteger();
        server.createContext("/", exchange -> {
            handled.incrementAndGet();
            // 204 with length -1 sends no body; any request that reaches this handler increments
            // handled.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            Certificate[][] seen = new Certificate[1][];
            Application app = RuntimeEnvironment.getApplication();
            InetSocketAddress address = server.getAddress();
            String url = "https://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
            // The callback records the chain it is given and refuses it by returning false.
            HttpTransport transport = new HttpTransport(app, url, Collections.emptyList(), chain -> {
                seen[0] = chain;
                return false;
            });

            assertThrows(CertificatePinningException.class, transport::openOutputStream);
            // The first certificate in the chain seen is the server's own, stored under the alias
            // server.
            assertEquals(keyStore.getCertificate("server"), seen[0][0]);
            // handled stays 0: the refusal happens before the HTTP request is sent.
            assertEquals(0, handled.get());

            // A later request that fails for another reason is not reported as a refusal.
            server.stop(0);
            IOException down = assertThrows(IOException.class, transport::openOutputStream);
            assertFalse(down instanceof CertificatePinningException);
        } finally {
            // Runs whether or not an assertion failed, so the server does not outlive the test.
            server.stop(0);
        }
    }
}
