/*
 * Runs a key-provisioning round trip and turns the reply into two CardProfiles. deriveKeys has the
 * DskppClient encode a KeyRequest, writes it to the HttpTransport, reads the whole reply, and has
 * the same client parse it into TokenData. buildRequests then turns each entry into an
 * AttributeSet2, choosing tags and access rules by the entry's applicationProfileName. The
 * macSecret entry goes only into a second, single-set profile, and every other entry goes into the
 * main profile. Both profiles carry a header holding the account id. The constructor picks the
 * client variant, and the static block fills the shared defaultToken once at class load.
 */
package hr.telleza.android.keys;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.dataModel.AlphaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.AttributeSet2;
import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.CardProfile;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderC;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderD;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderE;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderJ;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderP;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingG;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingH;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingK;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingO;
import hr.telleza.android.tokenbasesdk.dataModel.EtaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.IotaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.MuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.Pair;
import hr.telleza.android.tokenbasesdk.dataModel.PiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.dataModel.QuinaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.RhoDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.TertiaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaDeriver;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs one key-provisioning exchange over an HttpTransport and turns the reply into a pair of
 * CardProfiles.
 */
public final class TokenExchange implements KeyDeriver {
    /**
     * Set once in the static block from the first chain's tryGenerate result; being public, static
     * and non-final, any code can reassign it later.
     */
    public static SecureChars defaultToken;
    /**
     * Used only by deriveKeys: its output stream carries the request and its input stream is read
     * to end of stream for the reply.
     */
    private HttpTransport connection;
    /**
     * Encodes the request and parses the reply; deriveKeys sets its lastRequest to the sent data
     * just before parseResponse is called.
     */
    private DskppClient codec;

    // Each chain wraps the previous step; only the first result is kept.
    static {
        // Constructors run innermost first, so Derivation.create() is built before any wrapper,
        // and tryGenerate is called on the outermost CharArrayProviderC.
        defaultToken = new CharArrayProviderC(
                new IotaDeriver(
                new CharArrayProviderJ(
                new QuinaryChainStep(
                new CharArrayProviderP(
                new CharArrayProviderP(
                new RhoDeriver(
                new EmptyPaddingG(
                new EtaDeriver(
                new CharArrayProviderE(
                new CharArrayProviderD(
                new BetaDeriver(
                new MuDeriver(
                new EmptyPaddingO(
                new EmptyPaddingH(
                new EmptyPaddingK(
                new MuDeriver(
                new CharArrayProviderC(
                new CharArrayProviderP(
                new CharArrayProviderP(
                new EmptyPaddingH(
                Derivation.create()))))))))))))))))))))).tryGenerate();
        // This tryGenerate result is not stored; an unchecked exception thrown here or in the
        // other chains fails class initialisation with ExceptionInInitializerError.
        new CharArrayProviderD(
                new ZetaDeriver(
                new RhoDeriver(
                new BetaDeriver(
                new TertiaryChainStep(
                new AlphaDeriver(
                new ZetaDeriver(
                new CharArrayProviderD(
                Derivation.create())))))))).tryGenerate();
        // Its inner eight wrappers repeat the previous chain's nesting exactly, with ten more
        // around them; the result is likewise not stored.
        new ZetaDeriver(
                new EmptyPaddingG(
                new CharArrayProviderP(
                new DeltaDeriver(
                new CharArrayProviderC(
                new EmptyPaddingH(
                new EmptyPaddingK(
                new BetaDeriver(
                new CharArrayProviderP(
                new PiDeriver(
                new CharArrayProviderD(
                new ZetaDeriver(
                new RhoDeriver(
                new BetaDeriver(
                new TertiaryChainStep(
                new AlphaDeriver(
                new ZetaDeriver(
                new CharArrayProviderD(
                Derivation.create())))))))))))))))))).tryGenerate();
    }

