/*
 * Parses a protected value element and keeps its encrypted data and its MAC bytes. Parsing starts
 * on the element's start tag, dispatches each child by name and stops at the end tag with the same
 * name.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class ProtectedValue implements XmlElement {

  byte[] valueMac;
  EncryptedData encryptedValue;

  public final ProtectedValue parseContent(XmlPullParser parser) throws TokenException {
    try {
      int type = parser.getEventType();
      String baseTag = parser.getName();
      while (!(type == XmlPullParser.END_TAG && baseTag.equals(parser.getName()))) {
        // Start tags with the outer element's own name are not dispatched, so the element's
        // opening tag is skipped.
        if (type == XmlPullParser.START_TAG && !baseTag.equals(parser.getName())) {
          if ("PlainValue".equals(parser.getName())) {
            String plainValue = FingerprintAuthenticator.readTextElement("PlainValue", parser);
            // Malformed Base64 throws IllegalArgumentException to the caller. The decoded bytes
            // are not kept.
            Base64.decode(plainValue, Base64.DEFAULT);
          } else if ("EncryptedValue".equals(parser.getName())) {
            // The EncryptedData parser receives the parser positioned at the EncryptedValue start
            // tag. Its result replaces any earlier value.
            encryptedValue = new EncryptedData().readEncryptedData(parser);
          } else if ("ValueMAC".equals(parser.getName())) {
            String valueMac = FingerprintAuthenticator.readTextElement("ValueMAC", parser);
            // Base64 text decoded to raw MAC bytes. A decoding error propagates to the
            // caller.
            this.valueMac = Base64.decode(valueMac, Base64.DEFAULT);
          }
        }
        type = parser.next();
      }
    } catch (XmlPullParserException xppe) {
      // Both failure paths print the stack trace and then rethrow as IllegalStateException, so the
      // caller still sees the error.
      xppe.printStackTrace();
      throw new IllegalStateException(xppe);
    } catch (IOException ioe) {
      ioe.printStackTrace();
      throw new IllegalStateException(ioe);
    }
    return this;
  }

  @Override
  public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
    EnvironmentCheck.getInstance();
    EnvironmentCheck.isDebuggerAttached();
    return null;
  }

  @Override
  public final XmlElement parse(XmlPullParser parser) throws TokenException {
    ProtectedValue pv = parseContent(parser);
    return pv;
  }
}
