/*
 * Parses the server's final message. Starting at the KeyProvServerFinished start tag, it hands
 * that tag to the superclass status parser, then reads the key package and the MAC from their
 * children until the matching end tag. Both parseStatus and parse lead to the same method, so
 * either entry point fills the same fields.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ServerFinished extends StatusResponse {
  KeyPackage keyPackage;
  Mac2 mac;

  @Override
  public final StatusResponse parseStatus(XmlPullParser parser) throws TokenException {
    return parseServerFinished(parser);
  }

  @Override
  public final XmlElement parse(XmlPullParser parser) throws TokenException {
    return parseServerFinished(parser);
  }

  public final ServerFinished parseServerFinished(XmlPullParser parser) throws TokenException {
    try {
      int type = parser.getEventType();
      // The end condition names the root tag directly instead of remembering the starting tag, so
      // the loop does not depend on where the parser starts.
      while (!(type == XmlPullParser.END_TAG && "KeyProvServerFinished".equals(parser.getName()))) {
        if (type == XmlPullParser.START_TAG) {

          if ("KeyProvServerFinished".equals(parser.getName())) {
            super.parseStatus(parser);
          } else if ("KeyPackage".equals(parser.getName())) {
            keyPackage = new KeyPackage().parseKeyPackage(parser);
          } else if ("Extensions".equals(parser.getName())) {
            // Extensions and AuthenticationData children are recognized, but their content is not
            // read into any field.
            EnvironmentCheck.getInstance();
            EnvironmentCheck.isDebuggerAttached();
          } else if ("Mac".equals(parser.getName())) {
            mac = new Mac2().parseMac(parser);
          } else if ("AuthenticationData".equals(parser.getName())) {
            EnvironmentCheck.getInstance();
            EnvironmentCheck.isDebuggerAttached();
          }
        }
        type = parser.next();
      }
    } catch (XmlPullParserException xppe) {
      throw new IllegalStateException(xppe);
    } catch (IOException ioe) {
      throw new IllegalStateException(ioe);
    }
    // Parse errors and a non-success Status throw.
    return this;
  }
}
