/*
 * Holds one extension: an optional definition attribute and a list of application names. parse
 * starts on the wrapping element's start tag, takes definition from that tag and collects the text
 * of each ApplicationName child until the matching end tag. serialize writes the attribute, then
 * one ApplicationName element per item, leaving the wrapping tag to the caller.
 */
package hr.telleza.android.keys;

import capacitor.android.plugins.R;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class Extension implements XmlElement {

    /**
     * After parse every item is a String; any other item must be an XmlElement or serialize throws
     * ClassCastException.
     */
    List<Object> applicationNames;
    private String definition;

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {

        // A never-parsed instance gets an empty list here, so only the attribute, if any, is
        // written.
        if (this.applicationNames == null) {
            this.applicationNames = new ArrayList();
        }

        // The attribute belongs to the enclosing start tag, so it is written before any child.
        if (this.definition != null) {
            // XmlSerializer accepts attributes only straight after startTag, so the caller must
            // invoke serialize before writing any text or child of the wrapping element.
            serializer.attribute(R.d, "definition", this.definition);
        }

        Iterator iterator = this.applicationNames.iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            serializer.startTag(R.b, "ApplicationName");
            // parse stores each name as its text
            if (o instanceof String) {
                serializer.text((String) o);
            } else {
                ((XmlElement)o).serialize(serializer);
            }
            serializer.endTag(R.b, "ApplicationName");
        }

        return serializer;
    }

    public final Extension parse(XmlPullParser parser) {
        String name;
        int event;

        try {
            try {
                event = parser.getEventType();
                name = parser.getName();
                // Rebuilt on every parse, so names from an earlier parse are dropped.
                applicationNames = new ArrayList<>();
                //Move to next element while not reach end of element
                while (event != XmlPullParser.END_TAG || !name.equals(parser.getName())) {
                    if (event == XmlPullParser.START_TAG) {
                        if (name.equals(parser.getName())) {
                            // getAttributeValue gives null when the attribute is absent, and
                            // serialize then writes none.
                            definition = parser.getAttributeValue(null, "definition");
                        } else if ("ApplicationName".equals(parser.getName())) {
                            applicationNames.add(FingerprintAuthenticator.readTextElement("ApplicationName", parser));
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

    public final XmlElement deserialize(XmlPullParser xpp) throws TokenException {
        return parse(xpp);
    }
}
