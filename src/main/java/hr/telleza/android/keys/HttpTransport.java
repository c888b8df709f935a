package hr.telleza.android.keys;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * One HTTP POST exchange with a token server: the request body is written to openOutputStream,
 * the reply is read from openInputStream. Over https the server's certificate chain is accepted
 * only when the CertificateChecker2 trusts it; otherwise CertificatePinningException is thrown
 * before anything is sent.
 */
public final class HttpTransport {

    private static final int TIMEOUT_MILLIS = 30000;

    private final String url;
    private final List<Header> headers;
    private final CertificateChecker2 checker;
    private HttpURLConnection connection;
    private boolean refused;

    /**
     * @param context Caller's context; the transport itself needs none.
     * @param url Server address, http or https.
     * @param headers Request headers, in order.
     * @param checker Decides on the server's certificate chain.
     */
    public HttpTransport(Context context, String url, List<Header> headers, CertificateChecker2 checker) {
        this.url = url;
        this.headers = headers;
        this.checker = checker;
    }

    /**
     * Connects and returns the stream for the request body.
     */
    public OutputStream openOutputStream() throws IOException {
        refused = false;
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        for (Header header : headers) {
            connection.setRequestProperty(header.name, header.value);
        }
        if (connection instanceof HttpsURLConnection) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{new CheckerTrustManager()}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        try {
            connection.connect();
            return connection.getOutputStream();
        } catch (IOException e) {
            if (refused) {
                connection.disconnect();
                throw new CertificatePinningException("Server certificate refused: " + url, e);
            }
            throw e;
        }
    }

    /**
     * Sends the request and returns the reply body. An error status gives its error body where
     * the server sent one.
     */
    public InputStream openInputStream() throws IOException {
        if (connection == null) {
            throw new IllegalStateException("openOutputStream was not called");
        }
        int status = connection.getResponseCode();
        InputStream errorStream = status >= 400 ? connection.getErrorStream() : null;
        return errorStream != null ? errorStream : connection.getInputStream();
    }

    /**
     * One request header.
     */
    public static final class Header {
        final String name;
        final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Hands the server chain to the checker, which alone decides on it.
     */
    private final class CheckerTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("Client certificates are not checked here");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain == null || chain.length == 0 || !checker.isTrusted(chain)) {
                refused = true;
                throw new CertificateException("Server certificate chain is not trusted");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
