/*
 * Reads an XML signature value element with a pull parser. It reads the element's Id attribute and
 * base64-decodes the text of a SignatureValueType child, returning this object. Serialization
 * writes nothing and returns null.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class SignatureValue implements XmlElement {

    @Override
    public XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    @Override
    public XmlElement parse(XmlPullParser parser) throws TokenException {
        return this.readSignatureValue(parser);
    }

    /**
     * The parser must be on the element's start tag. The loop stops on the matching end tag and
     * leaves the parser there for the caller's next().
     */
    public SignatureValue readSignatureValue(XmlPullParser parser) throws TokenException {
        try {
            int eventType = parser.getEventType();
            String startTag = parser.getName();
            while (eventType != XmlPullParser.END_TAG || !startTag.equals(parser.getName())) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (startTag.equals(parser.getName())) {
                        parser.getAttributeValue(null, "Id");
                    } else if ("SignatureValueType".equals(parser.getName())) {
                        String b64 = FingerprintAuthenticator.readTextElement("SignatureValueType", parser);
                        // Malformed base64 throws IllegalArgumentException, which is not caught
                        // here and escapes unwrapped.
                        byte[] value = Base64.decode(b64, Base64.DEFAULT);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Parser and I/O failures are printed to standard error, then rethrown as an unchecked
            // IllegalStateException.
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return this;
    }
}
