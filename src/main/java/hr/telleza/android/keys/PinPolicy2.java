/*
 * Reads a PIN policy from the attributes of an element's own start tag into its fields, and steps
 * over child elements without reading them. KeyMetadata builds one for its PINPolicy child. This
 * parse stops on the matching end tag so KeyMetadata's loop can move on.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class PinPolicy2 implements XmlElement{
    String pinKeyId;
    PinUsageMode pinUsageMode;
    /**
     * Parsed as 64-bit values, so "3" becomes 3L. Text above Long.MAX_VALUE fails.
     */
    Long maxFailedAttempts, minLength, maxLength;
    PinEncoding pinEncoding;

    public PinPolicy2() {
        new HashMap<>();
    }

    public PinPolicy2 parse(XmlPullParser xpp) throws TokenException {
        try {
            int event;
            event = xpp.getEventType();
            // The parser must be on this element's start tag, otherwise the attributes are never
            // read.
            final String elementName = xpp.getName();
            while (!(event == XmlPullParser.END_TAG &&
                    elementName.equals(xpp.getName()))) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Attributes are read in this order. A missing or non-numeric count throws
                        // NumberFormatException, which reaches the caller.
                        if (elementName.equals(xpp.getName())) {
                            this.pinKeyId = xpp.getAttributeValue(null,"PINKeyId");
                            // PINUsageMode is matched by constant name through Enum.valueOf, so
                            // "LOCAL" works. The label "Local" throws IllegalArgumentException,
                            // and a missing attribute throws NullPointerException.
                            this.pinUsageMode= PinUsageMode.fromName(xpp.getAttributeValue(null,"PINUsageMode"));
                            this.maxFailedAttempts= Long.parseLong(xpp.getAttributeValue(null,"MaxFailedAttempts"));
                            this.minLength=Long.parseLong(xpp.getAttributeValue(null,"MinLength"));
                            this.maxLength=Long.parseLong(xpp.getAttributeValue(null,"MaxLength"));
                            // Same name-based lookup: "BASE_64" is accepted, but "BASE64" is not.
                            this.pinEncoding=PinEncoding.fromName(xpp.getAttributeValue(null,"PINEncoding"));
                            break;
                        }
                }
                // The loop leaves the parser on the closing tag for the enclosing parser to
                // advance.
                event = xpp.next();
            }
        } catch (XmlPullParserException e) {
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
