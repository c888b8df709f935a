/*
 * Checked SDK error carrying a numeric errorCode; constructors either look up the message for a
 * code or take it directly.
 */
package hr.telleza.android.tokenbasesdk.exceptions;

import capacitor.android.plugins.R;

public final class TokenException extends Exception {
   public int errorCode;

   public TokenException(int code) {
      this(code, R.getMessage(code));
      this.errorCode = code;
   }

   public TokenException(int code, String message) {
      super(message);
      this.errorCode = code;
   }

   // A wrapped cause always reports the generic error code.
   public TokenException(int code, String message, Exception cause) {
      super(message, cause);
      this.errorCode = -1;
   }

   public TokenException(Exception cause) {
      // Looks up the message for -1 and defers to the wrapping constructor.
      this(-1, R.getMessage(-1), cause);
   }
}
