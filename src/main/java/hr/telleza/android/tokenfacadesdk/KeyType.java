/*
 * Kind of pinning data a server uses; copyValues hands out a cloned array of the constants.
 */
package hr.telleza.android.tokenfacadesdk;

public enum KeyType {
   CERTIFICATE,
   PUBLIC_KEY,
   NONE;

   public static KeyType[] copyValues() {
      return (KeyType[])values().clone();
   }
}
