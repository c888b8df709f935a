/*
 * Reads an element whose opening tag gives the Algorithm attribute, stored in algorithm. A MACKey
 * child is decoded by EncryptedData.readEncryptedData into macKey, and a MACKeyReference child is
 * read as text. Any other child is appended to elements through
 * FingerprintAuthenticator.readXmlObject. Reading ends on the end tag matching the opening name,
 * and checked parser errors are rethrown as IllegalStateException.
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

public final class MacMethod implements XmlElement {

    /**
     * A fresh list each parse, holding unmatched children in document order.
     */
    private List<Object> elements;

    /**
     * Null when the attribute is missing, because getAttributeValue returns null in that case.
     */
    String algorithm;

    /**
     * Stays null when no MACKey child exists. A second MACKey replaces the first.
     */
    EncryptedData macKey;

    public MacMethod parse(XmlPullParser xpp) throws TokenException {
        try {
            int event;
            event = xpp.getEventType();
            // The parser must start on this element's start tag, because the name taken here is
            // what ends the loop.
            final String elementName = xpp.getName();
            elements = new ArrayList<Object>();
            while (!(event == XmlPullParser.END_TAG &&
                    elementName.equals(xpp.getName()))) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (elementName.equals(xpp.getName())) {
                            this.algorithm = xpp.getAttributeValue(null, "Algorithm");
                        } else if ("MACKey".equals(xpp.getName())) {
                          macKey= new EncryptedData().readEncryptedData(xpp);
                        } else if ("MACKeyReference".equals(xpp.getName())) {
                           FingerprintAuthenticator.readTextElement("MACKeyReference", xpp);
                        } else {
                            elements.add(FingerprintAuthenticator.readXmlObject(xpp));
                        }
                        break;
                }
                // On exit the parser rests on the closing tag for the caller to advance.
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
