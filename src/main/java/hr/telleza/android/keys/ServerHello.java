/*
 * Parses the server hello: a suite name, a challenge format, a response format and any number of
 * extensions. Each parser here starts on its element's start tag and reads events up to the end
 * tag with that name. ServerHello dispatches its children by name, while the two nested format
 * classes read only the attributes of their own start tag. The suite, the response format and the
 * extensions are stored. The challenge format result is dropped, but its errors still propagate.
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

public final class ServerHello implements XmlElement {
  String suite;
  private List<Extension> extensions;
  ResponseFormat responseFormat;

  /**
   * Starts a new extension list on every call, then reads children until the matching end tag.
   * Any exception, NumberFormatException from the format parsers included, reaches the caller.
   */
  public final ServerHello parseContent(XmlPullParser parser) throws TokenException {
    try {
      int type = parser.getEventType();
      this.extensions = new ArrayList<>();
      String baseTag = parser.getName();
      while (!(type == XmlPullParser.END_TAG && baseTag.equals(parser.getName()))) {
        if (type == XmlPullParser.START_TAG && !baseTag.equals(parser.getName())) {
          if ("Suite".equals(parser.getName())) {
            suite = FingerprintAuthenticator.readTextElement("Suite", parser);
          } else if ("ChallengeFormat".equals(parser.getName())) {
            new ChallengeFormat().parseAttributes(parser);
          } else if ("ResponseFormat".equals(parser.getName())) {
            // The result is kept in responseFormat, and a later ResponseFormat child overwrites an
            // earlier one.
            responseFormat = new ResponseFormat().parseAttributes(parser);
          } else if ("Extensions".equals(parser.getName())) {
            // Each Extensions child adds one parsed Extension to the list, in document order.
            extensions.add(new Extension().parse(parser));
          }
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
  public final XmlElement parse(XmlPullParser parser) throws TokenException {
    ServerHello sh = parseContent(parser);
    return sh;
  }

  @Override
  public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
    EnvironmentCheck.getInstance();
    EnvironmentCheck.isDebuggerAttached();
    return null;
  }

  /**
   * Reads the Encoding, Min, Max and CheckDigits attributes of a challenge format start tag and
   * stores none of them. Invalid values still throw.
   */
  public static final class ChallengeFormat implements XmlElement {
    public final ChallengeFormat parseAttributes(XmlPullParser parser) throws TokenException {
      try {
        int type = parser.getEventType();
        String tag = parser.getName();
        // The inner test matches the element's own start tag, so only its attributes are read.
        // Children are passed over until the matching end tag.
        while (!(type == XmlPullParser.END_TAG && tag.equals(parser.getName()))) {
          if (type == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
            PinEncoding.fromLabel(parser.getAttributeValue(null, "Encoding"));
            String min = parser.getAttributeValue(null, "Min");
            // Min must be present, because getAttributeValue returns null for a missing attribute
            // and isEmpty on null throws NullPointerException. An empty value skips parsing. For
            // example, "4" parses, while "four" throws NumberFormatException.
            if (!min.isEmpty()) {
              Long.parseLong(min);
            }
            String max = parser.getAttributeValue(null, "Max");
            // Max follows the same rules as Min: it must be present, an empty value is skipped,
            // and non-numeric text throws NumberFormatException.
            if (!max.isEmpty()) {
              Long.parseLong(max);
            }
            parser.getAttributeValue(null, "CheckDigits");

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
    public final XmlElement parse(XmlPullParser parser) throws TokenException {
      ChallengeFormat cf = parseAttributes(parser);
      return cf;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
      EnvironmentCheck.getInstance();
      EnvironmentCheck.isDebuggerAttached();
      return null;
    }
  }

  /**
   * Reads a response format's Encoding and Length attributes from its own start tag into encoding
   * and length.
   */
  public static final class ResponseFormat implements XmlElement {
    PinEncoding encoding;
    /**
     * This field keeps its default 0 when the Length attribute is empty, because parsing is
     * skipped in that case.
     */
    long length;

    public final ResponseFormat parseAttributes(XmlPullParser parser) throws TokenException {
      try {
        int type = parser.getEventType();
        String tag = parser.getName();
        while (!(type == XmlPullParser.END_TAG && tag.equals(parser.getName()))) {
          if (type == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
            this.encoding = PinEncoding.fromLabel(parser.getAttributeValue(null, "Encoding"));
            String length = parser.getAttributeValue(null, "Length");
            // A missing Length attribute gives null and throws NullPointerException here. For
            // example, "6" sets length to 6, while "six" throws NumberFormatException.
            if (!length.isEmpty()) {
              this.length = Long.parseLong(length);
            }
            parser.getAttributeValue(null, "CheckDigits");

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
    public final XmlElement parse(XmlPullParser parser) throws TokenException {
      ResponseFormat rf = parseAttributes(parser);
      return rf;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
      EnvironmentCheck.getInstance();
      EnvironmentCheck.isDebuggerAttached();
      return null;
    }
  }
}
