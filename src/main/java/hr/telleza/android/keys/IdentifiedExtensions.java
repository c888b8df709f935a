/*
 * Reads an element whose children hold an Id and any number of Extensions entries, and collects
 * each parsed Extension into a list. The parser must sit on the element's start tag. Events are
 * read until the end tag with the same name, so the parser is left on that end tag.
 */
package hr.telleza.android.keys;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class IdentifiedExtensions implements XmlElement {
  private List<Extension> extensions;

  public final IdentifiedExtensions parseContent(XmlPullParser parser) throws TokenException {
    try {
      int type = parser.getEventType();
      // The list is rebuilt on every call, so reusing an instance drops the extensions from an
      // earlier parse.
      extensions = new ArrayList<>();
      String baseTag = parser.getName();
      while (!(type == XmlPullParser.END_TAG && baseTag.equals(parser.getName()))) {
        if (type == XmlPullParser.START_TAG && !baseTag.equals(parser.getName())) {
          // The value returned for Id is not stored; only the extensions are kept.
          if ("Id".equals(parser.getName())) {
            FingerprintAuthenticator.readTextElement("Id", parser);
          } else if ("Extensions".equals(parser.getName())) {
            extensions.add(new Extension().parse(parser));
          }
        }
        type = parser.next();
      }
    } catch (XmlPullParserException xppe) {
      // Parser and I/O errors are rethrown unchecked as IllegalStateException, with the original
      // as the cause, and not as the declared TokenException.
      throw new IllegalStateException(xppe);
    } catch (IOException ioe) {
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
    IdentifiedExtensions ie = parseContent(parser);
    return ie;
  }
}
