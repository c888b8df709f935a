/*
 * Reads a key container element into an encryption key description, a MAC method, key packages and
 * extensions, which TokenDecryptor.decrypt later reads. parse must start on the container's start
 * tag and stops at the end tag with that name, handing each known child to its own parser.
 * serialize is not supported and returns null, so callers cannot chain on its result.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class KeyContainer implements XmlElement {
    /**
     * Both stay null when their child is absent, and decrypt dereferences both directly, so such a
     * container fails there with NullPointerException.
     */
    KeyInfo2 encryptionKey;
    MacMethod macMethod;

    List<KeyPackage2> keyPackages;
    private List<Extension> extensions;

    public final KeyContainer parse(final XmlPullParser parser) throws TokenException {
        String name;
        int event;
        try {
            try {
                event = parser.getEventType();
                // Both lists start empty on each parse, so a container without KeyPackage children
                // gives an empty list, not null.
                keyPackages = new ArrayList<>();
                extensions = new ArrayList<>();
                name = parser.getName();
                //Move to next element while not reach end of element
                while (event != XmlPullParser.END_TAG || !name.equals(parser.getName())) {
                    if (event == XmlPullParser.START_TAG) {
                        if (name.equals(parser.getName())) {
                            parser.getAttributeValue(null, "Version");
                            parser.getAttributeValue(null, "Id");
                        } else if ("EncryptionKey".equals(parser.getName())) {
                            encryptionKey = new KeyInfo2().parse(parser);
                        } else if ("MACMethod".equals(parser.getName())) {
                            macMethod = new MacMethod().parse(parser);
                        } else if ("KeyPackage".equals(parser.getName())) {
                            // Each KeyPackage child adds one KeyPackage2, in document order.
                            keyPackages.add(new KeyPackage2().parse(parser));
                        } else if ("Signature".equals(parser.getName())) {
                            new XmlSignature().readSignature(parser);
                        } else if ("Extensions".equals(parser.getName())) {
                            extensions.add(new Extension().parse(parser));
                        }
                    }

                    // Child parsers such as KeyPackage2.parse return on their own end tag, so
                    // next() resumes after it.
                    event = parser.next();
                }
            } catch (final XmlPullParserException e) {
                // An error ends parsing and reaches the caller.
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
