/*
 * Recovers an AES key from bytes protected by the wrapping key, either by CBC decryption with a
 * prefixed IV or by AES key unwrap. Every failure is rethrown as a RuntimeException that wraps the
 * cause.
 */
package hr.telleza.android.keys;

import java.nio.ByteBuffer;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyUnwrapper {

  EncryptionAlgorithm algorithm;
  private SecretKey wrappingKey;

  public KeyUnwrapper(EncryptionAlgorithm algorithm, SecretKey wrappingKey) {
    this.algorithm = algorithm;
    this.wrappingKey = wrappingKey;
  }

  final Key decryptAes(byte[] encryptedKey) {
    try {
      // The input must be a 16-byte IV followed by the ciphertext; for example, 64 input bytes
      // split into a 16-byte IV and 48 ciphertext bytes, and padding removal yields a 32-byte key.
      // Input shorter than 16 bytes fails on the IV read.
      ByteBuffer byteBuffer = ByteBuffer.wrap(encryptedKey);
      byte[] iv = new byte[16];
      byteBuffer.get(iv);
      byte[] encryptedKeyBytes = new byte[encryptedKey.length - 16];
      byteBuffer.get(encryptedKeyBytes);
      final Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(Cipher.DECRYPT_MODE, wrappingKey, new IvParameterSpec(iv));
      byte[] keyBytes = c.doFinal(encryptedKeyBytes);
      return new SecretKeySpec(keyBytes, "AES");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  final Key unwrapAesKey(byte[] wrappedKey) {
    try {
      // Unwrapping uses the AESWrap transformation with no IV and returns the result as a raw
      // secret key.
      final Cipher c = Cipher.getInstance("AESWrap");
      c.init(Cipher.UNWRAP_MODE, wrappingKey);
      return c.unwrap(wrappedKey, "RAW", Cipher.SECRET_KEY);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
