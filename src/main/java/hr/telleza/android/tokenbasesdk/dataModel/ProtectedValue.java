package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.keys.GeneratedKeyCipher;
import hr.telleza.android.keys.TokenCipher;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Das protected value hält einen Wert im Speicher nur verschlüsselt.
 * Das protected value entschlüsselt die Werte, nur so lange, wie es für das Speichern oder Lesen aus lokaler Speicher nötig ist. Nach der Verwendung setzt es alle Bytes mit dem Wert von 0 und bei Bedarf werden die Werte neu entschlüsselt.
 */
public final class ProtectedValue {

    private static TokenCipher cipher;
    private static byte[] key;
    private static SecureRandom random;

    byte[] encrypted;
    boolean recycled = false;

    /**
     * Erzeugt einen leeren ProtectedValue.
     * Der ProtectedValue wird wie folgt initialisiert:
     * <ul>
     *     <li>Sicherheitschlüssel ({@link #key}) wird gesetzt, wenn nicht schon gesetzt, zufällig erzeugt.</li>
     *     <li>Verschlüsselung ({@link #cipher}) wird auf {@link GeneratedKeyCipher} gesetzt, wenn nicht schon anders gesetzt.</li>
     *     <li>Die Bytes in {@link #encrypted} werden geschrieben.</li>
     *     <li>Das Flag {@link #recycled} wird auf false geschrieben.</li>
     * </ul>
     *
     * @throws TokenException
     */
    public ProtectedValue() throws TokenException {
        this(new byte[0]);
    }

