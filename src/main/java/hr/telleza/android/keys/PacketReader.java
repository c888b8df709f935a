/*
 * Reads bytes from an in-memory buffer through a DataInputStream. When the buffer holds fewer
 * bytes than a read asks for, the remaining bytes are skipped and random seed bytes from a
 * SHA1PRNG SecureRandom are returned instead, so a short read yields data rather than an error.
 * Only I/O failures surface, wrapped in TokenException.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.SecureRandom;

public final class PacketReader {
  DataInputStream input;
  SecureRandom random;

  public final byte readByte() throws TokenException {
    try {
      if (input.available() > 0) {
        return input.readByte();
      } else {
        input.skipBytes(input.available());
        return random.generateSeed(1)[0];
      }
    } catch (IOException e) {
      throw new TokenException(e);
    }
  }

  public final void readFully(byte[] b) throws TokenException {
    try {
      if (input.available() >= b.length) {
        input.read(b);
      } else {
        // Example: with 3 bytes left and b.length of 8, the 3 bytes are skipped, b receives 8
        // random bytes, and the stream is left empty.
        input.skipBytes(input.available());
        byte[] tmp = random.generateSeed(b.length);
        System.arraycopy(tmp, 0, b, 0, b.length);
        if (tmp != null) {
          // The temporary copy is zeroed once its bytes are in b.
          for (int i = 0; i < tmp.length; i++) {
            tmp[i] = 0;
          }
        }
      }
    } catch (IOException e) {
      throw new TokenException(e);
    }
  }

  public PacketReader(ByteArrayInputStream b) {
    input = new DataInputStream(b);
    try {
      random = SecureRandom.getInstance("SHA1PRNG");
    } catch (Exception ex) {
    }
  }

}
