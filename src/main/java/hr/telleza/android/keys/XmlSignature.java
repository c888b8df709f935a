/*
 * Parses an XML Signature element with a pull parser. It reads the root's Id attribute and runs
 * the SignedInfo, SignatureValue and KeyInfo readers on those children. Each Object child is
 * parsed by DataObject and collected into objects in document order. Serialization writes nothing
 * and returns null.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class XmlSignature implements XmlElement {
    private List<DataObject> objects;

    @Override
    public XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    @Override
    public XmlElement parse(XmlPullParser parser) throws TokenException {
        return this.readSignature(parser);
    }

    public XmlSignature readSignature(XmlPullParser parser) throws TokenException {
        try {
            int eventType = parser.getEventType();
            // The list is reset on each call, so a second read replaces the collected objects
            // rather than extending them.
            objects = new ArrayList<>();
            String startTag = parser.getName();
            // The parser must start on the Signature start tag. The loop ends on the matching end
            // tag and leaves the parser there for an enclosing reader's next().
            while (eventType != XmlPullParser.END_TAG || !startTag.equals(parser.getName())) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (startTag.equals(parser.getName())) {
                        parser.getAttributeValue(null, "Id");
                    } else if ("SignedInfo".equals(parser.getName())) {
                        SignedInfo signedInfoType = new SignedInfo();
                        // These child readers advance the parser past their elements, and what
                        // they read is not kept on this object.
                        signedInfoType.readSignedInfo(parser);
                    } else if ("SignatureValue".equals(parser.getName())) {
                        SignatureValue signatureValueType = new SignatureValue();
                        signatureValueType.readSignatureValue(parser);
                    } else if ("KeyInfo".equals(parser.getName())) {
                        KeyInfo2 keyInfoType = new KeyInfo2();
                        keyInfoType.parse(parser);
                    } else if ("Object".equals(parser.getName())) {
                        objects.add(new DataObject().parse(parser));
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
