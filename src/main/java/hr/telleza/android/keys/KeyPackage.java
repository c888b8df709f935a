/*
 * Parses a key package element, keeps its server ID and key container, and steps over everything
 * else. Parsing starts on the package's start tag and reads events until the end tag of the same
 * name. Each child start tag is dispatched by its name.
 */
package hr.telleza.android.keys;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class KeyPackage implements XmlElement {
  String serverId;
  KeyContainer keyContainer;

  @Override
  public final XmlElement parse(XmlPullParser parser) throws TokenException {
    return parseKeyPackage(parser);
  }

  @Override
  public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
    EnvironmentCheck.getInstance();
    EnvironmentCheck.isDebuggerAttached();
    return null;
  }

  public final KeyPackage parseKeyPackage(XmlPullParser parser) throws TokenException {
    try {
      int type = parser.getEventType();
      String baseTag = parser.getName();
      // The loop ends at the first end tag that has the outer element's name, so a nested child
      // with that same name would end parsing there.
      while (!(type == XmlPullParser.END_TAG && baseTag.equals(parser.getName()))) {
        if (type == XmlPullParser.START_TAG && !baseTag.equals(parser.getName())) {
          if ("ServerID".equals(parser.getName())) {
            serverId = FingerprintAuthenticator.readTextElement("ServerID", parser);
          } else if ("KeyProtectionMethod".equals(parser.getName())) {
            // The protection method is read, but its value is not kept.
            FingerprintAuthenticator.readTextElement("KeyProtectionMethod", parser);
          } else if ("KeyContainer".equals(parser.getName())) {
            keyContainer = new KeyContainer().parse(parser);
          } else {
            // Any other child is handed to readXmlObject, and the result is discarded.
            FingerprintAuthenticator.readXmlObject(parser);
          }
        }
        type = parser.next();
      }
    } catch (XmlPullParserException xppe) {
      // Malformed XML and read errors become IllegalStateException, with a message naming
      // KeyPackage and the original exception as the cause.
      throw new IllegalStateException("Malformed KeyPackage", xppe);
    } catch (IOException ioe) {
      throw new IllegalStateException("Unable to read KeyPackage", ioe);
    }
    return this;
  }
}
