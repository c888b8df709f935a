/*
 * Holds a server's connection secrets as SecureChars values unwrapped from their CharArrayExt
 * wrappers. The single public factory, createWithPublicKeyPinning, rejects an empty pin list,
 * builds the certificate itself, and passes everything to the private constructor with keyType
 * PUBLIC_KEY.
 */
package hr.telleza.android.tokenfacadesdk;

import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.dataModel.ExtendedPadding;
import hr.telleza.android.tokenbasesdk.dataModel.ObfuscatedCharArrayExt;
import hr.telleza.android.tokenbasesdk.dataModel.PhiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ServerInfo {
   /**
    * One entry per pin, in the order the factory received them.
    */
   public final List<SecureChars> publicKeys;
   SecureChars certificate;
   SecureChars primaryKey;
   int keyLength;
   SecureChars pinSecret;
   SecureChars signature;
   public SecureChars secondaryKey;
   public int timeout;
   public final KeyType keyType;

   // The timeout and key length are fixed, whatever values are passed in.
   private ServerInfo(CharArrayExt primaryKey, CharArrayExt secondaryKey, int timeout, int keyLength, CharArrayExt certificate, CharArrayExt pinSecret, CharArrayExt signature, List<CharArrayExt> publicKeys, KeyType keyType) {
      super();
      this.timeout = 121;
      this.keyLength = 8;
      // Each argument is unwrapped through its value field, so a null wrapper throws
      // NullPointerException here.
      this.primaryKey = primaryKey.value;
      this.secondaryKey = secondaryKey.value;
      this.certificate = certificate.value;
      this.pinSecret = pinSecret.value;
      this.signature = signature.value;
      this.publicKeys = toBlobList(publicKeys);
      this.keyType = keyType;
   }

   /**
    * Unwraps each CharArrayExt in iteration order into a new list presized to the input; an empty
    * input yields Collections.emptyList, which rejects modification.
    */
   private static List<SecureChars> toBlobList(List<CharArrayExt> charArrays) {
      if (charArrays.isEmpty()) {
         return Collections.emptyList();
      } else {
         List<SecureChars> result = new ArrayList<>(charArrays.size());
         Iterator<CharArrayExt> iterator = charArrays.iterator();

         while(iterator.hasNext()) {
            CharArrayExt item = iterator.next();
            result.add(item.value);
         }

         return result;
      }
   }

   public static ServerInfo createWithPublicKeyPinning(CharArrayExt primaryKey, CharArrayExt secondaryKey, CharArrayExt pinSecret, CharArrayExt signature, List<CharArrayExt> publicKeys) throws TokenException {
      // An empty pin list fails with code -141 before anything is derived.
      if (publicKeys.isEmpty()) {
         throw new TokenException(-141);
      } else {
         // The certificate does not come from the caller: it is built by the nested constructors,
         // innermost first, then converted with toCharArrayExtOrNull and wrapped by valueOf.
         CharArrayExt certificate = CharArrayExt.valueOf((new ExtendedPadding(new PhiDeriver(new ObfuscatedCharArrayExt()))).toCharArrayExtOrNull());

         // The list is copied, so later changes to the caller's list cannot reach toBlobList; the
         // 121 and 8 passed here match what the constructor sets anyway.
         return new ServerInfo(primaryKey, secondaryKey, 121, 8, certificate, pinSecret, signature, new ArrayList<>(publicKeys), KeyType.PUBLIC_KEY);
      }
   }
}
