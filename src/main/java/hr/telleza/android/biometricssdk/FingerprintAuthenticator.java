package hr.telleza.android.biometricssdk;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Parcel;
import android.os.Parcelable;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.app.ActivityCompat;

import hr.telleza.android.keys.BiometricAuth;
import hr.telleza.android.keys.EnvironmentCheck;
import hr.telleza.android.keys.PlainSplitter;
import hr.telleza.android.keys.SecretSplitter;
import hr.telleza.android.keys.ServerConfig;
import hr.telleza.android.keys.XmlObjectParser;
import hr.telleza.android.keys.XorSplitter;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fingerprint based implementation of BiometricAuth. It is used to determine the
 * hardware availability on the device and to authenticate the user to the biometric sensor.
 */
public final class FingerprintAuthenticator implements BiometricAuth {
    //KeyStore in which we store our secure key used with Keystore API
    private KeyStore keyStore;

    //Cipher that is bound to KeyStore
    private Cipher cipher;

    //KeyGenerator generates keys for the keystore
    private KeyGenerator keyGenerator;
    private FingerprintManager fingerprintManager;
    private FingerprintAuthSession session;

    /**
     * Creates a new secret splitter. The length-bound variant is used when both a cipher and a length
     * are given, otherwise the plain one.
     *
     * @param secretKey the cipher, may be null.
     * @param secretLen the length passed to the length-bound variant, may be null.
     * @return the secret splitter instance.
     * @throws TokenException if secure random generator is not available.
     */
    public static SecretSplitter createRandomGenerator(Cipher secretKey, Integer secretLen) throws TokenException {
        try {
            boolean usedXorEncryption = (secretKey != null) && (secretLen != null);

            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            if (usedXorEncryption) {
                return new XorSplitter(secureRandom, secretLen );
            }
            return new PlainSplitter(secureRandom );
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new TokenException(21);
        }
    }

