/*
 * Reads a CipherData XML element with a pull parser and keeps the base64-decoded bytes of its
 * CipherValue child in cipherValue. A CipherReference child is passed to RetrievalMethod instead.
 * Serialization writes nothing.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class CipherData implements XmlElement {
    /**
     * cipher content, decoded from the base64 text of the CipherValue element
     */
    byte[] cipherValue;

    public CipherData() {
    }

    @Override
    public XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        // Calls the environment checks and ignores their results, then returns null rather than
        // the serializer, so callers cannot chain on the result.
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    @Override
    public XmlElement parse(XmlPullParser parser) throws TokenException {
        return this.readCipherData(parser);
    }

    /**
     * The parser must sit on the element's start tag, whose name bounds the loop. The method
     * returns with the parser on the matching end tag, so an enclosing reader's next() moves past
     * it.
     */
    public CipherData readCipherData(XmlPullParser parser) throws TokenException {
        try {
            int eventType = parser.getEventType();
            String startTag = parser.getName();
            while (eventType != XmlPullParser.END_TAG || !startTag.equals(parser.getName())) {
                // The element's own start tag is skipped, and only other start tags are dispatched
                // by name.
                if (eventType == XmlPullParser.START_TAG && !startTag.equals(parser.getName())) {
                    if ("CipherValue".equals(parser.getName())) {
                        String b64 = FingerprintAuthenticator.readTextElement("CipherValue", parser);
                        // Base64.decode throws IllegalArgumentException on malformed text, and
                        // that exception escapes unwrapped.
                        cipherValue = (Base64.decode(b64, Base64.DEFAULT));
                    } else if ("CipherReference".equals(parser.getName())) {
                        new RetrievalMethod().parse(parser);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Parser and I/O failures become an unchecked IllegalStateException rather than a
            // TokenException.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }
}
