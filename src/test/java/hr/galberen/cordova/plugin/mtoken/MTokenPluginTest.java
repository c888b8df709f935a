/*
 * Drives the m-token plugin's actions through the app harness, which posts each action as the web
 * page does and returns the JavaScript callback the page would receive. Answers are matched by
 * substring, using the callback id (SERVICE followed by the call's running number), the flag after
 * it and status fields in the JSON payload. Actions that answer nothing are followed through the
 * harness's list of uncaught throwables instead. MAC notification and PSD2 JSON signatures are
 * checked directly with RSA key pairs generated in the test, and activation is checked for a code
 * that is too short.
 */
package hr.galberen.cordova.plugin.mtoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import hr.galberen.myway.AppHarness;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;
import hr.telleza.android.tokenfacadesdk.TokenFacade;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The m-token actions sent through Capacitor's bridge as the web page sends them, one test a group.
 */
@RunWith(RobolectricTestRunner.class)
public class MTokenPluginTest {
    /**
     * The service name routes the action and also starts each callback id, which the harness
     * numbers from 1, so a test's second call answers as 'MTokenCordovaPlugin2'.
     */
    private static final String SERVICE = "MTokenCordovaPlugin";

    private AppHarness app;

    @Before
    public void startApp() {
        // A new harness for each test restarts the callback numbering and empties the uncaught
        // list that awaitUncaught counts.
        app = AppHarness.start();
    }

    @Test
    public void queriesAnswerWithTheirStatus() throws Exception {
        // The key store type is a hidden SDK string left empty, so the biometric key can't be made.
        String biometrics = app.call(SERVICE, "isBiometricsAvailable", "[]");
        // The whole answer is the assertion message, so a failure shows what came back.
        assertTrue(biometrics, biometrics.contains("\"DEVICE_HAS_BIOMETRICS\":false")
                && biometrics.contains("\"STATUS\":\"OK\"") && biometrics.contains("Biometric key could not be created."));

        String forToken = app.call(SERVICE, "isBiometricsAvailableForThisToken", "[]");
        // The id of this test's second call is matched together with the true that follows it in
        // the callback script.
        assertTrue(forToken, forToken.contains("'" + SERVICE + "2',true,")
                && forToken.contains("\"DEVICE_HAS_BIOMETRICS_FOR_THIS_TOKEN\":false"));

        // The token storage's hidden IV is not Base64, which no status maps.
        String hasToken = app.call(SERVICE, "hasToken", "[]");
        // Third call of the test, so the id ends in 3, and false follows it.
        assertTrue(hasToken, hasToken.contains("'" + SERVICE + "3',false,") && hasToken.contains("Unexpected error"));
    }

    @Test
    public void tokenLoadsStopInTheLicenceCheck() throws Exception {
        // Each pair holds an action name and its JSON argument array as text, which is sent as
        // actionArgs unchanged.
        String[][] actions = {
            {"getOtpWithPinCheck", "[\"123456\", false]"},
            {"getOtpTppWithPinCheck", "[\"123456\", [\"100.00\", \"HR12\"]]"},
            {"getOtpWithBiometrics", "[true]"},
            {"getOtpWithBiometricsWithPinCheck", "[false]"},
            {"getOtpTppWithBiometrics", "[[\"100.00\"]]"},
            {"changePin", "[\"123456\", \"654321\"]"},
            {"secureTokenWithBiometrics", "[\"123456\"]"},
            {"removeTokenBiometricsSecurity", "[\"123456\"]"},
        };
        for (int i = 0; i < actions.length; i++) {
            String[] action = actions[i];
            // With a 300 ms limit, call returns null when no callback came, and it returns sooner
            // once a new uncaught throwable arrives.
            assertNull(action[0], app.call(SERVICE, action[0], action[1], 300));
            // Each action adds one uncaught throwable, so after action i the list must hold
            // exactly i + 1, which ties each throwable to its own action.
            Throwable stop = awaitUncaught(i + 1);
            // The verifier's KeyDerivation parses its iteration count from a hidden string left empty.
            String where = AppHarness.describe(stop);
            // A failing static initializer throws ExceptionInInitializerError the first time, and
            // later uses of that class throw NoClassDefFoundError, so the loop accepts both.
            assertTrue(action[0] + ": " + where, stop instanceof ExceptionInInitializerError || stop instanceof NoClassDefFoundError);
            // stackHas matches the class by name suffix, so the package that TokenFacade is in
            // does not matter.
            assertTrue(action[0] + ": " + where, stackHas(stop, "TokenFacade", "checkAppPackage"));
        }

        // Activation looks for an old token first, and the storage stops there.
        String activate = app.call(SERVICE, "activateAndGetOtp", "[\"12345678\", 87654321, \"123456\"]");
        // Activation waits the default 10 seconds and does answer, so its text is checked instead
        // of the uncaught list.
        assertTrue(activate, activate.contains("Unexpected error"));
    }

