/*
 * Tests JsonRpcActivationClient's JSON-RPC calls over HttpTransport against a plain-http loopback
 * server, and JsonWriter's array output. Before each test a fresh server on /mtm records every
 * request body and answers with the current reply, putting the request's numeric id in place of
 * the ID marker. The call test reads a result with escapes, a null and a non-ASCII character. It
 * then checks that a JSON-RPC error keeps its code and message and that a null result becomes an
 * MtmException with code 1000.
 */
package hr.telleza.android.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import hr.telleza.android.smapsdk.services.mtm.client.android.data.ActivateTokenOnNewMobileAppResponse;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * JSON-RPC calls of JsonRpcActivationClient against a loopback server started here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonRpcActivationClientTest {

    private HttpServer server;
    /**
     * Request bodies in arrival order, filled on the server's handler thread and read after each
     * call returns.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Set by the test before each call; each request gets it with ID replaced.
     */
    private String reply;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mtm", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(request);
            // The pattern needs exactly one space after the colon; with no match the reply gets id
            // 0.
            Matcher id = Pattern.compile("\"id\": (\\d+)").matcher(request);
            byte[] body = reply.replace("ID", id.find() ? id.group(1) : "0").getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, which exceeds the character
            // count when é is present.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private JsonRpcActivationClient client() {
        Application app = RuntimeEnvironment.getApplication();
        InetSocketAddress address = server.getAddress();
        String url = "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/mtm";
        // A fresh client per call; the transport gets an empty list and TrustAllCertificates,
        // though the URL is plain http.
        return new JsonRpcActivationClient(app, new HttpTransport(app, url, Collections.emptyList(), new TrustAllCertificates()));
    }

    @Test
    public void callRoundTripsAndServerErrorsKeepTheirCode() throws Exception {
        reply = "{\"jsonrpc\": \"2.0\", \"id\": ID, \"result\": {\"firstValue\": \"a\\\"1\", \"secondValue\": \"SN-2\","
                + " \"thirdValue\": null, \"fourthValue\": \"\\u00e9\", \"fifthValue\": \"5\"}}";
        // Arguments mix numbers and strings, one containing quotes, so the params array checks
        // both number output and string escaping.
        ActivateTokenOnNewMobileAppResponse response = client().requestOtp(121, "SN-1", 5, "derived \"x\"", "key");

        assertEquals(1, requests.size());
        // Compares up to the last space so the id the client chose is left out; the quotes in the
        // fourth argument must arrive backslash-escaped.
        assertEquals("{\"jsonrpc\": \"2.0\",\"method\": \"requestOtp\",\"params\": [121,\"SN-1\",5,\"derived \\\"x\\\"\",\"key\"],\"id\": ",
                requests.get(0).substring(0, requests.get(0).lastIndexOf(' ') + 1));
        // The escaped quote, the unicode escape and the JSON null come back as a quote character,
        // é and Java null.
        assertEquals(Arrays.asList("a\"1", "SN-2", null, "\u00e9", "5"),
                Arrays.asList(response.firstValue, response.secondValue, response.thirdValue, response.fourthValue, response.fifthValue));

        reply = "{\"jsonrpc\": \"2.0\", \"id\": ID, \"error\": {\"code\": 42, \"message\": \"Token exists\"}}";
        MtmService.MtmException e = assertThrows(MtmService.MtmException.class,
                () -> client().sendRegistration(121, "SN-1", "u", "g", "otp", "d", "p"));
        assertEquals(Integer.valueOf(42), e.code);
        assertEquals("Token exists", e.getMessage());

        // This reply has a fixed id 0 and a null result; the client reports it as code 1000.
        reply = "{\"jsonrpc\": \"2.0\", \"id\": 0, \"result\": null}";
        e = assertThrows(MtmService.MtmException.class, () -> client().sendAuthorization(121, "SN-1", "u", "otp", "d"));
        assertEquals(Integer.valueOf(1000), e.code);
    }

    @Test
    public void jsonWriterSeparatesNestedValuesInArrays() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonWriter writer = new JsonWriter(RuntimeEnvironment.getApplication(), out);
        // Nested lists check that commas go between the inner arrays as well as within them.
        writer.writeValue(new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList(1, 2)), new ArrayList<>(Arrays.asList("3")))));
        assertEquals("[[1,2],[\"3\"]]", out.toString("UTF-8"));
    }
}
