/*
 * Reads a device-description element from a pull parser into text, date and extension fields, and
 * writes those fields back out as child elements. parse must begin with the parser on the
 * element's own start tag; it fills a field for each known child, adds an Extension for each
 * Extensions child, and stops at the end tag bearing the starting name. serialize emits only the
 * children, so the caller writes the enclosing tag.
 */
package hr.telleza.android.keys;

import capacitor.android.plugins.R;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class DeviceInfo implements XmlElement {
    private String manufacturer;
    String serialNo;

    private String model;
    private String issueNo;
    private String deviceBinding;
    private String userId;

    /**
     * Filled by readDateElement in parse and written back through toString, which for
     * XMLGregorianCalendar gives its XML lexical form.
     */
    XMLGregorianCalendar startDate;
    XMLGregorianCalendar expiryDate;
    private List<Extension> extensions;

    public final DeviceInfo parse(final XmlPullParser parser) {
        String name;
        int event;

        try {
            try {
                event = parser.getEventType();
                // The list is replaced on every call, so a second parse drops earlier extensions,
                // while the other fields keep earlier values when their child is absent.
                extensions = new ArrayList<>();
                // If the parser starts on a text or document event the name is null, and the first
                // end tag makes the loop's equals call throw NullPointerException.
                name = parser.getName();
                //Move to next element while not reach end of element
                while (event != XmlPullParser.END_TAG || !name.equals(parser.getName())) {
                    // Only start tags are matched; unknown children are skipped without error, and
                    // a nested element sharing the outer name ends the loop at its own end tag.
                    if (event == XmlPullParser.START_TAG) {
                        if ("Manufacturer".equals(parser.getName())) {
                            manufacturer = FingerprintAuthenticator.readTextElement("Manufacturer", parser);
                        } else if ("SerialNo".equals(parser.getName())) {
                            serialNo = FingerprintAuthenticator.readTextElement("SerialNo", parser);
                        } else if ("Model".equals(parser.getName())) {
                            model = FingerprintAuthenticator.readTextElement("Model", parser);
                        } else if ("IssueNo".equals(parser.getName())) {
                            issueNo = FingerprintAuthenticator.readTextElement("IssueNo", parser);
                        } else if ("DeviceBinding".equals(parser.getName())) {
                            deviceBinding = FingerprintAuthenticator.readTextElement("DeviceBinding", parser);
                        } else if ("StartDate".equals(parser.getName())) {
                             startDate = FingerprintAuthenticator.readDateElement("StartDate", parser);
                        } else if ("ExpiryDate".equals(parser.getName())) {
                            expiryDate = FingerprintAuthenticator.readDateElement("ExpiryDate", parser);
                        } else if ("UserId".equals(parser.getName())) {
                            // UserId is kept in its own field, apart from DeviceBinding.
                            userId = FingerprintAuthenticator.readTextElement("UserId", parser);
                        } else if ("Extensions".equals(parser.getName())) {
                            // Extension.parse begins on this same start tag and reads its
                            // definition attribute from it; repeats are kept in document order.
                            extensions.add(new Extension().parse(parser));
                        }
                    }

                    event = parser.next();
                }
            } catch (final XmlPullParserException e) {
                // Errors are rethrown unchecked, so callers see IllegalStateException with the
                // parser or I/O cause attached.
                throw new IllegalStateException(e);
            } catch (final IOException ee) {
                throw new IllegalStateException(ee);
            }
        } catch (final Throwable t) {
            throw t;
        }
        return this;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {

        // Non-null fields become child elements in this fixed order, whatever order was read, and
        // null fields are left out; input with Model before SerialNo comes back as SerialNo then
        // Model.
        if (this.manufacturer != null) {
            serializer.startTag(R.d, "Manufacturer").text(this.manufacturer).endTag(R.d, "Manufacturer");
        }

        if (this.serialNo != null) {
            serializer.startTag(R.d, "SerialNo").text(this.serialNo).endTag(R.d, "SerialNo");
        }

        if (this.model != null) {
            serializer.startTag(R.d, "Model").text(this.model).endTag(R.d, "Model");
        }

        if (this.issueNo != null) {
            serializer.startTag(R.d, "IssueNo").text(this.issueNo).endTag(R.d, "IssueNo");
        }

        if (this.deviceBinding != null) {
            serializer.startTag(R.d, "DeviceBinding").text(this.deviceBinding).endTag(R.d, "DeviceBinding");
        }

        if (this.startDate != null) {
            serializer.startTag(R.d, "StartDate").text(this.startDate.toString()).endTag(R.d, "StartDate");
        }

        if (this.expiryDate != null) {
            serializer.startTag(R.d, "ExpiryDate").text(this.expiryDate.toString()).endTag(R.d, "ExpiryDate");
        }

        if (this.userId != null) {
            serializer.startTag(R.d, "UserId").text(this.userId).endTag(R.d, "UserId");
        }

        // A never-parsed instance gets an empty list here, which it keeps, so no Extensions are
        // written.
        if (this.extensions == null) {
            this.extensions = new ArrayList();
        }

        Iterator iterator = this.extensions.iterator();

        while(iterator.hasNext()) {
            Extension ext = (Extension)iterator.next();
            serializer.startTag(R.d, "Extensions");
            ext.serialize(serializer);
            serializer.endTag(R.d, "Extensions");
        }

        return serializer;
    }

    public final XmlElement deserialize(XmlPullParser xpp) throws TokenException {
        return parse(xpp);
    }
}
