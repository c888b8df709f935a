/*
 * Collects key metadata from an element's children. KeyUsage texts become KeyUsage2 values in
 * keyUsages, and a PINPolicy child is parsed into pinPolicy by PinPolicy2. StartDate and
 * ExpiryDate go through FingerprintAuthenticator.readDateElement, and NumberOfTransactions is read
 * as text and converted to a number. Any other child is stored in otherElements via readXmlObject.
 * The loop runs from the element's start tag to its matching end tag.
 */
package hr.telleza.android.keys;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class KeyMetadata implements XmlElement{
    /**
     * One entry per KeyUsage child, in document order. After a parse with no such child it is
     * empty, not null.
     */
    List<KeyUsage2> keyUsages;
    /**
     * Holds every child name not matched by the branches below, in document order.
     */
    private List<Object> otherElements;
    /**
     * Null unless a PINPolicy child appears. A later one overwrites an earlier one.
     */
    PinPolicy2 pinPolicy;


    public KeyMetadata parse(XmlPullParser xpp) throws TokenException {
        try {
            int event;
            event = xpp.getEventType();
            keyUsages = new ArrayList<KeyUsage2> ();
            otherElements = new ArrayList<Object>();
            // Name of the tag the parser is on at entry, which must be this element's start tag.
            // It is used to recognise the closing tag.
            final String elementName = xpp.getName();

            while (!(event == XmlPullParser.END_TAG &&
                    elementName.equals(xpp.getName()))) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (!elementName.equals(xpp.getName())) {
                            if ("StartDate".equals(xpp.getName())) {
                                FingerprintAuthenticator.readDateElement("StartDate", xpp);
                            } else if ("ExpiryDate".equals(xpp.getName())) {
                                FingerprintAuthenticator.readDateElement("ExpiryDate",xpp);
                            } else if ("PINPolicy".equals(xpp.getName())) {
                                pinPolicy= new PinPolicy2().parse(xpp);
                            } else if ("KeyUsage".equals(xpp.getName())) {
                                // Each KeyUsage adds one entry, duplicates included. An unknown
                                // label throws IllegalArgumentException, which ends the parse and
                                // reaches the caller.
                                keyUsages.add(KeyUsage2.fromLabel(FingerprintAuthenticator.readTextElement("KeyUsage",xpp)));
                            } else if ("NumberOfTransactions".equals(xpp.getName())) {

                                // Long.valueOf throws NumberFormatException for empty, non-numeric
                                // or out-of-range text, for example 9223372036854775808. The catch
                                // clauses below do not intercept that exception.
                                Long numberOfTransactions = Long.valueOf(FingerprintAuthenticator.readTextElement("NumberOfTransactions",xpp));
                                BigInteger bI = BigInteger.valueOf(numberOfTransactions);

                            } else {
                                // Catch-all branch: any child not matched above, including
                                // extensions, is kept rather than rejected.
                                otherElements.add(FingerprintAuthenticator.readXmlObject(xpp));
                            }
                            // The break lies inside the name check, so the element's own start tag
                            // falls out of the switch with no action.
                            break;
                        }
                }
                event = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // Checked parser failures are rethrown unchecked. Fields already filled before the
            // failure remain set on this object.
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
