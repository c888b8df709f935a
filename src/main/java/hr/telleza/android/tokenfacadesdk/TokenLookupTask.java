/*
 * Encrypts the stored token through the facade's sessionHandle after verifyCaller has run, then
 * calls persistToken, so the facade is persisted only when encryption succeeds.
 */
package hr.telleza.android.tokenfacadesdk;

import hr.telleza.android.keys.Transformer;
import hr.telleza.android.rasp_sdk.detection.callback.DetectedTamperingType;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.util.Set;

final class TokenLookupTask implements Transformer<Set<DetectedTamperingType>, SecureChars> {
   private TokenFacade facade;
   private SecureChars token;

   TokenLookupTask(TokenFacade facade, SecureChars token) {
      this.facade = facade;
      this.token = token;
   }

   @Override
   public final SecureChars transform(Set<DetectedTamperingType> input) throws TokenException {
      TokenFacade.verifyCaller(input);

      // Goes through sessionHandle, whereas TokenLoadTask uses secondarySession and skips the
      // persist step.
      SecureChars result = this.facade.sessionHandle.encrypt(this.token);
      TokenFacade.persistToken(this.facade);

      return result;
   }
}
