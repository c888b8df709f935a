/*
 * Parses a Transforms element with a pull parser. Each Transform child, read by
 * Transform.readTransform, is collected into transforms in document order, and other children are
 * skipped. Serialization writes nothing and returns null.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class Transforms implements XmlElement {
    private List<Transform> transforms;

    @Override
    public XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    @Override
    public XmlElement parse(XmlPullParser parser) throws TokenException {
        return this.readTransforms(parser);
    }

    public Transforms readTransforms(XmlPullParser parser) throws TokenException {
        try {
            int eventType = parser.getEventType();
            transforms = new ArrayList<>();
            // The parser must start on the Transforms start tag, because its name bounds the loop
            // and a null name would throw NullPointerException in the loop test.
            String startTag = parser.getName();
            while (eventType != XmlPullParser.END_TAG || !startTag.equals(parser.getName())) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("Transform".equals(parser.getName())) {
                        // readTransform returns on the child's end tag; its name differs from the
                        // outer one, so the loop continues.
                        transforms.add(new Transform().readTransform(parser));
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
