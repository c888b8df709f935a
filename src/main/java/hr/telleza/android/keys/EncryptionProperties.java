/*
 * Reads an xenc EncryptionProperties element from a pull parser. parse delegates to
 * readEncryptionProperties, which walks events until the end tag named like the start tag. Each
 * nested start tag is passed to FingerprintAuthenticator.readXmlObject, and the object it returns
 * is collected in document order. Parser and I/O errors come out as IllegalStateException.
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

/**
 * xenc EncryptionProperties. Each EncryptionProperty child is kept as a generic object.
 */
public final class EncryptionProperties implements XmlElement {

    private List<Object> properties;

    @Override
    public XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    @Override
    public XmlElement parse(XmlPullParser parser) throws TokenException {
        return this.readEncryptionProperties(parser);
    }

    /**
     * The parser must be on this element's start tag and is left on its end tag.
     */
    public EncryptionProperties readEncryptionProperties(XmlPullParser parser) throws TokenException {
        try {
            int eventType = parser.getEventType();
            // A new list on each read, so reading again replaces the earlier properties instead of
            // adding to them.
            properties = new ArrayList<>();
            String startTag = parser.getName();
            while (eventType != XmlPullParser.END_TAG || !startTag.equals(parser.getName())) {
                // The element's own start tag is skipped; every other start tag seen in the walk
                // adds one entry.
                if (eventType == XmlPullParser.START_TAG && !startTag.equals(parser.getName())) {
                    properties.add(FingerprintAuthenticator.readXmlObject(parser));
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Parser and I/O failures become unchecked, as in EncryptionMethod.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }
}