    /**
     * Erzeugt einen neuen ProtectedValue mit den übergebenen Werden.
     * Der ProtectedValue wird wie folgt initialisiert:
     * <ul>
     *     <li>Sicherheitschlüssel ({@link #key}) wird gesetzt, wenn nicht schon gesetzt, zufällig erzeugt.</li>
     *     <li>Verschlüsselung ({@link #cipher}) wird auf {@link GeneratedKeyCipher} gesetzt, wenn nicht schon anders gesetzt.</li>
     *     <li>Die Bytes in {@link #encrypted} werden geschrieben.</li>
     *     <li>Das Flag {@link #recycled} wird auf false geschrieben.</li>
     * </ul>
     *
     * @param bytes
     * @throws TokenException
     */
    public ProtectedValue(byte[] bytes) throws TokenException {
        if (random == null)
            try {
                random = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {
                throw new TokenException(-1);
            }
        if (cipher == null)
            cipher = new GeneratedKeyCipher();
        if (key == null) {
            key = new byte[32];
            random.nextBytes(key);
        }
        encrypted = cipher.encrypt(bytes, key);
        recycled = false;
    }

    private String decryptString() {
        String result = "";
        try {
            result = new String(FingerprintAuthenticator.decodeUtf8(cipher.decrypt(encrypted, key)));
        } catch (Exception e) {

        }
        return result;
    }

    public static void wipe(byte[] bytes) {
        if (bytes != null)
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = 0;
    }

    /**
     * Ersetzt den Wert von {@link #encrypted} mit den mitgegebenen Bytes nachdem es mit der mitgegebenen Verschlüsselung entschlüsselt wurde.
     *
     * @param bytes
     * @param cipher
     * @throws TokenException
     */
    public final void setEncryptedUsing(byte[] bytes, TokenCipher cipher) throws TokenException {
        this.setEncrypted(bytes, cipher, null);
    }

    /**
     * Ersetzt den Wert von {@link #encrypted} mit den mitgegebenen Bytes nachdem es mit der mitgegebenen Verschlüsselung entschlüsselt wurde.
     *
     * @param bytes
     * @param cipher
     * @param iv
     * @throws TokenException
     */
    public final void setEncrypted(byte[] bytes, TokenCipher cipher, byte[] iv) throws TokenException {
        if (iv == null)
            iv = new byte[]{0};
        byte[] decrypt = cipher.decrypt(bytes, iv);
        if (encrypted != null) wipe(encrypted);
        try {
            encrypted = this.cipher.encrypt(decrypt, key);
            recycled = false;
        } finally {
            wipe(decrypt);
        }
    }

    /**
     * Erzeugt einen neuen ProtectedValue vor einem Integer.
     *
     * @param value
     * @return Wenn die Umwandlung passt, der ProtectedValue wird zurückgegeben, sonst null.
     */
    public static ProtectedValue fromInt(int value) {
        try {
            byte[] res = new byte[4];
            for (int i = 3; i >= 0; i--) {
                res[i] = (byte) (value & 0xFF);
                value = value >> 8;
            }
            return new ProtectedValue(res);
        } catch (TokenException e) {
            return null;
        }
    }

    /**
     * Erzeugt einen neuen ProtectedValue vor einem Long.
     *
     * @param value
     * @return ProtectedValue
     * @throws TokenException
     */
    public static ProtectedValue fromLong(long value) throws TokenException {
        byte[] res = new byte[8];
        for (int i = 7; i >= 0; i--) {
            res[i] = (byte) (value & 0xFF);
            value = value >> 8;
        }
        return new ProtectedValue(res);
    }

    /**
     * Liest den ProtectedValue wie einen {@link Integer} aus.
     *
     * @return Integer
     * @throws TokenException
     */
    public final int toInt() throws TokenException {
        if (recycled || encrypted == null) throw new TokenException(11);
        byte[] temp = cipher.decrypt(encrypted, key);
        try {
            if (temp == null || temp.length != 4) throw new TokenException(10);
            int res = 0;
            for (int i = 0; i < temp.length; ++i) {
                res = res << 8 |
                        (temp[i] & 0xFF);
            }
            return res;
        } finally {
            wipe(temp);
        }
    }

    /**
     * Liest den ProtectedValue wie einen {@link Long} aus.
     *
     * @return Long
     * @throws TokenException
     */
    public final long toLong() throws TokenException {
        if (recycled || encrypted == null) throw new TokenException(11);
        byte[] temp = cipher.decrypt(encrypted, key);
        try {
            if (temp == null) throw new TokenException(10);
            if (temp.length != 8)
                throw new TokenException(10, "Size is: " + (temp.length / 8));
            long res = 0;
            for (int i = 0; i < temp.length; ++i) {
                res = res << 8 |
                        (temp[i] & 0xFF);
            }
            return res;
        } finally {
            wipe(temp);
        }
    }

    /**
     * Liest den ProtectedValue wie einen {@link Boolean} aus.
     *
     * @return Boolean
     * @throws TokenException
     */
    public final boolean toBoolean() throws TokenException {
        if (recycled || encrypted == null) throw new TokenException(11);
        byte[] temp = cipher.decrypt(encrypted, key);
        try {
            if (temp == null || temp.length != 1) throw new TokenException(10);
            byte res = temp[0];
            return res != 0;
        } finally {
            wipe(temp);
        }
    }

    /**
     * Verschlüsselt den entschlüsselten Wert mit der mitgegebenen Verschlüsselung.
     *
     * @param wiper
     * @param iv
     * @return Bytes
     * @throws TokenException
     */
    public final byte[] process(TokenCipher wiper, byte[] iv) throws TokenException {
        if (recycled)
            throw new TokenException(11);
        if (iv == null)
            iv = new byte[]{0};
        byte[] decrypt = cipher.decrypt(encrypted, key);
        try {
            return wiper.encrypt(decrypt, iv);
        } finally {
            wipe(decrypt);
        }
    }

    /**
     * Gibt die Länge des entschlüsselten Werts zurück.
     *
     * @return Länge
     * @throws TokenException
     */
    public final int length() throws TokenException {
        if (encrypted == null)
            return 0;
        byte[] temp = cipher.decrypt(encrypted, key);
        try {
            return temp != null ? temp.length : 0;
        } finally {
            wipe(temp);
        }
    }

    /**
     * Löscht den Speicher, in dem {@link #encrypted} gehalten wurde.
     */
    public final void recycle() {
        if (encrypted != null) {
            wipe(encrypted);
            encrypted = null;
        }
        recycled = true;
    }

    /**
     * Prüft, ob dieser ProtectedValue komplett mit einem anderen ProtectedValue übereinstimmt.
     *
     * @param value
     * @return true wenn 2 protected values, und ({@link #encrypted} übereinstimmen, sonst false
     */
    @Override
    public final boolean equals(Object value) {
        if (value == null || !(value instanceof ProtectedValue)) return false;
        ProtectedValue other = (ProtectedValue) value;
        if (recycled || other.recycled)
            return false;
        if ((encrypted == null && other.encrypted == null))
            return true;
        if (encrypted == null || other.encrypted == null)
            return false;
        if (encrypted.length != other.encrypted.length)
            return false;
        try {
            byte[] ownEnc = cipher.decrypt(encrypted, key);
            byte[] othEnc = null;
            try {
                othEnc = cipher.decrypt(other.encrypted, key);
                if (ownEnc.length != othEnc.length)
                    return false;
                for (int i = 0; i < ownEnc.length; i++)
                    if (ownEnc[i] != othEnc[i])
                        return false;
                return true;
            } finally {
                wipe(ownEnc);
                wipe(othEnc);
            }
        } catch (TokenException e) {
            return false;
        }
    }

    /**
     * Prüft, ob der entschlüsselte Wert eines anderen ProtectedValues im eigenen entschlüsselten Wert enthalten ist.
     *
     * @param value
     * @return true wenn der andere Wert fehlt oder im eigenen Wert enthalten ist, sonst false
     */
    public final boolean isAbsentIn(ProtectedValue value) throws TokenException {
        if (recycled || (value != null && value.recycled))
            throw new TokenException(11);
        if (encrypted == null)
            return false;
        if (value == null || value.encrypted == null)
            return true;
        if (encrypted.length < value.encrypted.length)
            return false;
        byte[] ownEnc = null;
        byte[] othEnc = null;
        try {
            ownEnc = cipher.decrypt(encrypted, key);
            othEnc = cipher.decrypt(value.encrypted, key);
            for (int i = 0; i <= ownEnc.length - othEnc.length; i++) {
                boolean match = true;
                for (int j = 0; j < othEnc.length; j++)
                    if (ownEnc[i + j] != othEnc[j]) {
                        match = false;
                        break;
                    }
                if (match)
                    return true;
            }
            return false;
        } finally {
            wipe(ownEnc);
            wipe(othEnc);
        }
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder();
        if (encrypted == null)
            result.append("null; ");
        else {
            try {
                result.append("as string: ").append("(hidden)").append("\n");
                result.append("; decrypted: ");
                cipher.decrypt(encrypted, key);
                result.append("TODO").append("; \n");
            } catch (Exception e) {
                result.append("unable to decrypt; ").append("\n");
            }
            result.append("encrypted: ").append("TODO").append("; \n");
        }
        result.append("recycled: ").append(recycled).append("; \n");
        return result.toString() + super.toString();
    }

    /**
     * Erhöht den entschlüsselten Wert als Big-Endian-Zahl um eins.
     *
     * @throws TokenException
     */
    public final void increment() throws TokenException {
        if (recycled)
            throw new TokenException(11);
        if (encrypted == null)
            return;
        byte[] decrypted = cipher.decrypt(encrypted, key);
        try {
            for (int i = decrypted.length - 1; i >= 0; i--) {
                if (decrypted[i] == (byte) 0xFF)
                    decrypted[i] = (byte) 0;
                else {
                    decrypted[i]++;
                    break;
                }
            }
            if (encrypted != null) wipe(encrypted);
            encrypted = cipher.encrypt(decrypted, key);
        } finally {
            wipe(decrypted);
        }
    }

}