    /**
     * Serializes a given XML into an object.
     * @param parser the XML parser holding serialization data.
     * @return the object extracted from the XML document.
     */
    public static Object readXmlObject(XmlPullParser parser) {
        try {
            final Document doc = XmlObjectParser.newDocument();
            final XmlObjectParser.Reader reader = new XmlObjectParser.Reader();
            return reader.read(parser, doc);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the contents of an object onto a parcel.
     * @param dest the parcel holding serialization data.
     * @param object the object the data of which is parceled.
     */
    public static void writeObject(Parcel dest, Object object) {
        int code;

        if (object == null) {
            dest.writeInt(0);
            return;
        }

        Class classObj = object.getClass();
        if (classObj.isArray()) {
            Object []objectArray = new Object[Array.getLength(object)];
            for (int i = 0; i < objectArray.length; i++) {
                objectArray[i] = Array.get(object, i);
            }
            // lengths that do not fit into the header are written as a separate int
            if (objectArray.length >= 0x00F00000) {
                dest.writeInt(0x01000000 | 0x00F00000);
                code = objectArray.length;
            } else {
                code = 0x01000000 | 0x00FFFFFF & objectArray.length;
            }
            dest.writeInt(code);
            dest.writeString(object.getClass().getName());
            for (Object item : objectArray) {
                writeObject(dest, item);
            }
            return;
        }

        byte[] bytes;
        if (object instanceof String) {
            try {
                bytes = ((String) object).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                bytes = ((String) object).getBytes();
            }

            if (bytes.length >= 0x00F00000) {
                dest.writeInt(0x02000000 | 0x00F00000);
                code = bytes.length;
            } else {
                code = 0x02000000 | 0x00FFFFFF & bytes.length;
            }

            dest.writeInt(code);
            dest.writeByteArray(bytes);
            return;
        }

        if (object instanceof Integer) {
            dest.writeInt(0x03000004);
            dest.writeInt((Integer)object);
            return;
        }

        if (object instanceof Long) {
            dest.writeInt(0x04000008);
            dest.writeLong((Long)object);
            return;
        }

        if (object instanceof Double) {
            dest.writeInt(0x05000008);
            dest.writeDouble((Double)object);
            return;
        }

        if (object instanceof Float) {
            dest.writeInt(0x06000004);
            dest.writeFloat((Float)object);
            return;
        }

        if (object instanceof Boolean) {
            code = ((Boolean)object).booleanValue() ? 1 : 0;
            dest.writeInt(0x07000000 | 0x00FFFFFF & code);
            return;
        }

        if (object instanceof Byte) {
            dest.writeInt(0x08000000 | 0x00FFFFFF & ((Byte)object).byteValue());
            return;
        }

        if (object instanceof Character) {
            dest.writeInt(0x09000000 | 0x00FFFFFF & ((Character)object).charValue());
            return;
        }

        if (object instanceof Short) {
            dest.writeInt(0x0A000000 | 0x00FFFFFF & ((Short)object).shortValue());
            return;
        }

        if (object instanceof Date) {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddd");

            String s = df.format((Date) object);
            dest.writeInt(0x0B000008);
            dest.writeString(s);
            return;
        }

        if (object instanceof Parcelable) {
            dest.writeInt(0x0C000000);
            dest.writeString(object.getClass().getName());
            dest.writeParcelable((Parcelable)object, 0);
            return;
        }

        if (object instanceof Serializable) {
            dest.writeInt(0x0D000000);
            dest.writeSerializable((Serializable)object);
            return;
        }
        dest.writeInt(0);
    }

    /**
     * Creates a new instance of FingerprintAuthenticator.
     *
     * @throws TokenException if the key store key or the cipher cannot be prepared.
     */
    public FingerprintAuthenticator() throws TokenException {
        try {
            keyStore = KeyStore.getInstance(ServerConfig.saltBytes.toString());

            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ServerConfig.saltBytes.toString());
            keyStore.load(null);

            keyGenerator.init(new
                    KeyGenParameterSpec.Builder(ServerConfig.keyAlias.toString(),
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            EnvironmentCheck.getInstance();
            EnvironmentCheck.isRooted();

            throw new TokenException(-123);
        }
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" +
                                        KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(ServerConfig.keyAlias.toString(),
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception e) {
            EnvironmentCheck.getInstance();
            EnvironmentCheck.isRooted();

            throw new TokenException(-123);
        }
    }

    /**
     * Extracts text from a given XML document.
     * @param child the element to read the text from.
     * @param parser the XML parser used for extraction.
     * @return the null if no text content found, i.e. if the given parser is not on the expected start position when this method is called. Otherwise return the next text content.
     * @throws XmlPullParserException the parser exception.
     * @throws IOException the IO exception.
     */
    public static String readTextElement(String child, XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() == XmlPullParser.TEXT) {
            return parser.getText();
        }
        if(child != null && child.equals(parser.getName())) {
            if(parser.next() == XmlPullParser.TEXT) {
                return parser.getText();
            }
        }
        return null;
    }

    /**
     * Creates an RSA encryption cipher from the public key modulus and exponent.
     * @param modulus the public key modulus (hex).
     * @param exponent the public key exponent (hex).
     * @return the initialized cipher or null in case of failure.
     */
    public static Cipher createRsaCipher(SecureChars modulus, SecureChars exponent) {
        try {
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus.toString(), 16), new BigInteger(exponent.toString(), 16));
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey pubKey = kf.generatePublic(spec);
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            return cipher;
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidKeySpecException | NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extracts a date from the parser.
     * @param child the element to read the date from.
     * @param parser parser holding the date.
     * @return the successfully parsed date or null in case of a failure.
     * @throws XmlPullParserException thrown on failure to extract date from the parser.
     * @throws IOException thrown on failure to read from the parser.
     */
    public static XMLGregorianCalendar readDateElement(String child, XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String str;

        // Input XML date format: yyyy-MM-dd'T'HH:mm:ss.SSSXXX
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

        GregorianCalendar gcal = new GregorianCalendar();

        try {
            if (eventType == XmlPullParser.TEXT) {
                str = parser.getText();
                gcal.setTime(sdf.parse(str));
                return DatatypeFactory.newInstance().newXMLGregorianCalendar(gcal);
            }
            if(child.equals(parser.getName())) {
                if(parser.next() == XmlPullParser.TEXT) {
                    str = parser.getText();
                    gcal.setTime(sdf.parse(str));
                    return DatatypeFactory.newInstance().newXMLGregorianCalendar(gcal);
                }
            }
        } catch (DatatypeConfigurationException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes UTF-8 bytes into characters. The given array and the intermediate buffer are zeroed afterwards.
     * @param buffer the UTF-8 encoded bytes.
     * @return an array of character data.
     */
    public static char[] decodeUtf8(byte[] buffer) {
        ByteBuffer encodedBufer = ByteBuffer.wrap(buffer);
        Charset charset = Charset.forName("UTF-8");
        CharBuffer charBuffer = charset.decode(encodedBufer);

        char[] chars = Arrays.copyOfRange(charBuffer.array(),  charBuffer.position(), charBuffer.limit());
        Arrays.fill(charBuffer.array(), '\u0000');
        Arrays.fill(encodedBufer.array(), (byte) 0);
        return chars;
    }

    /**
     * Triggers the biometric authentication functionality.
     * @param context the application context.
     * @param signal the signal used to cancel the authentication.
     * @param restartOnException whether authentication is restarted after a failed attempt.
     * @return the biometric authentication result.
     */
    @Override
    public int authenticate(final Context context, CancellationSignal signal, boolean restartOnException) {
        session = new FingerprintAuthSession();
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);

        return session.authenticate(fingerprintManager, cryptoObject, signal, restartOnException);
    }

    /**
     * Checks biometric authentication availability.
     * @param context Context of the calling activity
     * @throws TokenException if biometric authentication is not available
     * @return will return true if biometrics are available otherwise an exception will be thrown
     */
    @Override
    public boolean isAvailable(final Context context) throws TokenException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new TokenException(-105);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            throw new TokenException(-101);
        }

        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            throw new TokenException(-102);
        }
        if (!keyguardManager.isKeyguardSecure()) {
            throw new TokenException(-118);
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            throw new TokenException(-103);
        }
        return true;
    }
}
