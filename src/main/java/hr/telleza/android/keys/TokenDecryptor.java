/*
 * Turns a provisioning request into token data and, per instance, maps auth types to TokenCipher
 * handlers. The static decrypt derives a key from the request's pin and the container's derivation
 * parameters, uses it to recover the MAC key and each entry's key, splits each entry's key
 * material into a MAC part and a value part, then checks the header MAC over OTP and nonce and
 * every entry's MAC before returning. Instance lookups go through findHandler until close, after
 * which each throws.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.nio.ByteBuffer;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TokenDecryptor implements AutoCloseable {

    Boolean closed;
    /**
     * Whether the constructor got a pin and so registered the three pin handlers; the no-argument
     * constructor leaves it false.
     */
    boolean hasPin;
    private Map<ByteCoded, TokenCipher> handlers;

    /**
     * Returns false at the first entry whose recomputed MAC differs from its stored tag, and true
     * for an empty list; each entry gets a fresh Mac from HmacSha1Mac.create over macKey, run on
     * its ciphertext.
     */
    private static boolean verifyMacs(final List<EncryptedEntry> entries, final MacAlgorithm macType, final Key macKey) {

        for (EncryptedEntry entry : entries) {
            final Mac mac = HmacSha1Mac.create(macKey).mac;
            final byte[] hashedCiphertext = mac.doFinal(entry.ciphertext);
            if (!Arrays.equals(hashedCiphertext, entry.tag)) {
                return false;
            }
        }
        return true;
    }


    public static TokenData decrypt(final AuthRequest request) {

        //mapiraj xml u uffer objekte
        final Segment segment;
        {
            // The first key reference must hold a DerivedKeyInfo, and its method's first parameter
            // a KeyDerivationParser; anything else throws ClassCastException.
            KeyInfo2 encryptionKey = request.header.keyPackage.keyContainer.encryptionKey;
            // A missing list becomes an empty one, so get(0) below then throws
            // IndexOutOfBoundsException rather than NullPointerException; params is handled the
            // same way.
            if (encryptionKey.keyReferences == null)
                encryptionKey.keyReferences = new ArrayList<>();

            DerivedKeyInfo derivedKeyInfo = (DerivedKeyInfo) ((XmlValueElement) encryptionKey.keyReferences.get(0)).value;

            Pbkdf2KeyDerivation keyDerivationMethod = derivedKeyInfo.keyDerivationMethod;
            if (keyDerivationMethod.params == null)
                keyDerivationMethod.params = new ArrayList<>();
            KeyDerivationParser keyDerivationParser = (KeyDerivationParser) ((XmlValueElement) keyDerivationMethod.params.get(0)).value;
            Number iterationCount = keyDerivationParser.iterationCount;
            Number keyLength = keyDerivationParser.keyLength;
            byte[] salt = keyDerivationParser.salt.saltBytes;
            segment = new Segment(salt, iterationCount.intValue(), keyLength.intValue());
        }

        final CipherSpec cipherSpec;
        {
            MacMethod macMethod = request.header.keyPackage.keyContainer.macMethod;
            MacAlgorithm macAlgorithm = MacAlgorithm.fromUri(macMethod.algorithm);
            // Each algorithm URI must map to a known value; an unknown one stops decrypt with
            // UnsupportedOperationException before any key work.
            if (macAlgorithm == null) {
                throw new UnsupportedOperationException("Unrecognized pskc mac algorithm");
            }
            EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithm.fromUri(macMethod.macKey.encryptionMethod.algorithm);
            if (encryptionAlgorithm == null) {
                throw new UnsupportedOperationException("Unrecognized encryption algorithm");
            }
            byte[] cipherbytes = macMethod.macKey.cipherData.cipherValue;
            cipherSpec = new CipherSpec(macAlgorithm, encryptionAlgorithm, cipherbytes);

        }

        final TokenData tokenData0;
        {
            KeyContainer tree = request.header.keyPackage.keyContainer;
            if(tree.keyPackages == null)
                tree.keyPackages = new ArrayList<>();
            tokenData0 = TokenReader.toTokenData(tree.keyPackages);
        }

        final HashSpec hashSpec;
        {
            Mac2 mac2 = request.header.mac;
            byte[] hash = mac2.macValue;
            HashAlgorithm algorithm = HashAlgorithm.fromUri(mac2.macAlgorithm);
            if (algorithm == null) {
                throw new UnsupportedOperationException("Unrecognized dskpp mac algorithm!");
            }
            hashSpec = new HashSpec(algorithm, hash);

        }

        final TokenBundle bundle = new TokenBundle(segment, cipherSpec, tokenData0, hashSpec);

        //izračunaj ključ
        final SecretKey squaredKey;
        {
            Segment bundleSegment = bundle.segment;

            // The pin is used as a String; the one derived key below serves both the MAC key and
            // every entry's key.
            DerivationInput derivationInput = new DerivationInput(request.pin.toString(), bundleSegment.data, bundleSegment.offset, bundleSegment.length);
            PbkdfKeys.create();
            squaredKey = PbkdfKeys.deriveKey(derivationInput);
        }

        //dekriptiraj MAC ključ
        {
            final CipherSpec bundleCipherSpec = bundle.cipherSpec;
            KeyUnwrapper keyUnwrapper = new KeyUnwrapper(bundleCipherSpec.cipherType, squaredKey);

            byte[] cipherBytes1 = bundleCipherSpec.iv;

            final Key key1;
            switch (keyUnwrapper.algorithm) {
                case AES128_KEY_WRAP:
                    key1 = keyUnwrapper.unwrapAesKey(cipherBytes1);
                    break;

                default:
                    key1 = keyUnwrapper.decryptAes(cipherBytes1);
            }

            // This recovered key is what verifyMacs checks every entry's tag against at the end.
            bundleCipherSpec.key = key1;
        }

        //DEKRIPTIRAJ ENTRIJE
        TokenData tokenData = bundle.tokenData;

        // Each entry is recovered with its own cipher type, so entries in one bundle may take
        // different unwrap paths.
        for (EncryptedEntry entry : tokenData.entries) {
            KeyUnwrapper keyUnwrapper1 = new KeyUnwrapper(entry.cipher, squaredKey);
            byte[] cipherbytes = entry.ciphertext;

            Key key2 = null;
            switch (keyUnwrapper1.algorithm) {
                case AES128_KEY_WRAP:
                    key2 = keyUnwrapper1.unwrapAesKey(cipherbytes);
                    break;
                default:
                    key2 = keyUnwrapper1.decryptAes(cipherbytes);
                    break;
            }
            entry.key = key2;
        }

        bundle.tokenData = tokenData;

        //Provjeri mac pskc i dskpp

        final KeyLengths payload = request.payload;
        {
            TokenData td = bundle.tokenData;
            HashSpec hashSpec1 = bundle.hashSpec;
            List<EncryptedEntry> entries = td.entries;

            for (final EncryptedEntry entry : entries) {

                // Every entry must be a DskppSlot, otherwise this cast throws.
                final DskppSlot dskppSlot = (DskppSlot) entry;

                final byte[] entryValue= entry.key.getEncoded();
                final int valueBytesLength;
                {
                    // The value length is chosen per entry: a profile name equal to the macSecret
                    // constant takes the key length of a default KeyLengths, not of the request's
                    // payload; otherwise the algorithm picks a payload field, with responseLength
                    // for any algorithm not listed.
                    if (SecureChars.fromString(dskppSlot.applicationProfileName).equals(ServerConfig.DigestValues.macSecret)) {
                        valueBytesLength = new KeyLengths().keyLength;
                    } else {

                        switch (dskppSlot.authenticationAlgorithm) {

                            case OCRA:
                                valueBytesLength = payload.counterLength;
                                break;
                            case OCRA_1:
                                valueBytesLength = payload.pinLength;
                                break;
                            case HOTP:
                                valueBytesLength = payload.challengeLength;
                                break;
                            case PIN:
                                valueBytesLength = payload.codeDigits;
                                break;
                            case DFE:
                                valueBytesLength = payload.blockLength;
                                break;
                            default:
                                valueBytesLength = payload.responseLength;

                        }
                    }
                }
                // With a 256-bit digest this is 256 / 8 = 32 bytes.
                final int macBytesLength = HashAlgorithm.SHA256.digestBits / Byte.SIZE;

                final ByteBuffer byteBuffer = ByteBuffer.wrap(entryValue);

                // The key material is split into equal halves, MAC first and value second; an odd
                // length leaves the last byte unread. For a 64-byte key with a 32-byte MAC length
                // and a value length of 20, the MAC takes all of the first half and the value the
                // first 20 bytes of the second.
                int actualKeyLength = entryValue.length / 2;
                final byte[] macBytes = new byte[actualKeyLength];
                byteBuffer.get(macBytes);
                final byte[] valueBytes = new byte[actualKeyLength];
                byteBuffer.get(valueBytes);
                final HandlerExecutor.Buffers buffers = new HandlerExecutor.Buffers();

                ByteBuffer macbb = ByteBuffer.wrap(macBytes);
                byte[] macBytes1 = new byte[macBytesLength];
                // ByteBuffer.get throws BufferUnderflowException when a half is shorter than
                // requested, so each half must hold at least the length asked of it.
                macbb.get(macBytes1);
                buffers.input = macBytes1;

                ByteBuffer valuebb = ByteBuffer.wrap(valueBytes);
                byte[] valueBytes1 = new byte[valueBytesLength];
                valuebb.get(valueBytes1);
                buffers.output = valueBytes1;

                byte[] macBytes0 = buffers.input;
                // Each entry overwrites the salt, so the key built below comes from the MAC part
                // of the last entry.
                hashSpec1.salt = macBytes0;

                entry.secret = buffers.output;
            }
        }


        final Key macKey;
        {
            HashSpec hashSpec2 = bundle.hashSpec;
            macKey = new SecretKeySpec(hashSpec2.salt, "HmacSHA256");
        }

        final MacDigester macDigester = MacDigester.create(macKey);

        // The variable named pin holds request.otp; the header MAC is recomputed over it and the
        // nonce.
        String pin = request.otp.toString();
        String nonce = request.nonce.toString();

        final byte[] htcMac = bundle.hashSpec.encodedKey;
        final byte[] ourMac = macDigester.computeMac(pin, nonce);

        // The header MAC is checked first, so a mismatch throws before any entry's MAC is checked.
        if (!Arrays.equals(htcMac, ourMac)) {
            throw new MacMismatchException();
        }

        if (!verifyMacs(bundle.tokenData.entries, bundle.cipherSpec.macType, bundle.cipherSpec.key)) {
            throw new PskcRuntimeException();
        }

        return bundle.tokenData;
    }

    /**
     * The three pin types are registered only for a non-null pin, so without one findHandler
     * treats their codes like any other unregistered code.
     */
    TokenDecryptor(SecureChars deviceSecret, SecureChars pin, SecureChars applicationId) throws TokenException {

        this.closed = Boolean.FALSE;
        this.hasPin = pin != null;
        this.handlers = new HashMap();
        this.handlers.put(AuthType.none, IdentityCipher.getInstance());
        if (pin != null) {
            this.handlers.put(AuthType.withPinWithoutDeviceFingerPrint, new SecretKeyStore(pin));
            this.handlers.put(AuthType.withPinWithDeviceFingerPrint, new SecretKeyProvider2(deviceSecret, pin));
            this.handlers.put(AuthType.withPinWithApplicationId, new PinAppHandler(applicationId, pin));
        }

        this.handlers.put(AuthType.withLocalPasswordWithoutDeviceFingerPrint, new SecretStore());
        this.handlers.put(AuthType.withLocalPasswordWithDeviceFingerPrint, new Pbkdf2KeyProvider(deviceSecret));
        this.handlers.put(AuthType.rsaPublicDecryption, IdentityCipher.getInstance());
        this.handlers.put(AuthType.lengthWithLocalPasswordWithoutDeviceFingerprint, new SecretKeyProvider());
        this.handlers.put(AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint, new KeyMaterialProvider());
        this.handlers.put(AuthType.tokenSNWithLocalPasswordWithoutDeviceFingerprint, new TokenKeyMaterial());
        this.handlers.put(AuthType.skip, IdentityCipher.getInstance());
    }

    TokenCipher findHandler(ByteCoded type) throws TokenException {
        // Every lookup, the wrappers below included, throws TokenException 17 once close has run.
        if (this.closed.booleanValue()) {
            throw new TokenException(17);
        } else {
            // The absolute value is narrowed to a byte, which can make it negative again: -5 gives
            // 5, but 130 gives -126.
            int code = Math.abs(type.getCode());
            byte codeToByte = (byte) code;
            ByteCoded lookupType = TokenReader.lookupType(codeToByte);
            // A registered type returns its handler; otherwise a byte outside -9..9 falls back to
            // the skip handler, and one inside throws TokenException 15, so an unregistered 5
            // throws while -126 gets skip.
            if (this.handlers.containsKey(lookupType)) {
                return this.handlers.get(lookupType);
            } else if (codeToByte < -9 || codeToByte > 9) {
                return this.handlers.get(AuthType.skip);
            } else {
                throw new TokenException(15);
            }
        }
    }

    TokenCipher humanReadableHandler() throws TokenException {
        // This fixed type still passes through the abs, byte and lookupType mapping, so the
        // handler returned is whichever is registered for lookupType's result.
        return this.findHandler(AuthType.humanReadableDataWithLocalPasswordWithoutDeviceFingerprint);
    }

    TokenCipher getHandler(ByteCoded type) throws TokenException {
        return this.findHandler(type);
    }

    TokenCipher lengthHandler() throws TokenException {
        return this.findHandler(AuthType.lengthWithLocalPasswordWithoutDeviceFingerprint);
    }

    @Override
    public void close() {
        if (this.handlers != null) {
            Iterator iterator = this.handlers.values().iterator();

            while(iterator.hasNext()) {
                TokenCipher handler = (TokenCipher)iterator.next();
            }
        }

        // Closing is one-way and may repeat; the handlers stay in the map but findHandler no
        // longer reaches them.
        this.closed = Boolean.TRUE;
    }

    /**
     * Starts open with no handlers registered, and findHandler unboxes closed on every call.
     */
    public TokenDecryptor() {
        this.closed = Boolean.FALSE;
        // With this map empty, findHandler returns null for byte codes outside -9..9, since no
        // skip handler exists, and throws TokenException 15 otherwise.
        this.handlers = new HashMap();
    }
}
