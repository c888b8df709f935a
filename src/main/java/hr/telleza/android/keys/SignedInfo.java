/*
 * Parses a SignedInfo element with a pull parser. CanonicalizationMethod and SignatureMethod
 * readers consume those children, and every Reference child is collected into references in
 * document order. Serialization writes nothing and returns null.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class SignedInfo implements XmlElement {
    private List<Reference> references;

    @Override
    public XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    @Override
    public XmlElement parse(XmlPullParser parser) throws TokenException {
        return this.readSignedInfo(parser);
    }

    public SignedInfo readSignedInfo(XmlPullParser parser) throws TokenException {
        try {
            int eventType = parser.getEventType();
            // The list is reset on every call, so reading twice keeps only the second element's
            // references.
            references = new ArrayList<>();
            String startTag = parser.getName();
            // The loop runs until the end tag whose name matches the start tag the parser was on
            // at entry, and it leaves the parser on that end tag.
            while (eventType != XmlPullParser.END_TAG || !startTag.equals(parser.getName())) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (startTag.equals(parser.getName())) {
                        String id = parser.getAttributeValue(null, "Id");
                    } else if ("CanonicalizationMethod".equals(parser.getName())) {
                        new CanonicalizationMethod().parse(parser);
                    } else if ("SignatureMethod".equals(parser.getName())) {
                        new SignatureMethod().parse(parser);
                    } else if ("Reference".equals(parser.getName())) {
                        // Any number of Reference children is accepted; with none, the list is
                        // empty rather than null.
                        references.add(new Reference().parse(parser));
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
