package hr.galberen.cordova.plugin.mtoken;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * REST calls of the plugin beside the token SDK's own JSON-RPC. The host's pins come from the
 * app's network security config.
 */
public final class HttpRestHelper {
    private static final String TOKEN_ACTIVE_URL = "https://mtm.issuer.example/SxSMTMFacade/rest/token/active";
    private static final int TIMEOUT_MILLIS = 30000;

    private HttpRestHelper() {
    }

    /**
     * Asks the backend whether the token with this serial is active, proving it with a fresh login
     * OTP. POSTs {"otp", "serialNumber"} and reads {"active": boolean}. A transport error or a
     * status other than 200 gives -1.
     */
    public static boolean isTokenActive(String otp, String serialNumber) throws TokenException {
        HttpURLConnection connection = null;
        try {
            JSONObject request = new JSONObject();
            request.put("otp", otp);
            request.put("serialNumber", serialNumber);
            byte[] body = request.toString().getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) new URL(TOKEN_ACTIVE_URL).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new TokenException(-1);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            return new JSONObject(reply.toString("UTF-8")).getBoolean("active");
        } catch (TokenException e) {
            throw e;
        } catch (Exception e) {
            throw new TokenException(-1, e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
