/*
 * Reads an integer held in a PlainValue child of a value element that may also carry
 * EncryptedValue and ValueMAC children. parse runs from the element's start tag to its matching
 * end tag; serialize is not supported and returns null.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class PlainValue implements XmlElement {
    /**
     * Stays null when no PlainValue child is present, so unboxing it then throws
     * NullPointerException.
     */
    Integer plainValue;

    public final PlainValue parse(XmlPullParser xpp) throws TokenException {
        String name;

        try {
            try {
                name = xpp.getName();
                // The for header does the advancing: next() runs after each body, and the test
                // stops at the end tag named like the starting element, which must be a start tag.
                for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_TAG || !name.equals(xpp.getName()); eventType = xpp.next()) {
                    if (eventType == XmlPullParser.START_TAG && !name.equals(xpp.getName())) {
                        if ("PlainValue".equals(xpp.getName())) {
                            // parseInt throws on text that is not numeric or is out of int range,
                            // and that reaches the caller.
                            plainValue = Integer.parseInt(FingerprintAuthenticator.readTextElement("PlainValue", xpp));
                        } else if ("EncryptedValue".equals(xpp.getName())) {
                            new EncryptedData().readEncryptedData(xpp);
                        } else if ("ValueMAC".equals(xpp.getName())) {
                            // Base64.decode throws IllegalArgumentException on malformed input, so
                            // a bad ValueMAC text ends parse with that exception.
                            Base64.decode(FingerprintAuthenticator.readTextElement("ValueMAC", xpp), Base64.DEFAULT);
                        }
                    }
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
