/*
 * Reads one key-description XML element from a pull parser into this object's fields, starting at
 * the element's own start tag and stopping at the matching end tag. parse delegates to
 * parseKeyInfo, which fills the fields in place and returns the same instance. Child elements for
 * parameters, data, policy and extensions are handed to their own parsers, which read from the
 * same parser. Serialization writes nothing.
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

public final class KeyInfoParser implements XmlElement {

    /**
     * Taken from the Id attribute of the outer start tag, and algorithm likewise from its
     * Algorithm attribute.
     */
    String keyId;
    String algorithm;
    ServerHello algorithmParameters;
    KeyProfile data;
    KeyMetadata policy;
    /**
     * Replaced by a new list on each parse call, so a reused instance holds only the extensions of
     * the last element read.
     */
    List<Extension> extensions;

    public final KeyInfoParser parseKeyInfo(XmlPullParser parser) throws TokenException {
        try {

            try {
                int event = parser.getEventType();
                this.extensions = new ArrayList<Extension>();
                // The parser must sit on the element's start tag, because the name read here is
                // what ends the loop when an end tag of the same name arrives.
                String localName = parser.getName();

                while (!(event == XmlPullParser.END_TAG && localName.equals(parser.getName()))) {
                    if (event == XmlPullParser.START_TAG) {
                        if (localName.equals(parser.getName())) {
                            keyId = parser.getAttributeValue(null, "Id");
                            algorithm = parser.getAttributeValue(null, "Algorithm");
                        } else {
                            // Issuer, KeyProfileId, KeyReference, FriendlyName and UserId are read
                            // through as text without keeping their values. Unrecognised children
                            // are passed over by the loop's next().
                            if ("Issuer".equals(parser.getName())) {
                                FingerprintAuthenticator.readTextElement("Issuer", parser);
                            } else if ("AlgorithmParameters".equals(parser.getName())) {
                                algorithmParameters = (new ServerHello().parseContent(parser));
                            } else if ("KeyProfileId".equals(parser.getName())) {
                                FingerprintAuthenticator.readTextElement("KeyProfileId", parser);
                            } else if ("KeyReference".equals(parser.getName())) {
                                FingerprintAuthenticator.readTextElement("KeyReference", parser);
                            } else if ("FriendlyName".equals(parser.getName())) {
                                FingerprintAuthenticator.readTextElement("FriendlyName", parser);
                            } else if ("Data".equals(parser.getName())) {
                                data = (new KeyProfile().parse(parser));
                            } else if ("UserId".equals(parser.getName())) {
                                FingerprintAuthenticator.readTextElement("UserId", parser);
                            } else if ("Policy".equals(parser.getName())) {
                                policy = (new KeyMetadata().parse(parser));
                            } else if ("Extensions".equals(parser.getName())) {
                                // Each Extensions element adds one entry, so repeated elements
                                // accumulate in document order.
                                this.extensions.add(new Extension().parse(parser));
                            }
                        }
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException xpe) {
                // Parser and I/O failures surface as an unchecked IllegalStateException with the
                // cause attached, not as a TokenException.
                throw new IllegalStateException(xpe);
            } catch (IOException ioe) {
                throw new IllegalStateException(ioe);
            }

        } catch (Throwable e) {
            throw e;
        }
        return this;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer xs) throws IOException {
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        // Returns null and writes nothing to xs.
        return null;
    }

    @Override
    public final XmlElement parse(XmlPullParser parser) throws TokenException {
        return parseKeyInfo(parser);
    }
}
