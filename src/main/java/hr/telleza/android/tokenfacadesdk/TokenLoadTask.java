/*
 * Encrypts the stored token through the facade's secondarySession after verifyCaller has run on
 * the tampering set, and returns the encrypted chars without persisting anything.
 */
package hr.telleza.android.tokenfacadesdk;

import hr.telleza.android.keys.Transformer;
import hr.telleza.android.rasp_sdk.detection.callback.DetectedTamperingType;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.util.Set;

final class TokenLoadTask implements Transformer<Set<DetectedTamperingType>, SecureChars> {
   private SecureChars token;
   private TokenFacade facade;

   TokenLoadTask(TokenFacade facade, SecureChars token) {
      this.facade = facade;
      this.token = token;
   }

   @Override
   public final SecureChars transform(Set<DetectedTamperingType> input) throws TokenException {
      TokenFacade.verifyCaller(input);
      // If verifyCaller throws, this encrypt never runs.
      return this.facade.secondarySession.encrypt(this.token);
   }
}
