/*
 * Walks one element from its start tag to the end tag with the same name. It reads the opening
 * tag's Id, MimeType and Encoding attributes. Each other start tag inside the element goes to
 * FingerprintAuthenticator.readXmlObject, and the results are appended to elements in document
 * order. Checked parser failures are rethrown as IllegalStateException wrapping the original
 * exception.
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
 * Object element with Id, MimeType and Encoding attributes and arbitrary child elements.
 */
public final class DataObject implements XmlElement {
    /**
     * Package-private list of the children found by the latest parse. Every parse call replaces
     * it.
     */
    List<Object> elements;

    public DataObject parse(XmlPullParser xpp) throws TokenException {

        try {
            String id, mimeType, encoding;
            int event;
            event = xpp.getEventType();
            // Taken while the parser is on the opening tag, because this name is the loop's stop
            // marker. The caller must position the parser there before calling.
            final String elementName = xpp.getName();
            elements = new ArrayList<Object>();
            while (!(event == XmlPullParser.END_TAG &&
                    elementName.equals(xpp.getName()))) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (elementName.equals(xpp.getName())) {
                            // getAttributeValue with a null namespace returns null when the
                            // attribute is absent, so each of these three values may be null.
                            id = xpp.getAttributeValue(null, "Id");
                            mimeType = xpp.getAttributeValue(null, "MimeType");
                            encoding = xpp.getAttributeValue(null, "Encoding");
                        } else {
                            elements.add(FingerprintAuthenticator.readXmlObject(xpp));
                        }
                        break;
                }
                // The loop exits with the parser still on the closing tag, which lets a caller
                // continue with its own next().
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