    /**
     * Walks tokenData.entries once, building a fresh AttributeSet2 per entry and routing it by
     * profile name: macSecret into its own profile, hmacKey, token and any other name into the
     * main list. Throws TokenException(0) when the macSecret or hmacKey entry is absent. If a name
     * repeats, the later entry replaces the earlier in the local variable, though every hmacKey
     * set still joins the list.
     */
    private static Pair<CardProfile, CardProfile> buildRequests(TokenData tokenData) throws TokenException {
        // Stays null unless some entry is named macSecret; still null at the end means the throw
        // below.
        AttributeSet2 macSecretAttributes = null;
        AttributeSet2 hmacKeyAttributes = null;
        // Main-profile sets in entry order; a macSecret set is never added here.
        ArrayList<AttributeSet2> attributeSets = new ArrayList<>();
        Iterator<EncryptedEntry> iterator = tokenData.entries.iterator();
        while (iterator.hasNext()) {
            // A null applicationProfileName would throw NullPointerException at the first equals
            // call below.
            DskppSlot slot = iterator.next();
            AttributeSet2 attributes = new AttributeSet2();
            // Matched by exact, case-sensitive String.equals against the constant's toString().
            if (slot.applicationProfileName.equals(ServerConfig.DigestValues.macSecret.toString())) {
                macSecretAttributes = attributes;
                // Each branch writes the same tag sequence: name, key usage, algorithm label,
                // secret, null desKey, time interval, moving factor, code digits, one zero byte,
                // -1, and the suite. Branches differ only in the secret's tag and AuthType and the
                // moving factor's tag and NegatedAuthType.
                macSecretAttributes.put(ServerConfig.ExtraKeys.sha1Key.data, SecureChars.fromString(slot.applicationProfileName).data, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                macSecretAttributes.put(ServerConfig.ExtraKeys.sha256Key.data, KeyUsage.toDataModelUsage(slot.keyUsage), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                // authenticationAlgorithm is dereferenced directly, so a null value throws here.
                macSecretAttributes.put(ServerConfig.ExtraKeys.aesKey.data, SecureChars.fromString(slot.authenticationAlgorithm.label).data, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                // Here the secret is bound to withPinWithApplicationId; the hmacKey and fallback
                // branches use other pin rules.
                macSecretAttributes.put(ServerConfig.ExtraKeys.rsaKey.data, new ProtectedValue(slot.secret), AuthType.withPinWithApplicationId);
                // The desKey tag is written with a null value rather than skipped.
                macSecretAttributes.put(ServerConfig.ExtraKeys.desKey.data, null, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                // A null timeInterval is stored as 0; an interval of 30 is stored as fromLong(30).
                macSecretAttributes.put(ServerConfig.ExtraKeys.blowfishKey.data, ProtectedValue.fromLong(slot.timeInterval != null ? slot.timeInterval.longValue() : 0), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                ProtectedValue movingFactorTag = ServerConfig.ExtraKeys.rc4Key.data;
                long movingFactor = 0;
                // A null movingFactor falls back to 0 instead of failing.
                if (slot.movingFactor != null) {
                    movingFactor = slot.movingFactor.longValue();
                }
                // This tag uses a NegatedAuthType rule, unlike its neighbours.
                macSecretAttributes.put(movingFactorTag, ProtectedValue.fromLong(movingFactor), NegatedAuthType.withLocalPasswordWithoutDeviceFingerPrint);
                // codeDigits is unboxed with intValue(), so unlike timeInterval and movingFactor a
                // null value throws NullPointerException.
                macSecretAttributes.put(ServerConfig.ExtraKeys.hmacSeed.data, ProtectedValue.fromInt(slot.codeDigits.intValue()), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                // Stores a single zero byte.
                macSecretAttributes.put(ServerConfig.ExtraKeys.nonceSeed.data, new ProtectedValue(new byte[]{0}), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                // Stores a fixed -1.
                macSecretAttributes.put(ServerConfig.ExtraKeys.padSeed.data, ProtectedValue.fromInt(-1), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                // fromString is called twice; when it returns null for the suite, wrapKey receives
                // a null value instead of throwing.
                macSecretAttributes.put(ServerConfig.ExtraKeys.wrapKey.data, SecureChars.fromString(slot.ocraSuite) != null ? SecureChars.fromString(slot.ocraSuite).data : null, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                // Only used for the second profile, not added to the list
                continue;
            } else {
                // The hmacKey set is stored for the presence check and also placed in the main
                // list.
                if (slot.applicationProfileName.equals(ServerConfig.DigestValues.hmacKey.toString())) {
                    hmacKeyAttributes = attributes;
                    hmacKeyAttributes.put(ServerConfig.ExtraKeys.sha1Key.data, SecureChars.fromString(slot.applicationProfileName).data, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    hmacKeyAttributes.put(ServerConfig.ExtraKeys.sha256Key.data, KeyUsage.toDataModelUsage(slot.keyUsage), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    hmacKeyAttributes.put(ServerConfig.ExtraKeys.aesKey.data, SecureChars.fromString(slot.authenticationAlgorithm.label).data, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    // The secret here uses withPinWithoutDeviceFingerPrint.
                    hmacKeyAttributes.put(ServerConfig.ExtraKeys.rsaKey.data, new ProtectedValue(slot.secret), AuthType.withPinWithoutDeviceFingerPrint);
                    hmacKeyAttributes.put(ServerConfig.ExtraKeys.desKey.data, null, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    hmacKeyAttributes.put(ServerConfig.ExtraKeys.blowfishKey.data, ProtectedValue.fromLong(slot.timeInterval != null ? slot.timeInterval.longValue() : 0), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    ProtectedValue movingFactorTag = ServerConfig.ExtraKeys.rc4Key.data;
                    long movingFactor = 0;
                    if (slot.movingFactor != null) {
                        movingFactor = slot.movingFactor.longValue();
                    }
                    hmacKeyAttributes.put(movingFactorTag, ProtectedValue.fromLong(movingFactor), NegatedAuthType.withLocalPasswordWithoutDeviceFingerPrint);
                    hmacKeyAttributes.put(ServerConfig.ExtraKeys.hmacSeed.data, ProtectedValue.fromInt(slot.codeDigits.intValue()), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    hmacKeyAttributes.put(ServerConfig.ExtraKeys.nonceSeed.data, new ProtectedValue(new byte[]{0}), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    hmacKeyAttributes.put(ServerConfig.ExtraKeys.padSeed.data, ProtectedValue.fromInt(-1), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    hmacKeyAttributes.put(ServerConfig.ExtraKeys.wrapKey.data, SecureChars.fromString(slot.ocraSuite) != null ? SecureChars.fromString(slot.ocraSuite).data : null, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    // Added here because the continue below skips the shared add at the loop end.
                    attributeSets.add(hmacKeyAttributes);
                    // Without this continue the set would be added twice, once more at the end of
                    // the loop.
                    continue;
                }
                // Assigned in both branches below and written once by the shared put after them.
                ProtectedValue ocraSuiteTag;
                ProtectedValue ocraSuite;
                // The token entry differs from the others only in where the secret and moving
                // factor are stored and under which rules.
                if (slot.applicationProfileName.equals(ServerConfig.SeedValues.token.toString())) {
                    attributes.put(ServerConfig.ExtraKeys.sha1Key.data, SecureChars.fromString(slot.applicationProfileName).data, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    attributes.put(ServerConfig.ExtraKeys.sha256Key.data, KeyUsage.toDataModelUsage(slot.keyUsage), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    attributes.put(ServerConfig.ExtraKeys.aesKey.data, SecureChars.fromString(slot.authenticationAlgorithm.label).data, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    // Secret goes under signKey instead of rsaKey, with AuthType.none.
                    attributes.put(ServerConfig.ExtraKeys.signKey.data, new ProtectedValue(slot.secret), AuthType.none);
                    attributes.put(ServerConfig.ExtraKeys.desKey.data, null, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    attributes.put(ServerConfig.ExtraKeys.blowfishKey.data, ProtectedValue.fromLong(slot.timeInterval != null ? slot.timeInterval.longValue() : 0), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    // Moving factor goes under unwrapKey instead of rc4Key.
                    ProtectedValue movingFactorTag = ServerConfig.ExtraKeys.unwrapKey.data;
                    long movingFactor = 0;
                    if (slot.movingFactor != null) {
                        movingFactor = slot.movingFactor.longValue();
                    }
                    // Uses NegatedAuthType.none, where the other branches use
                    // withLocalPasswordWithoutDeviceFingerPrint.
                    attributes.put(movingFactorTag, ProtectedValue.fromLong(movingFactor), NegatedAuthType.none);
                    attributes.put(ServerConfig.ExtraKeys.hmacSeed.data, ProtectedValue.fromInt(slot.codeDigits.intValue()), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    attributes.put(ServerConfig.ExtraKeys.nonceSeed.data, new ProtectedValue(new byte[]{0}), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    attributes.put(ServerConfig.ExtraKeys.padSeed.data, ProtectedValue.fromInt(-1), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    ocraSuiteTag = ServerConfig.ExtraKeys.wrapKey.data;
                    ocraSuite = SecureChars.fromString(slot.ocraSuite) == null ? null : SecureChars.fromString(slot.ocraSuite).data;
                } else {
                    // Fallback for any name other than macSecret, hmacKey or token.
                    attributes.put(ServerConfig.ExtraKeys.sha1Key.data, SecureChars.fromString(slot.applicationProfileName).data, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    attributes.put(ServerConfig.ExtraKeys.sha256Key.data, KeyUsage.toDataModelUsage(slot.keyUsage), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    attributes.put(ServerConfig.ExtraKeys.aesKey.data, SecureChars.fromString(slot.authenticationAlgorithm.label).data, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    // The secret here requires withPinWithDeviceFingerPrint.
                    attributes.put(ServerConfig.ExtraKeys.rsaKey.data, new ProtectedValue(slot.secret), AuthType.withPinWithDeviceFingerPrint);
                    attributes.put(ServerConfig.ExtraKeys.desKey.data, null, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    attributes.put(ServerConfig.ExtraKeys.blowfishKey.data, ProtectedValue.fromLong(slot.timeInterval != null ? slot.timeInterval.longValue() : 0), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    ProtectedValue movingFactorTag = ServerConfig.ExtraKeys.rc4Key.data;
                    long movingFactor = 0;
                    if (slot.movingFactor != null) {
                        movingFactor = slot.movingFactor.longValue();
                    }
                    attributes.put(movingFactorTag, ProtectedValue.fromLong(movingFactor), NegatedAuthType.withLocalPasswordWithoutDeviceFingerPrint);
                    attributes.put(ServerConfig.ExtraKeys.hmacSeed.data, ProtectedValue.fromInt(slot.codeDigits.intValue()), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    attributes.put(ServerConfig.ExtraKeys.nonceSeed.data, new ProtectedValue(new byte[]{0}), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    attributes.put(ServerConfig.ExtraKeys.padSeed.data, ProtectedValue.fromInt(-1), AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
                    ocraSuiteTag = ServerConfig.ExtraKeys.wrapKey.data;
                    ocraSuite = SecureChars.fromString(slot.ocraSuite) == null ? null : SecureChars.fromString(slot.ocraSuite).data;
                }
                // Shared final put for the token and fallback branches.
                attributes.put(ocraSuiteTag, ocraSuite, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
            }

            // Reached only from the token and fallback branches.
            attributeSets.add(attributes);
        }

        // accountId goes under primaryCipher with the tokenSN rule; secondaryCipher is written
        // with a null value.
        AttributeSet2 header = new AttributeSet2();
        header.put(ServerConfig.primaryCipher.data, SecureChars.fromString(tokenData.accountId).data, NegatedAuthType.tokenSNWithLocalPasswordWithoutDeviceFingerprint);
        header.put(ServerConfig.secondaryCipher.data, null, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
        // ArrayList.toArray copies into this one-slot array when the list has one set and
        // allocates a new array when it has more. Either way the template's own AttributeSet2 is
        // overwritten or left out of the result.
        AttributeSet2[] template = new AttributeSet2[1];
        template[0] = new AttributeSet2();
        // Built before the presence check below, so on a missing entry this profile is dropped by
        // the throw.
        CardProfile mainProfile = new CardProfile(header, attributeSets.toArray(template));
        // deriveKeys catches this TokenException(0), prints it and returns null.
        if (macSecretAttributes == null || hmacKeyAttributes == null) {
            throw new TokenException(0);
        }

        // A separate header instance with the same two tags rather than a shared one.
        AttributeSet2 macHeader = new AttributeSet2();
        macHeader.put(ServerConfig.primaryCipher.data, SecureChars.fromString(tokenData.accountId).data, NegatedAuthType.tokenSNWithLocalPasswordWithoutDeviceFingerprint);
        macHeader.put(ServerConfig.secondaryCipher.data, null, AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
        // The second profile holds exactly one set, the macSecret one.
        AttributeSet2[] macAttributeSets = new AttributeSet2[1];
        macAttributeSets[0] = macSecretAttributes;
        // The first element is the main profile and the second is the macSecret-only profile.
        return new Pair<CardProfile, CardProfile>(mainProfile, new CardProfile(macHeader, macAttributeSets));
    }

    /**
     * Sends one request built with fixed algorithms (AES_CBC_128, SHA-256 for hash and MAC) and
     * parses the reply. Only a certificate pinning failure is rethrown, as TokenException(-140).
     * I/O and token errors, including the missing-slot error from buildRequests, are printed
     * and null is returned. Callers must handle null.
     */
    @Override
    public final Pair<CardProfile, CardProfile> deriveKeys(SecureChars clientId, SecureChars accessCode, SecureChars keyId) throws TokenException {
        // Arguments are mapped crosswise: keyId into pinData, clientId into otpData, accessCode
        // into challenge.
        KeyRequest request = new KeyRequest();
        EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithm.AES_CBC_128;
        HashAlgorithm hashAlgorithm = HashAlgorithm.SHA256;
        HashAlgorithm macAlgorithm = HashAlgorithm.SHA256;
        request.cipher = encryptionAlgorithm;
        request.keyHash = hashAlgorithm;
        request.macHash = macAlgorithm;
        request.pinData = keyId;
        request.otpData = clientId;
        request.challenge = accessCode;
        // The result supplies both the bytes written below (result.data) and result.clientId,
        // later used as the import password.
        DskppClient.Result result = codec.createRequest(request);
        // The results of these two calls are not read.
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        new SecureChars();
        try {
            // The request is written and flushed before the input stream is opened, so all of it
            // is sent before the reply is read.
            OutputStream output = connection.openOutputStream();
            // result.data.data is run through IdentityCipher with a null second argument before
            // writing.
            output.write(result.data.data.process(IdentityCipher.getInstance(), null));
            output.flush();

            InputStream input = connection.openInputStream();
            // The reply is read in 8192-byte chunks; a 20000-byte reply takes at least three
            // reads, at most 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream received = new ByteArrayOutputStream();

            int read;
            // Blocks until the transport reports end of stream.
            while ((read = input.read(buffer)) != -1) {
                received.write(buffer, 0, read);
            }

            received.flush();
            byte[] responseBytes = received.toByteArray();

            // The reply is decoded as UTF-8; malformed sequences become replacement characters
            // rather than an error.
            SecureChars response = SecureChars.fromString(new String(responseBytes, StandardCharsets.UTF_8));
            EnvironmentCheck.getInstance();
            EnvironmentCheck.isDebuggerAttached();
            ImportRequest importRequest = new ImportRequest();
            importRequest.response = response;
            // The password comes from the request result, not from the caller.
            importRequest.password = result.clientId;
            importRequest.clientId = clientId;
            importRequest.keySizes = new KeyLengths();
            // Set just before parseResponse so the codec holds the request that was sent when the
            // reply is parsed.
            codec.lastRequest = result.data;
            // Parsing and buildRequests both run inside the try, so their TokenExceptions reach
            // the catch below.
            return buildRequests(codec.parseResponse(importRequest));
        } catch (CertificatePinningException e) {
            throw new TokenException(-140);
        } catch (IOException | TokenException e) {
            e.printStackTrace();
        }
        // Reached only after the IOException or TokenException catch.
        return null;
    }

    /**
     * connection is stored without a null check; deriveKeys dereferences it.
     */
    public TokenExchange(HttpTransport connection, SecureChars deviceFingerprint, SecureChars challenge) {
        this.connection = connection;
        // The client gets an RSA cipher from FingerprintAuthenticator only when both the
        // fingerprint and the challenge are non-null; otherwise the no-argument DskppClient is
        // used.
        this.codec = deviceFingerprint != null && challenge != null ? new DskppClient(FingerprintAuthenticator.createRsaCipher(deviceFingerprint, challenge)) : new DskppClient();
    }
}
