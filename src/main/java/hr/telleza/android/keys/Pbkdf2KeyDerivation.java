/*
 * Parses a key-derivation element; DerivedKeyInfo uses it for its KeyDerivationMethod child. Each
 * PBKDF2-params child is wrapped in an XmlValueElement named in the XML-DSig namespace, typed
 * KeyDerivationParser and given a new KeyDerivationParser. That wrapper is then parsed and added
 * to params. Other children are stepped over. The loop stops at the end tag matching the opening
 * name, so DerivedKeyInfo can continue with the next sibling.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class Pbkdf2KeyDerivation implements XmlElement {
    /**
     * Replaced on each parse. It holds one entry per PBKDF2-params child in document order and
     * stays empty if none appear.
     */
    List<Object> params;
    public Pbkdf2KeyDerivation parse(XmlPullParser xpp) throws TokenException {
        try {
            int event;
            event = xpp.getEventType();
            params = new ArrayList<Object>();
            // The caller must have positioned the parser on the start tag, because this name is
            // the loop's end marker.
            final String elementName = xpp.getName();
            while (!(event == XmlPullParser.END_TAG &&
                    elementName.equals(xpp.getName()))) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (elementName.equals(xpp.getName())) {
                            String algorithm = xpp.getAttributeValue(null, "Algorithm");
                        } else if ("PBKDF2-params".equals(xpp.getName())) {
                            // Each child gets its own new KeyDerivationParser instance, so no
                            // parser state is shared between entries.
                            params.add(
                                    new XmlValueElement
                                            <>(new QName("http://www.w3.org/2000/09/xmldsig#",
                                            "PBKDF2-params"), KeyDerivationParser.class,
                                            new KeyDerivationParser()).parse(xpp));
                        }
                        break;
                }
                event = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // The stack trace is printed to standard error before the wrapped rethrow, so it shows
            // even when a caller catches the IllegalStateException.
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
