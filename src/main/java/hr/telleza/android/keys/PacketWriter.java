package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.AttributeSet2;
import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;
import hr.galberen.cordova.plugin.mtoken.TokenAttribute;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The generator is static, so it is shared by every writer and created by the first constructor
 * call.
 */
public final class PacketWriter extends Object {
  private static SecureRandom random;

  DataOutputStream out;

  /**
   * Writes the given length, preceded by the padding data, encrypted with the
   * given cipher.
   */
  private void writeBlock(int length, TokenCipher c, byte[] dummyData) throws TokenException {
    ProtectedValue block = ProtectedValue.fromInt(length);
    IdentityCipher idc = IdentityCipher.getInstance();
    byte[] blocks = block.process(idc, null);
    byte[] data = new byte[dummyData.length + blocks.length];
    try {
      System.arraycopy(dummyData, 0, data, 0, dummyData.length);
      System.arraycopy(blocks, 0, data, dummyData.length, blocks.length);
      byte[] result = c.encrypt(data, null);
      out.write(result, 0, result.length);
    } catch (IOException e) {
      throw new TokenException(e);
    } finally {
      // Buffers are wiped in finally, so the plain length and padding are cleared even when
      // encryption or writing fails.
      if (blocks != null) {
        for (int i = 0; i < blocks.length; i++) {
          blocks[i] = 0;
        }
      }
      for (int i = 0; i < data.length; i++) {
        data[i] = 0;
      }
      block.recycle();
    }
  }

  /**
   * Writes a record to the stream: its length prefix followed by the processed
   * data. A missing input is written as a zero length.
   *
   * @param input
   *          Data to be encrypted and written.
   * @param c
   *          Cipher used to process the data.
   * @param dummyCipher
   *          Cipher used for the length prefix; its size minus 4 gives the
   *          amount of random padding.
   * @throws TokenException
   *           If writing fails.
   */
  private void writeRecord(ProtectedValue input, TokenCipher c, TokenCipher dummyCipher)
      throws TokenException {
    // The result of create() minus 4 is the padding size; for example, 16 gives 12 random bytes. A
    // result of 4 or less gives no padding.
    int dummySize = dummyCipher.create() - 4;
    byte[] randomData = new byte[0];
    if (dummySize > 0) {
      randomData = new byte[dummySize];
      random.nextBytes(randomData);
    }

    if (input != null) {
      byte[] blocks = null;
      try {
        // The same random bytes serve as the data processing argument and as the padding before
        // the length.
        blocks = input.process(c, randomData);
        writeBlock(blocks.length, dummyCipher, randomData);
        out.write(blocks, 0, blocks.length);
      } catch (IOException e) {
        throw new TokenException(e);
      } finally {
        if (blocks != null) {
          for (int i = 0; i < blocks.length; i++) {
            blocks[i] = 0;
          }
        }
      }
    } else {
      writeBlock(0, dummyCipher, randomData);
    }
  }

  public PacketWriter(ByteArrayOutputStream s) throws TokenException {
    final String hash = "SHA1PRNG";
    if (random == null) try {
      random = SecureRandom.getInstance(hash);
    } catch (NoSuchAlgorithmException e) {
      throw new TokenException(e);
    }
    out = new DataOutputStream(s);
  }

  /**
   * Serializes the attributes matching the decryptor's mode into a buffer and
   * writes it to this stream as a single length-prefixed record.
   */
  public final void writeMessage(AttributeSet2 attrs, TokenDecryptor td) throws TokenException {
    ByteArrayOutputStream mem = new ByteArrayOutputStream();
    // Records go into a memory buffer first, so the total size is known before the outer length
    // prefix is written.
    PacketWriter m = new PacketWriter(mem);
    for (TokenAttribute inp : attrs) {
      // If the decryptor is closed partway through, error 17 is thrown before anything reaches
      // this writer's stream.
      if (td.closed) throw new TokenException(17);
      // With a PIN, only positive type codes are written; without one, only negative codes. Code 0
      // is never written.
      boolean check = td.hasPin ? inp.encryptionType.getCode() > 0 : inp.encryptionType.getCode() < 0;
      if (check) {
        m.writeRecord(inp.name, td.humanReadableHandler(), td.lengthHandler());
        try {
          // Only the low byte of the type code is written.
          m.out.write(inp.encryptionType.getCode());
        } catch (IOException e) {
          throw new TokenException(e);
        }
        m.writeRecord(inp.value, td.getHandler(inp.encryptionType), td.lengthHandler());
      }
    }
    try {
      m.out.flush();
    } catch (IOException ignored) {
    }

    // Math.max gives the same zero-padding result as the check in writeRecord.
    byte[] dummy = new byte[Math.max(0, td.lengthHandler().create() - 4)];
    random.nextBytes(dummy);
    try {
      byte[] message = mem.toByteArray();
      writeBlock(mem.size(), td.lengthHandler(), dummy);
      out.write(message, 0, message.length);
    } catch (IOException e) {
      throw new TokenException(e);
    }
  }

  @Override
  protected final void finalize() throws Throwable {
    super.finalize();
  }
}
