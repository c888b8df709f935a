package hr.telleza.android.tokenfacadesdk;

import hr.telleza.android.keys.Transformer;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.util.Set;

final class TokenLookupTask implements Transformer {
   private TokenFacade facade;
   private SecureChars token;

   TokenLookupTask(TokenFacade facade, SecureChars token) {
      this.facade = facade;
      this.token = token;
   }

   @Override
   public final Object transform(Object input) throws TokenException {
      TokenFacade.verifyCaller((Set)input);

      SecureChars result = this.facade.sessionHandle.encrypt(this.token);
      TokenFacade.persistToken(this.facade);

      return result;
   }
}
