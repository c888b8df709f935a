/*
 * Reads a key profile element into a protected secret, a counter, two PlainValue integers for time
 * and time interval, and a list of extension objects. parse must start on the profile's start tag
 * and ends at the matching end tag, handing each named child to its own parser. Parser and I/O
 * errors have their stack trace printed before being rethrown as IllegalStateException. serialize
 * is not supported and returns null.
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

public final class KeyProfile implements XmlElement {

    /**
     * Each field stays null when its child is absent; a repeated child replaces the earlier value.
     */
    ProtectedValue secret;
    ValueElement counter;
    PlainValue time;
    PlainValue timeInterval;
    private List<Object> extensions;

    public final KeyProfile parse(final XmlPullParser parser) throws TokenException {
        String name;
        int event;
        try {
            try {
                event = parser.getEventType();
                extensions = new ArrayList<>();
                name = parser.getName();
                //Move to next element while not reach end of element
                while (event != XmlPullParser.END_TAG || !name.equals(parser.getName())) {
                    if (event == XmlPullParser.START_TAG && !name.equals(parser.getName())) {
                        if ("Secret".equals(parser.getName())) {
                            secret = new ProtectedValue().parseContent(parser);
                        } else if ("Counter".equals(parser.getName())) {
                            counter = new ValueElement().parse(parser);
                        } else if ("Time".equals(parser.getName())) {
                            // PlainValue.parse reads the integer from a nested PlainValue element,
                            // so <Time><PlainValue>30</PlainValue></Time> sets time to an object
                            // holding 30.
                            time = new PlainValue().parse(parser);
                        } else if ("TimeInterval".equals(parser.getName())) {
                            timeInterval = new PlainValue().parse(parser);
                        } else if ("TimeDrift".equals(parser.getName())) {
                            new PlainValue().parse(parser);
                        } else if ("Extensions".equals(parser.getName())) {
                            // Extensions are kept as whatever objects readXmlObject returns, not
                            // as Extension instances as the other parsers here do.
                            extensions.add(FingerprintAuthenticator.readXmlObject(parser));
                        }
                    }

                    event = parser.next();
                }
            } catch (final XmlPullParserException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            } catch (final IOException ee) {
                ee.printStackTrace();
                throw new IllegalStateException(ee);
            }
        } catch (final Throwable t) {
            throw t;
        }
        return this;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        // Serialization of this element is not supported.
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    public final XmlElement deserialize(XmlPullParser xpp) throws TokenException {
        return parse(xpp);
    }
}
