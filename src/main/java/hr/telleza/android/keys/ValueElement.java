/*
 * Reads a value element's children. PlainValue text is parsed as a long into plainValue, an
 * EncryptedValue child is read with EncryptedData.readEncryptedData, and ValueMAC text is
 * Base64-decoded. No attribute of the element's own start tag is read. The loop stops on the end
 * tag matching its name.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class ValueElement implements XmlElement {

    /**
     * Boxed, so an element without a PlainValue child leaves it null rather than 0.
     */
    Long plainValue;


    /**
     * The parser must be on this element's start tag. Any exception reaches the caller.
     */
    public ValueElement parse(XmlPullParser xpp) throws TokenException {
        try {
            int event;
            event = xpp.getEventType();
            // Taken on the start tag and used as the loop's end marker.
            final String elementName = xpp.getName();

            while (!(event == XmlPullParser.END_TAG &&
                    elementName.equals(xpp.getName()))) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (!elementName.equals(xpp.getName())) {
                          if ("PlainValue".equals(xpp.getName())) {
                                // Long.parseLong accepts an optional sign, so "-5" gives -5L.
                                // Empty text or "12.5" throws NumberFormatException, which the
                                // catch clauses below do not intercept.
                                plainValue = Long.parseLong(FingerprintAuthenticator.readTextElement("PlainValue", xpp));
                          } else if ("EncryptedValue".equals(xpp.getName())) {
                                EncryptedData ev = new EncryptedData().readEncryptedData(xpp);
                          }else if ("ValueMAC".equals(xpp.getName())) {
                                // Android's Base64.decode throws IllegalArgumentException on
                                // malformed input, and that exception is not caught here.
                                byte[] mac = Base64.decode(FingerprintAuthenticator.readTextElement("ValueMAC",xpp), Base64.DEFAULT);
                            }
                            // The break is inside the name check, so the element's own start tag
                            // leaves the switch by falling through.
                            break;
                        }
                }
                // The loop exits with the parser on the closing tag.
                event = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // Parser and I/O failures are wrapped unchecked, so they do not surface as
            // TokenException.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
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
