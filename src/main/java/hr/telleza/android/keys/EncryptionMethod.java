/*
 * Reads an xenc EncryptionMethod element from a pull parser and keeps only its Algorithm
 * attribute. parse delegates to readEncryptionMethod, which walks parser events until it reaches
 * the end tag that carries the start tag's name. Nested start tags are handed to
 * FingerprintAuthenticator.readXmlObject, and what it returns is not kept. Parser and I/O errors
 * come out as IllegalStateException.
 */
package hr.telleza.android.keys;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * xenc EncryptionMethod. Only the Algorithm attribute is kept; KeySize and other children are
 * read past.
 */
public final class EncryptionMethod implements XmlElement {

    /**
     * Null when the element has no Algorithm attribute, because getAttributeValue returns null for
     * a missing attribute.
     */
    String algorithm;

    @Override
    public XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    @Override
    public XmlElement parse(XmlPullParser parser) throws TokenException {
        return this.readEncryptionMethod(parser);
    }

    /**
     * The parser must be on this element's start tag and is left on its end tag.
     */
    public EncryptionMethod readEncryptionMethod(XmlPullParser parser) throws TokenException {
        try {
            int eventType = parser.getEventType();
            String startTag = parser.getName();
            // The name taken at the start tag decides where the walk stops: the first END_TAG with
            // that name ends it.
            while (eventType != XmlPullParser.END_TAG || !startTag.equals(parser.getName())) {
                if (eventType == XmlPullParser.START_TAG) {
                    // On the first pass the parser is still on the element's own start tag, so the
                    // attribute is read there.
                    if (startTag.equals(parser.getName())) {
                        algorithm = parser.getAttributeValue(null, "Algorithm");
                    } else {
                        FingerprintAuthenticator.readXmlObject(parser);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Both parser and I/O failures are turned into unchecked exceptions.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }
}
