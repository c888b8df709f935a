/*
 * Parses one Transform element. It reads the Algorithm attribute and passes every other start tag
 * to FingerprintAuthenticator.readXmlObject, collecting the results in items in document order.
 * Serialization writes nothing and returns null.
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

public final class Transform implements XmlElement {
    private List<Object> items;

    @Override
    public XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    @Override
    public XmlElement parse(XmlPullParser parser) throws TokenException {
        return this.readTransform(parser);
    }

    public Transform readTransform(XmlPullParser parser) throws TokenException {
        try {
            int eventType = parser.getEventType();
            // The list is reset on each call, so only the last parsed element's children remain.
            items = new ArrayList<>();
            // The loop stops at the first end tag named Transform rather than at the tag seen on
            // entry, so the starting event's name is never read and may be null.
            while (eventType != XmlPullParser.END_TAG || !"Transform".equals(parser.getName())) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("Transform".equals(parser.getName())) {
                        String algorithm = parser.getAttributeValue(null, "Algorithm");
                    } else {
                        items.add(FingerprintAuthenticator.readXmlObject(parser));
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
