/*
 * Decrypts stored blobs with keyHandle through the facade's secondarySession once verifyCaller has
 * run on the tampering set, without the persistToken step the sessionHandle tasks take. Also holds
 * the static factory that maps a KeyType to a certificate checker.
 */
package hr.telleza.android.tokenfacadesdk;

import hr.telleza.android.keys.CertificateChecker2;
import hr.telleza.android.keys.CertificateHashPinner;
import hr.telleza.android.keys.PublicKeyPinner;
import hr.telleza.android.keys.TrustAllCertificates;
import hr.telleza.android.keys.Transformer;
import hr.telleza.android.rasp_sdk.detection.callback.DetectedTamperingType;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.util.List;
import java.util.Set;

public final class TokenBatchTask implements Transformer<Set<DetectedTamperingType>, SecureChars> {
   private SecureChars[] blobs;
   private SecureChars keyHandle;
   private TokenFacade facade;

   @Override
   public final SecureChars transform(Set<DetectedTamperingType> input) throws TokenException {
      TokenFacade.verifyCaller(input);
      // Nothing is persisted after this decrypt, unlike TokenArrayTask.
      return this.facade.secondarySession.decrypt(this.blobs, this.keyHandle);
   }

   TokenBatchTask(TokenFacade facade, SecureChars[] blobs, SecureChars keyHandle) {
      super();
      this.facade = facade;
      this.blobs = blobs;
      this.keyHandle = keyHandle;
   }

   /**
    * CERTIFICATE yields a hash pinner and PUBLIC_KEY a public key pinner over the same pins; NONE
    * reaches the default and gets TrustAllCertificates, built without the pins. A null keyType
    * throws NullPointerException at the switch.
    */
   public static CertificateChecker2 createCertificateChecker(KeyType keyType, List<SecureChars> pins) {
      switch(keyType) {
      case CERTIFICATE:
         return new CertificateHashPinner(pins);
      case PUBLIC_KEY:
         return new PublicKeyPinner(pins);
      default:
         return new TrustAllCertificates();
      }
   }
}
