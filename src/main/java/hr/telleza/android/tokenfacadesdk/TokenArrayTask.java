package hr.telleza.android.tokenfacadesdk;

import hr.telleza.android.keys.Transformer;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.util.Set;

final class TokenArrayTask implements Transformer {
   private TokenFacade facade;
   private SecureChars[] blobs;
   private SecureChars keyHandle;

   TokenArrayTask(TokenFacade facade, SecureChars[] blobs, SecureChars keyHandle) {
      this.facade = facade;
      this.blobs = blobs;
      this.keyHandle = keyHandle;
   }

   @Override
   public final Object transform(Object input) throws TokenException {
      TokenFacade.verifyCaller((Set)input);

      SecureChars result = this.facade.sessionHandle.decrypt(this.blobs, this.keyHandle);
      TokenFacade.persistToken(this.facade);

      return result;
   }
}
