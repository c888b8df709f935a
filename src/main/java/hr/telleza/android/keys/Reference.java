/*
 * Walks an element from its start tag to the matching end tag and reads the Id, URI and Type
 * attributes of the opening tag. Known children are dispatched: Transforms to
 * Transforms.readTransforms, DigestMethod to DigestMethod.parse, and DigestValue text through
 * FingerprintAuthenticator.readTextElement into Base64 decoding. Any other child name is stepped
 * over. Checked parser failures are printed and then rethrown as IllegalStateException.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * <ds:Reference Id=? URI=? Type=?>
 * <ds:Transforms>?</ds:Transforms>
 * <ds:DigestMethod Algorithm=? />
 *     <ds:DigestValue>?</ds:DigestValue>
 * </ds:Reference>
 */
public final class Reference implements XmlElement{

    public Reference parse(XmlPullParser xpp) throws TokenException {

        try {
            String id, uri, type;
            int event;
            event = xpp.getEventType();
            // Captured on the start tag and used to detect the closing tag. The caller must
            // position the parser there.
            final String elementName = xpp.getName();
            while (!(event == XmlPullParser.END_TAG &&
                    elementName.equals(xpp.getName()))) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (elementName.equals(xpp.getName())) {
                            // Each attribute comes back null when absent.
                            id = xpp.getAttributeValue(null, "Id");
                            uri = xpp.getAttributeValue(null, "URI");
                            type = xpp.getAttributeValue(null, "Type");
                        } else if ("Transforms".equals(xpp.getName())) {
                            new Transforms().readTransforms(xpp);
                        } else if ("DigestMethod".equals(xpp.getName())) {
                            // DigestMethod.parse ends on the DigestMethod end tag, so the next()
                            // below moves to its following sibling.
                            new DigestMethod().parse(xpp);
                        } else if ("DigestValue".equals(xpp.getName())) {
                            // DigestValue must be Base64. Base64.decode throws
                            // IllegalArgumentException on bad input, which propagates to the
                            // caller.
                            byte[] decoded = Base64.decode(FingerprintAuthenticator.readTextElement("DigestValue", xpp), Base64.DEFAULT);

                        }
                        // Reached by every START_TAG, including unmatched child names.
                        break;
                }
                event = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // Printed to standard error before the wrapped rethrow, so the trace appears even if
            // the caller handles the IllegalStateException.
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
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