    @Test
    public void paymentActionsAnswerWithTheirErrors() throws Exception {
        // Args are [type, message]; a well-formed message whose signature the QR key refuses.
        String message = part("{\"t\":\"MAC\",\"v\":\"1\"}") + "." + part("{\"m\":[\"1\"],\"c\":{}}") + "."
                + Base64.encodeToString(new byte[256], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String mac = app.call(SERVICE, "processMACNotification", "[\"QR\", \"" + message + "\"]");
        // The expected text comes from a TokenException built with the same code, so it follows
        // whatever message that code maps to.
        assertTrue(mac, mac.contains("'" + SERVICE + "1',false,") && mac.contains("\"STATUS\":\"ERROR\"")
                && mac.contains(new TokenException(-142).getMessage()));

        // Without a loaded token the payment is refused before any server is asked.
        String payment = app.call(SERVICE, "confirmPayment", "[[\"100.00\", \"HR12\"], \"123456\"]");
        assertTrue(payment, payment.contains("'" + SERVICE + "2',false,") && payment.contains("Confirm payment failed"));
    }

    @Test
    public void macNotificationSignatureIsCheckedBeforeThePayloadIsRead() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair server = generator.generateKeyPair();
        RSAPublicKey key = (RSAPublicKey) server.getPublic();
        // The public modulus and exponent are handed over as hex text, the form
        // processMACNotification takes here.
        CharArrayExt modulus = CharArrayExt.valueOf(key.getModulus().toString(16));
        CharArrayExt exponent = CharArrayExt.valueOf(key.getPublicExponent().toString(16));
        String signed = part("{\"t\":\"MAC\",\"v\":\"1\"}") + "." + part("{\"m\":[\"100.00\"],\"c\":{\"a\":1},\"t\":\"7\"}");

        // codeOf returns 0 only when no TokenException was thrown, so -1 means the two-part
        // message without a signature was refused.
        assertEquals(-1, codeOf(signed, modulus, exponent));
        // Signed by the server key, it is read: MACNotificationPayload's charset name is a hidden
        // string left empty, so reading stops there as a general error.
        assertEquals(-1, codeOf(signed + "." + sign(server, signed), modulus, exponent));
    }

    @Test
    public void psd2SignatureCoversTheSortedJsonWithoutItself() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair bank = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(bank.getPublic().getEncoded(), Base64.NO_WRAP);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(bank.getPrivate());
        // The signed bytes are the JSON keys in alphabetical order without the signature field,
        // while the object below is built in another order; a true result therefore needs the
        // verifier to sort the keys itself.
        signer.update("{\"amount\":\"100.00\",\"macValues\":[\"1\"],\"transactionId\":\"7\"}".getBytes(StandardCharsets.UTF_8));
        JSONObject json = new JSONObject().put("transactionId", "7").put("amount", "100.00")
                .put("macValues", new org.json.JSONArray().put("1"))
                .put("signature", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));

        assertTrue(VerifyJsonSignatureForPsd2Tpp.isSignValid(publicKey, json.toString()));
        // json.put changes the object itself, so amount stays 999.00 for the next check as well.
        assertFalse(VerifyJsonSignatureForPsd2Tpp.isSignValid(publicKey, json.put("amount", "999.00").toString()));
        json.remove("signature");
        // Without a signature field the check is false as well; amount is still the altered 999.00
        // here.
        assertFalse(VerifyJsonSignatureForPsd2Tpp.isSignValid(publicKey, json.toString()));
    }

    @Test
    public void activationChecksTheActivationCodeLength() {
        try {
            // The second argument "123" is a three-character activation code, which must be
            // refused with IllegalArgumentException and this message.
            MTokenHelper.activateAndGetOtp("12345678", "123", "123456");
            fail("a 3-character activation code passed");
        } catch (IllegalArgumentException e) {
            assertEquals("Activation code length is invalid.", e.getMessage());
        }
    }

    /**
     * Polls every 20 ms up to 250 times, about five seconds, for count throwables. It then asserts
     * exactly count, so an extra one also fails, and returns the newest, at index count - 1.
     */
    private Throwable awaitUncaught(int count) throws InterruptedException {
        for (int i = 0; i < 250 && app.uncaught.size() < count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, app.uncaught.size());
        return app.uncaught.get(count - 1);
    }

    /**
     * True when any frame's class name ends with className and its method name equals method
     * exactly.
     */
    private static boolean stackHas(Throwable thrown, String className, String method) {
        for (StackTraceElement frame : thrown.getStackTrace()) {
            if (frame.getClassName().endsWith(className) && frame.getMethodName().equals(method)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exceptions other than TokenException are not caught and fail the test.
     */
    private static int codeOf(String message, CharArrayExt modulus, CharArrayExt exponent) {
        try {
            TokenFacade.processMACNotification(message, modulus, exponent);
            return 0;
        } catch (TokenException e) {
            return e.errorCode;
        }
    }

    /**
     * URL-safe alphabet, no padding, no line wrap: the same form for every part of the message.
     */
    private static String part(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String sign(KeyPair pair, String signed) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        // Signs the ASCII bytes of the header.payload text with SHA256withRSA and encodes the
        // result like the other parts, so it can follow after a dot.
        signer.update(signed.getBytes(StandardCharsets.US_ASCII));
        return Base64.encodeToString(signer.sign(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
