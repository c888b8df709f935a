/*
 * Reads one key package element, passing its device information, key and extension children to
 * dedicated parsers; KeyContainer.parse builds one per KeyPackage child. parse must start on the
 * package's start tag and ends at the matching end tag. serialize is not supported and returns
 * null.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class KeyPackage2 implements XmlElement {

    DeviceInfo deviceInfo;
    KeyInfoParser key;
    private List<Extension> extensions;

    public final KeyPackage2 parse(final XmlPullParser parser) throws TokenException {
        String name;
        int event;
        try {
            try {
                event = parser.getEventType();
                extensions = new ArrayList<>();
                name = parser.getName();
                //Move to next element while not reach end of element
                while (event != XmlPullParser.END_TAG || !name.equals(parser.getName())) {
                    // The second test skips the package's own start tag, so only its children are
                    // dispatched.
                    if (event == XmlPullParser.START_TAG && !name.equals(parser.getName())) {
                        if ("DeviceInfo".equals(parser.getName())) {
                            // deviceInfo and key stay null when their child is missing, and a
                            // repeated child replaces the earlier value.
                            deviceInfo = new DeviceInfo().parse(parser);
                        } else if ("CryptoModuleInfo".equals(parser.getName())) {
                            new IdentifiedExtensions().parseContent(parser);
                        } else if ("Key".equals(parser.getName())) {
                            key = new KeyInfoParser().parseKeyInfo(parser);
                        } else if ("Extensions".equals(parser.getName())) {
                            // Extensions are collected in document order into a list reset on each
                            // parse.
                            extensions.add(new Extension().parse(parser));
                        }
                    }

                    event = parser.next();
                }
            } catch (final XmlPullParserException e) {
                throw new IllegalStateException(e);
            } catch (final IOException ee) {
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
