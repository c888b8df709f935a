/*
 * Holds a MAC as an algorithm name plus raw bytes. Parsing takes the algorithm from the
 * MacAlgorithm attribute and Base64-decodes the element's text. Serializing writes that attribute
 * and the re-encoded bytes into whatever element is currently open.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class Mac2 implements XmlElement {
  String macAlgorithm;
  byte[] macValue;

  @Override
  public final XmlElement parse(XmlPullParser parser) throws TokenException {
    return parseMac(parser);
  }

  public final Mac2 parseMac(XmlPullParser parser) {
    try {
      int type = parser.getEventType();
      String baseTag = parser.getName();
      while (!(type == XmlPullParser.END_TAG && baseTag.equals(parser.getName()))) {
        // This parser acts on the start tag of its own element, not on children, because the data
        // lives in that tag's attribute and text.
        if (type == XmlPullParser.START_TAG && baseTag.equals(parser.getName())) {
          macAlgorithm = parser.getAttributeValue(null, "MacAlgorithm");
          String b64encoded = FingerprintAuthenticator.readTextElement(baseTag, parser);
          // Base64.decode throws IllegalArgumentException on malformed text, and that exception is
          // not caught here.
          macValue = Base64.decode(b64encoded, Base64.DEFAULT);
        }
        type = parser.next();
      }
    } catch (XmlPullParserException xppe) {
      throw new IllegalStateException(xppe);
    } catch (IOException ioe) {
      throw new IllegalStateException(ioe);
    }
    return this;
  }

  @Override
  public final XmlSerializer serialize(XmlSerializer s) throws IOException {
    String str = "";
    if (this.macAlgorithm != null) {
      s.attribute(str, "MacAlgorithm", this.macAlgorithm);
    }
    if (this.macValue != null) {
      s.text(Base64.encodeToString(this.macValue, Base64.NO_WRAP));
    }
    return s;
  }
}
