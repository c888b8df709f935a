/*
 * Shared parser for XML encryption elements. It walks one element with a pull parser, dispatches
 * each child by name and stores the EncryptionMethod and CipherData it reads in fields that
 * subclasses expose. KeyInfo and EncryptionProperties children go to their own readers and are not
 * kept. Serialization writes nothing and returns null.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class EncryptedType implements XmlElement {

    /**
     * Both fields are set only while parsing. Each stays null when the element had no such child,
     * and the last occurrence wins if a child repeats.
     */
    EncryptionMethod encryptionMethod;
    CipherData cipherData;

    public EncryptedType() {
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    @Override
    public XmlElement parse(XmlPullParser parser) throws TokenException {
        return this.readEncryptedType(parser);
    }

    /**
     * The parser must be on this element's start tag, otherwise getName returns null and the loop
     * test throws NullPointerException. Each child reader returns on its own end tag, and the
     * next() at the loop's end moves past it.
     */
    public EncryptedType readEncryptedType(XmlPullParser parser) throws TokenException {
        try {
            int eventType = parser.getEventType();
            String startTag = parser.getName();
            while (eventType != XmlPullParser.END_TAG || !startTag.equals(parser.getName())) {
                if (eventType == XmlPullParser.START_TAG) {
                    // The first pass matches the element's own start tag, and that is where its
                    // Id, Type, MimeType and Encoding attributes are read.
                    if (startTag.equals(parser.getName())) {
                        String id = parser.getAttributeValue(null, "Id");
                        String type = parser.getAttributeValue(null, "Type");
                        String mimeType = parser.getAttributeValue(null, "MimeType");
                        String encoding = parser.getAttributeValue(null, "Encoding");
                    } else if ("EncryptionMethod".equals(parser.getName())) {
                        encryptionMethod = new EncryptionMethod().readEncryptionMethod(parser);
                    } else if ("KeyInfo".equals(parser.getName())) {
                        new KeyInfo2().parse(parser);
                    } else if ("CipherData".equals(parser.getName())) {
                        cipherData = new CipherData().readCipherData(parser);
                    } else if ("EncryptionProperties".equals(parser.getName())) {
                        new EncryptionProperties().readEncryptionProperties(parser);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }
}
