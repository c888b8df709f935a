/*
 * Steps through an element from its start tag to its matching end tag. It reads the URI attribute
 * of the opening tag and hands any Transforms child to Transforms.readTransforms. Other children
 * are stepped over. XmlPullParserException and IOException are rethrown as IllegalStateException
 * with messages naming the element.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class RetrievalMethod implements XmlElement {

    public RetrievalMethod parse(XmlPullParser xpp) throws TokenException {
        try {

            String uri;
            int event;
            event = xpp.getEventType();
            // The name of the start tag the caller left the parser on. The closing tag with this
            // name ends the loop.
            final String elementName = xpp.getName();

            while (!(event == XmlPullParser.END_TAG &&
                    elementName.equals(xpp.getName()))) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (elementName.equals(xpp.getName())) {
                             // Null when the attribute is absent.
                             uri =  xpp.getAttributeValue(null, "URI");
                        } else if ("Transforms".equals(xpp.getName())) {
                          // readTransforms receives the parser positioned on the Transforms start
                          // tag.
                          new Transforms().readTransforms(xpp);
                        }
                            // Shared by both branches and by unmatched child names.
                            break;
                }
                event = xpp.next();
            }
        } catch (XmlPullParserException e) {
            throw new IllegalStateException("Malformed retrieval method", e);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read retrieval method", e);
        }
        return this;
    }
    @Override
    public XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    public XmlElement deserialize(XmlPullParser xpp) throws TokenException {
        return parse(xpp);
    }
}
