/*
 * Exercises DskppClient's two-pass key provisioning: createRequest writes a KeyProvClientHello,
 * and parseResponse reads a KeyProvServerFinished that this test builds from its own random keys.
 * The server MAC the test computes covers a SHA-256 digest of the request text just written, so
 * each parseResponse here is preceded by createRequest on the same client. The PSKC container
 * wraps its keys with an AES key derived by PBKDF2 from PASSPHRASE and SALT, the values the reply
 * advertises and the ImportRequest supplies. Further tests cover a non-success status and writing
 * back a parsed Extensions element.
 */
package hr.telleza.android.keys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * DSKPP two-pass through DskppClient: the ClientHello it writes, and a ServerFinished with a PSKC
 * key container made here with the test's own keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DskppClientTest {

    /**
     * Passed to parseResponse as the import password; PBKDF2 over it and SALT gives the AES key
     * that wraps the MAC key and the entry value.
     */
    private static final String PASSPHRASE = "passphrase-1";
    /**
     * Sixteen ASCII bytes, written base64 into the reply's PBKDF2 parameters so the client can
     * derive the same wrapping key.
     */
    private static final byte[] SALT = "salt-0123456789a".getBytes(StandardCharsets.US_ASCII);
    /**
     * Sent in the ServerID element and fed last into the server MAC.
     */
    private static final String SERVER_ID = "server-nonce-1";

    @Test
    public void clientHelloIsWrittenAndReadsBack() throws Exception {
        // request() puts the URL in pinData, client-1 in otpData and the activation code in
        // challenge; client-1 is expected back as ClientID.
        DskppClient.Result result = new DskppClient().createRequest(request());

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace awareness is needed for getNamespaceURI and getLocalName to return the DSKPP
        // namespace and the bare element name.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(result.data.toString()));
        parser.nextTag();
        // Builds a DOM element from the parser positioned on the root start tag, so the assertions
        // below can query it by namespace.
        Element hello = new XmlObjectParser.Reader().read(parser, XmlObjectParser.newDocument());

        assertEquals("urn:ietf:params:xml:ns:keyprov:dskpp", hello.getNamespaceURI());
        assertEquals("KeyProvClientHello", hello.getLocalName());
        assertEquals("1.0", hello.getAttribute("Version"));
        assertEquals("http://www.w3.org/2001/04/xmlenc#aes128-cbc", text(hello, "SupportedEncryptionAlgorithms"));
        assertEquals(HashAlgorithm.SHA256.uri, text(hello, "SupportedMacAlgorithms"));
        assertEquals(KeyContainerType.PSKC.uri, text(hello, "SupportedKeyPackages"));
        assertEquals("client-1", text(hello, "ClientID"));
        // KeyName is matched in the XML-DSig namespace exactly, while text() and the Mac lookup
        // below accept any namespace.
        Element keyName = (Element) hello.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "KeyName").item(0);
        assertEquals("telleza.keyName.ACPassword", keyName.getTextContent());
        Element mac = (Element) hello.getElementsByTagNameNS("*", "Mac").item(0);
        assertEquals(HashAlgorithm.SHA256.uri, mac.getAttribute("MacAlgorithm"));
    }

    @Test
    public void serverFinishedIsDecryptedIntoSlotsAndChecked() throws Exception {
        SecureRandom random = new SecureRandom();
        // Sizes used: a 16-byte PSKC MAC key, a 32-byte key for the DSKPP server MAC, and a
        // 20-byte secret.
        byte[] macKey = new byte[16];
        byte[] dskppMacKey = new byte[32];
        byte[] secret = new byte[20];
        random.nextBytes(macKey);
        random.nextBytes(dskppMacKey);
        random.nextBytes(secret);
        // PBKDF2-HMAC-SHA1 with 1000 iterations and 128 bits, matching the IterationCount 1000 and
        // KeyLength 16 bytes written into the reply.
        SecretKeySpec wrappingKey = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(PASSPHRASE.toCharArray(), SALT, 1000, 128)).getEncoded(), "AES");
        // The entry value holds the DSKPP MAC key in its first half and the secret in its second.
        byte[] value = new byte[64];
        System.arraycopy(dskppMacKey, 0, value, 0, 32);
        // Bytes 52 to 63 stay zero; slot.secret is expected to equal only the 20 secret bytes, not
        // the whole second half.
        System.arraycopy(secret, 0, value, 32, 20);
        // Each result is a random IV followed by ciphertext: the 16-byte MAC key becomes 48 bytes,
        // the 64-byte value 96 bytes.
        byte[] encryptedMacKey = encrypt(wrappingKey, macKey);
        byte[] encryptedValue = encrypt(wrappingKey, value);
        Mac hmacSha1 = Mac.getInstance("HmacSHA1");
        hmacSha1.init(new SecretKeySpec(macKey, "AES"));
        // ValueMAC is HMAC-SHA1 under the plain MAC key over the whole IV-prefixed ciphertext,
        // exactly the bytes the reply's CipherValue carries.
        byte[] valueMac = hmacSha1.doFinal(encryptedValue);

        DskppClient client = new DskppClient();
        // Created before the MAC below because the serialized request text is part of what the
        // server MAC covers.
        DskppClient.Result request = client.createRequest(request());
        Mac hmacSha256 = Mac.getInstance("HmacSHA256");
        hmacSha256.init(new SecretKeySpec(dskppMacKey, "HmacSHA256"));
        // Server MAC input in order: this label, the SHA-256 digest of the ClientHello text, then
        // SERVER_ID, all under HMAC-SHA256 keyed by the first half of the entry value.
        hmacSha256.update("MAC 1 computation".getBytes());
        hmacSha256.update(MessageDigest.getInstance("SHA-256").digest(request.data.toString().getBytes()));
        byte[] serverMac = hmacSha256.doFinal(SERVER_ID.getBytes());

        // Succeeds only if the client derives the wrapping key, decrypts both ciphertexts and
        // accepts both MACs.
        TokenData tokenData = client.parseResponse(response(serverFinished("Success", encryptedMacKey, encryptedValue, valueMac, serverMac)));

        // SN-1 comes from DeviceInfo SerialNo; below, slotId matches the Key Id, codeDigits the
        // ResponseFormat Length of 8 and movingFactor the Counter value 7.
        assertEquals("SN-1", tokenData.accountId);
        assertEquals(1, tokenData.entries.size());
        EncryptedEntry slot = tokenData.entries.get(0);
        assertEquals("slot-1", slot.slotId);
        assertEquals("profile-1", slot.applicationProfileName);
        assertEquals(OtpAlgorithm.HOTP, slot.authenticationAlgorithm);
        assertEquals(KeyUsage.OTP, slot.keyUsage);
        assertEquals(Integer.valueOf(8), slot.codeDigits);
        assertEquals(Long.valueOf(7), slot.movingFactor);
        assertArrayEquals(secret, slot.secret);

        // A server MAC over other data and a PSKC value MAC over other data are both refused.
        serverMac[0] ^= 1;
        // A single flipped bit in the server MAC is refused with MacMismatchException.
        assertThrows(MacMismatchException.class, () -> client.parseResponse(
                response(serverFinished("Success", encryptedMacKey, encryptedValue, valueMac, serverMac))));
        // Restored first, so in the next case only the value MAC differs and the failure is
        // attributable to it.
        serverMac[0] ^= 1;
        valueMac[0] ^= 1;
        // A bad ValueMAC surfaces as PskcRuntimeException, a different type from the server MAC
        // failure.
        assertThrows(PskcRuntimeException.class, () -> client.parseResponse(
                response(serverFinished("Success", encryptedMacKey, encryptedValue, valueMac, serverMac))));
    }

    @Test
    public void serverFinishedWithErrorStatusThrows() throws Exception {
        DskppClient client = new DskppClient();
        client.createRequest(request());
        TokenException e = assertThrows(TokenException.class, () -> client.parseResponse(
                response(serverFinished("AccessDenied", new byte[32], new byte[80], new byte[20], new byte[32]))));
        // An AccessDenied status maps to error code 28 and the status text becomes the message.
        assertEquals(28, e.errorCode);
        assertEquals("AccessDenied", e.getMessage());
    }

    /** A parsed Extensions element is written back with its definition and application name. */
    @Test
    public void extensionIsWrittenBackAsParsed() throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Not namespace aware, so the unprefixed element and attribute names are read as written.
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader("<Extensions definition=\"def-1\"><ApplicationName>profile-1</ApplicationName></Extensions>"));
        parser.nextTag();
        // Parsed from the current start tag, taking the definition attribute and the
        // ApplicationName child.
        Extension extension = new Extension().parse(parser);

        StringWriter out = new StringWriter();
        XmlSerializer serializer = factory.newSerializer();
        serializer.setOutput(out);
        // The test writes the outer Extensions tags itself; serialize adds the attribute and child
        // and returns the serializer so endTag can chain.
        serializer.startTag(null, "Extensions");
        extension.serialize(serializer).endTag(null, "Extensions").flush();
        assertTrue(out.toString(), out.toString().contains("definition=\"def-1\""));
        assertTrue(out.toString(), out.toString().contains(">profile-1</"));
    }

    private static KeyRequest request() throws TokenException {
        KeyRequest request = new KeyRequest();
        request.pinData = SecureChars.fromString("https://localhost/dskpp");
        request.otpData = SecureChars.fromString("client-1");
        request.challenge = SecureChars.fromString("activation-code-1");
        return request;
    }

    private static ImportRequest response(String xml) {
        ImportRequest importRequest = new ImportRequest();
        importRequest.clientId = SecureChars.fromString("client-1");
        importRequest.password = SecureChars.fromString(PASSPHRASE);
        importRequest.keySizes = new KeyLengths();
        importRequest.response = SecureChars.fromString(xml);
        return importRequest;
    }

    private static byte[] encrypt(SecretKeySpec key, byte[] plain) throws Exception {
        // A fresh IV per call means equal plaintexts never share ciphertext; PKCS5 padding always
        // adds 1 to 16 bytes, so 64 plain bytes give 80.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain);
        byte[] out = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(encrypted, 0, out, 16, encrypted.length);
        return out;
    }

    private static String b64(byte[] bytes) {
        // NO_WRAP keeps each base64 value on one line, with no line breaks inside the element
        // text.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static String text(Element parent, String name) {
        // Takes the first element with this local name in any namespace; a missing element leads
        // to a NullPointerException.
        Element element = (Element) parent.getElementsByTagNameNS("*", name).item(0);
        return element.getTextContent().trim();
    }

    /**
     * Builds the whole reply as one string: PBKDF2 parameters for the wrapping key, the encrypted
     * MAC key, a HOTP key with 8 decimal digits, counter 7, OTP usage and application name
     * profile-1, then the DSKPP Mac over the exchange.
     */
    private static String serverFinished(String status, byte[] encryptedMacKey, byte[] encryptedValue, byte[] valueMac, byte[] serverMac) {
        // One EncryptionMethod element shared by the MAC key and the secret ciphertext.
        String aes = "<xenc:EncryptionMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#aes128-cbc\"/>";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<dskpp:KeyProvServerFinished xmlns:dskpp=\"urn:ietf:params:xml:ns:keyprov:dskpp\""
                + " xmlns:pskc=\"urn:ietf:params:xml:ns:keyprov:pskc\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\""
                + " xmlns:xenc=\"http://www.w3.org/2001/04/xmlenc#\" xmlns:xenc11=\"http://www.w3.org/2009/xmlenc11#\""
                + " xmlns:pkcs5=\"http://www.rsasecurity.com/rsalabs/pkcs/schemas/pkcs-5v2-0#\""
                + " Version=\"1.0\" SessionID=\"session-1\" Status=\"" + status + "\">"
                + "<dskpp:KeyPackage><dskpp:ServerID>" + SERVER_ID + "</dskpp:ServerID>"
                + "<dskpp:KeyProtectionMethod>" + PassPhraseWrapType.PASS_PHRASE_WRAP.uri + "</dskpp:KeyProtectionMethod>"
                + "<dskpp:KeyContainer Version=\"1.0\">"
                + "<pskc:EncryptionKey><xenc11:DerivedKey>"
                + "<xenc11:KeyDerivationMethod Algorithm=\"http://www.rsasecurity.com/rsalabs/pkcs/schemas/pkcs-5v2-0#pbkdf2\">"
                + "<pkcs5:PBKDF2-params><Salt><Specified>" + b64(SALT) + "</Specified></Salt>"
                + "<IterationCount>1000</IterationCount><KeyLength>16</KeyLength></pkcs5:PBKDF2-params>"
                + "</xenc11:KeyDerivationMethod>"
                + "<xenc11:MasterKeyName>passphrase</xenc11:MasterKeyName></xenc11:DerivedKey></pskc:EncryptionKey>"
                + "<pskc:MACMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#hmac-sha1\"><pskc:MACKey>" + aes
                + "<xenc:CipherData><xenc:CipherValue>" + b64(encryptedMacKey) + "</xenc:CipherValue></xenc:CipherData>"
                + "</pskc:MACKey></pskc:MACMethod>"
                + "<pskc:KeyPackage><pskc:DeviceInfo><pskc:SerialNo>SN-1</pskc:SerialNo></pskc:DeviceInfo>"
                + "<pskc:Key Id=\"slot-1\" Algorithm=\"urn:ietf:params:xml:ns:keyprov:pskc:hotp\">"
                + "<pskc:AlgorithmParameters><pskc:ResponseFormat Length=\"8\" Encoding=\"DECIMAL\"/></pskc:AlgorithmParameters>"
                + "<pskc:Data><pskc:Secret><pskc:EncryptedValue>" + aes
                + "<xenc:CipherData><xenc:CipherValue>" + b64(encryptedValue) + "</xenc:CipherValue></xenc:CipherData>"
                + "</pskc:EncryptedValue><pskc:ValueMAC>" + b64(valueMac) + "</pskc:ValueMAC></pskc:Secret>"
                + "<pskc:Counter><pskc:PlainValue>7</pskc:PlainValue></pskc:Counter></pskc:Data>"
                + "<pskc:Policy><pskc:KeyUsage>OTP</pskc:KeyUsage></pskc:Policy>"
                + "<pskc:Extensions><dskpp:ApplicationName>profile-1</dskpp:ApplicationName></pskc:Extensions>"
                + "</pskc:Key></pskc:KeyPackage></dskpp:KeyContainer></dskpp:KeyPackage>"
                + "<dskpp:Mac MacAlgorithm=\"" + HashAlgorithm.SHA256.uri + "\">" + b64(serverMac) + "</dskpp:Mac>"
                + "</dskpp:KeyProvServerFinished>";
    }
}
