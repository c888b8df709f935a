/*
 * Builds the client-hello XML for a key-provisioning exchange from a KeyRequest, and later turns
 * the server's finished response into TokenData. createRequest checks its inputs and splits the
 * challenge with a generator built from the shared CipherState. It derives keys from otpData, the
 * split secret, pinData and the salt, collects the results in a KeyProvisionContext, then copies
 * them into a ClientHello object tree that serializes itself. The serialized XML is kept in
 * lastRequest, and parseResponse reads it back as the AuthRequest otp, so the two calls must run
 * in that order on the same instance.
 */
package hr.telleza.android.keys;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.keys.KeyDeriver2.DerivedKey;
import hr.telleza.android.keys.SecretSplitter.Share;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.xml.namespace.QName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class DskppClient {

    /**
     * Null until a createRequest call finishes serializing, then replaced by each later successful
     * call; a failed serialization leaves the previous value in place.
     */
    SecureChars lastRequest;
    /**
     * Shared by every createRequest call: its cipher and tagLength configure the splitter, and its
     * dataModel is overwritten each call with the split secret that becomes the Result's clientId.
     */
    private CipherState cryptoHelper;

    public DskppClient() {
        this.cryptoHelper = new CipherState();
    }

    /**
     * Passes the given cipher and the fixed value 245 to CipherState; createRequest later forwards
     * that value as cipherState.tagLength to createRandomGenerator.
     */
    public DskppClient(final Cipher cipher) {
        this.cryptoHelper =
                new CipherState(cipher, 245);
    }

    /**
     * Each null check throws IllegalArgumentException before any state is touched; on success it
     * returns a Result holding the request XML and the split secret, and it returns null if
     * serializer creation or writing fails.
     */
    public final Result createRequest(KeyRequest keyRequest) throws TokenException {
        if (keyRequest.keyHash == null) {
            throw new IllegalArgumentException("Authentication mac algorithm is null!");
        }
        if (keyRequest.cipher == null) {
            throw new IllegalArgumentException("Encryption algorithm is null!");
        }
        if (keyRequest.macHash == null) {
            throw new IllegalArgumentException("Mac algorithm is null!");
        }
        if (keyRequest.otpData == null) {
            throw new IllegalArgumentException("Client id is null!");
        }
        if (keyRequest.challenge == null) {
            throw new IllegalArgumentException("Password is null!");
        }
        if (keyRequest.pinData == null) {
            throw new IllegalArgumentException("Server url is null!");
        }
        CipherState cipherState = cryptoHelper;
        KeyDeriver2 keyDeriver = KeyDeriver2.create();
        SecretSplitter splitter = FingerprintAuthenticator.createRandomGenerator(cipherState.cipher, cipherState.tagLength);
        Share share = splitter.split(keyRequest.challenge);
        // The secret is stored in the shared state before derivation, so the same value feeds
        // deriveKeys and is returned as Result.clientId.
        cipherState.dataModel = SecureChars.fromChars(share.secret);
        DerivedKey request = keyDeriver.deriveKeys(keyRequest.otpData, cipherState.dataModel, keyRequest.pinData, share.salt);
        KeyProvisionContext keyContext = new KeyProvisionContext();
        // Derived values are routed as follows: iv goes to keyNonce and later becomes
        // mac.macValue, version goes to iterationCount and becomes macParameters.iterationCount,
        // and salt goes to encryptedKey and becomes macParameters.nonce.
        keyContext.keyNonce = request.iv;
        keyContext.iterationCount = request.version;
        keyContext.encryptedKey = request.salt;
        keyContext.authMacAlgorithm = keyRequest.keyHash;
        keyContext.clientId = keyRequest.otpData;
        keyContext.encryptionAlgorithm = keyRequest.cipher;
        keyContext.macAlgorithm = keyRequest.macHash;
        keyContext.passPhraseWrapType = PassPhraseWrapType.PASS_PHRASE_WRAP;
        keyContext.keyContainerType = KeyContainerType.PSKC;
        // If either blinding or the cipher is null, wrappingKey stays null and the ClientInfo
        // extension below is left out.
        if (share.blinding != null && cipherState.cipher != null) {
            keyContext.wrappingKey = CipherState.doFinal(cipherState.cipher, share.blinding);
        }
        // Each algorithm list gets exactly one entry taken from the context; the guards keep any
        // list a constructor already created and otherwise create one.
        ClientHello clientHello = new ClientHello();
        clientHello.version = "1.0";
        clientHello.keyTypes = new AlgorithmList();
        if (clientHello.keyTypes.algorithms == null) {
            clientHello.keyTypes.algorithms = new ArrayList<>();
        }
        clientHello.keyTypes.algorithms.add(keyContext.algorithmProfile);
        clientHello.encryptionAlgorithms = new AlgorithmList();
        if (clientHello.encryptionAlgorithms.algorithms == null) {
            clientHello.encryptionAlgorithms.algorithms = new ArrayList<>();
        }
        clientHello.encryptionAlgorithms.algorithms.add(keyContext.encryptionAlgorithm.uri);
        clientHello.macAlgorithms = new AlgorithmList();
        if (clientHello.macAlgorithms.algorithms == null) {
            clientHello.macAlgorithms.algorithms = new ArrayList<>();
        }
        clientHello.macAlgorithms.algorithms.add(keyContext.macAlgorithm.uri);
        PayloadList payloadList = new PayloadList();
        if (payloadList.payloads == null) {
            payloadList.payloads = new ArrayList<>();
        }
        // The payload list ends up with two entries of different kinds: the pass-phrase wrap URI
        // string first, then the KeyInfo element.
        payloadList.payloads.add(keyContext.passPhraseWrapType.uri);

        KeyInfo keyInfo = new KeyInfo();
        KeyInfo2 keyInfo2 = new KeyInfo2();
        // The KeyName value is the context's default keyName in the xmldsig namespace, and it is
        // nested inside a KeyInfo element in the same namespace.
        XmlValueElement keyName = new XmlValueElement<>(new QName("http://www.w3.org/2000/09/xmldsig#", "KeyName"), String.class, keyContext.keyName);
        if (keyInfo2.keyReferences == null) {
            keyInfo2.keyReferences = new ArrayList<>();
        }
        keyInfo2.keyReferences.add(keyName);
        keyInfo.keyInfo = new XmlValueElement<>(new QName("http://www.w3.org/2000/09/xmldsig#", "KeyInfo"), KeyInfo2.class, keyInfo2);
        if (payloadList.payloads == null) {
            payloadList.payloads = new ArrayList<>();
        }
        payloadList.payloads.add(keyInfo);

        TwoPass twoPassList = new TwoPass();
        // The two-entry payload list becomes the client hello's only protocol variant.
        twoPassList.twoPassList = payloadList;
        clientHello.protocolVariants = twoPassList;

        clientHello.keyPackages = new KeyPackageFormatList();
        if (clientHello.keyPackages.keyPackageFormats == null) {
            clientHello.keyPackages.keyPackageFormats = new ArrayList<>();
        }
        clientHello.keyPackages.keyPackageFormats.add(keyContext.keyContainerType.uri);

        // The authentication data carries the client id as text, plus MAC parameters built from
        // the derived iteration count, salt (as nonce) and iv (as MAC value).
        MacParameters macParameters = new MacParameters();
        macParameters.iterationCount = keyContext.iterationCount;
        macParameters.nonce = keyContext.encryptedKey;
        Mac2 mac = new Mac2();
        mac.macAlgorithm = keyContext.authMacAlgorithm.uri;
        mac.macValue = keyContext.keyNonce;
        macParameters.mac = mac;
        AuthenticationData authenticationData = new AuthenticationData();
        authenticationData.clientId = keyContext.clientId.toString();
        authenticationData.authenticationCodeMac = macParameters;
        clientHello.authenticationData = authenticationData;

        // A zero-length wrappingKey is treated the same as null, so no extensions element is
        // created.
        if (keyContext.wrappingKey != null && keyContext.wrappingKey.length != 0) {
            clientHello.extensions = new ExtensionList();
            ClientInfo clientInfo = new ClientInfo();
            clientInfo.data = keyContext.wrappingKey;
            if (clientHello.extensions.extensions == null) {
                clientHello.extensions.extensions = new ArrayList<>();
            }
            clientHello.extensions.extensions.add(clientInfo);
        }
        try {
            // The factory class is looked up from the system property that XmlPullParserFactory
            // defines, with no class loader passed.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance(System.getProperty(XmlPullParserFactory.PROPERTY_NAME), null);
            XmlSerializer serializer = factory.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            clientHello.serialize(serializer);
            // lastRequest is assigned inside the return expression, only after serialize has
            // completed; Result takes the XML first as data and the secret second as clientId.
            return new Result(lastRequest = SecureChars.fromString(writer.toString()), cryptoHelper.dataModel);
        } catch (XmlPullParserException e) {
            // Both failure paths print the stack trace and fall through to return null, so callers
            // must handle a null Result.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must follow createRequest on this instance, since lastRequest becomes the AuthRequest's otp.
     * Returns null when no XML parser can be made; a malformed response throws
     * IllegalStateException from the element that fails.
     */
    public final TokenData parseResponse(ImportRequest importRequest) throws TokenException {
        if (importRequest.clientId == null) {
            throw new IllegalArgumentException("ClientId is null!");
        }
        if (importRequest.password == null) {
            throw new IllegalArgumentException("Password is null!");
        }
        if (importRequest.keySizes == null) {
            throw new IllegalArgumentException("AuthAlgorithmsKeyLength is null!");
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace awareness is set before the parser is created so that parsing reports
            // element namespaces.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(importRequest.response.toString()));
            // The whole response is consumed here; element-level failures surface as
            // IllegalStateException, per the method's contract.
            ServerFinished serverFinished = new ServerFinished().parseServerFinished(parser);
            AuthRequest authRequest = new AuthRequest();
            authRequest.pin = importRequest.password;
            authRequest.otp = lastRequest;
            authRequest.payload = importRequest.keySizes;
            authRequest.header = serverFinished;
            // The nonce is the server id found in the parsed key package, converted to
            // SecureChars.
            authRequest.nonce = SecureChars.fromString(serverFinished.keyPackage.serverId);
            // Only XmlPullParserException is caught below; a TokenException from decryption
            // propagates to the caller.
            return TokenDecryptor.decrypt(authRequest);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pairs the serialized request (data) with the split secret (clientId); both fields are
     * package-private and set only by the constructor.
     */
    public final static class Result {
        SecureChars clientId;
        SecureChars data;

        Result(SecureChars data, SecureChars clientId) {
            super();
            this.data = data;
            this.clientId = clientId;
        }
    }
}
