/*
 * Reads an element whose opening tag carries an Algorithm attribute. Every differently named start
 * tag inside it goes to FingerprintAuthenticator.readXmlObject, and the result is added to
 * elements. Reference.parse creates one of these for each DigestMethod child it meets, relying on
 * this parse to stop on the DigestMethod end tag.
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

public final class DigestMethod implements XmlElement {
    /**
     * Package-private children list, replaced on every parse and kept in document order.
     */
    List<Object> elements;
    public DigestMethod parse(XmlPullParser xpp) throws TokenException {

        try {

            String algorithmAttr;
            int event;
            event = xpp.getEventType();
            // The caller must have moved the parser to the start tag. At document start getName
            // gives null, and the first START_TAG check would throw NullPointerException.
            final String elementName = xpp.getName();
            elements = new ArrayList<Object>();

            while (!(event == XmlPullParser.END_TAG &&
                    elementName.equals(xpp.getName()))) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (elementName.equals(xpp.getName())) {
                           String  algorithm= xpp.getAttributeValue(null, "Algorithm");


                        } else {
                            elements.add(FingerprintAuthenticator.readXmlObject(xpp));
                        }
                        break;
                }
                // Each pass consumes one event, and the loop stops on the matching end tag without
                // stepping past it.
                event = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // Parser and I/O failures become IllegalStateException, so TokenException is not what
            // a caller sees for them.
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
