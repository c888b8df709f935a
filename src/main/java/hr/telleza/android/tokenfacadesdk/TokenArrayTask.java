/*
 * Tamper-gated decryption task: transform passes the detected tampering set to verifyCaller,
 * decrypts the stored blobs with keyHandle through the facade's sessionHandle, and then calls
 * persistToken before returning the decrypted chars.
 */
package hr.telleza.android.tokenfacadesdk;

import hr.telleza.android.keys.Transformer;
import hr.telleza.android.rasp_sdk.detection.callback.DetectedTamperingType;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.util.Set;

final class TokenArrayTask implements Transformer<Set<DetectedTamperingType>, SecureChars> {
   private TokenFacade facade;
   private SecureChars[] blobs;
   private SecureChars keyHandle;

   TokenArrayTask(TokenFacade facade, SecureChars[] blobs, SecureChars keyHandle) {
      this.facade = facade;
      this.blobs = blobs;
      this.keyHandle = keyHandle;
   }

   @Override
   public final SecureChars transform(Set<DetectedTamperingType> input) throws TokenException {
      TokenFacade.verifyCaller(input);

      SecureChars result = this.facade.sessionHandle.decrypt(this.blobs, this.keyHandle);
      // Persistence runs only after decrypt returns, so if verifyCaller or decrypt throws, nothing
      // is persisted.
      TokenFacade.persistToken(this.facade);

      return result;
   }
}
