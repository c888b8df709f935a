/*
 * Parses and writes a list of key references. parse goes from the element's start tag to its
 * matching end tag. It wraps each KeyName child as an XmlValueElement typed String and each
 * DerivedKey child as one typed DerivedKeyInfo, both named in the XML-DSig namespace, and appends
 * them to keyReferences in document order. serialize walks the same list and puts a KeyName or
 * DerivedKey tag around each entry, chosen by the runtime type of the wrapped value. Other child
 * names are stepped over.
 */
package hr.telleza.android.keys;

import capacitor.android.plugins.R;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class KeyInfo2 implements XmlElement {
    /**
     * Package-private and null until parse or serialize runs. The entries are XmlValueElement
     * objects when filled by parse.
     */
    List<Object> keyReferences;

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        // A serialize call before any parse finds a null list. The empty list then makes the
        // method write nothing and return the serializer unchanged.
        if (this.keyReferences == null) {
            this.keyReferences = new ArrayList<>();
        }

        Iterator iterator = this.keyReferences.iterator();

        // The outer loop never repeats: after the inner loop drains the iterator, the method
        // returns.
        while(true) {
            while(iterator.hasNext()) {
                Object keyReference = iterator.next();
                // Entries that are not XmlValueElement, or that wrap any value other than
                // DerivedKeyInfo or String, produce no output.
                if (keyReference instanceof XmlValueElement) {
                    XmlValueElement xmlValueElement = (XmlValueElement)keyReference;
                    // The entry writes its own content between the tags. The end tag repeats the
                    // start tag's namespace and name so the pair matches.
                    if (xmlValueElement.value instanceof DerivedKeyInfo) {
                        serializer.startTag(R.e, "DerivedKey");
                        ((XmlElement)keyReference).serialize(serializer);
                        serializer.endTag(R.e, "DerivedKey");
                    } else if (xmlValueElement.value instanceof String) {
                        serializer.startTag(R.a, "KeyName");
                        ((XmlElement)keyReference).serialize(serializer);
                        serializer.endTag(R.a, "KeyName");
                    }
                }
            }

            return serializer;
        }
    }


    public KeyInfo2 parse(XmlPullParser xpp) throws TokenException {

        try {
            int event;
            event = xpp.getEventType();
            final String elementName = xpp.getName();
            // Reset on each parse, so a reused instance holds only the latest element's
            // references.
            keyReferences = new ArrayList<Object>();
             while (!(event == XmlPullParser.END_TAG &&
                    elementName.equals(xpp.getName()))) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (elementName.equals(xpp.getName())) {
                            String id = xpp.getAttributeValue(null, "Id");
                        } else if ("KeyName".equals(xpp.getName())) {
                            // Entries keep document order. serialize later picks the tag from the
                            // wrapped value's runtime type, String or DerivedKeyInfo, not from the
                            // order.
                            keyReferences.add(new XmlValueElement<>(new QName("http://www.w3.org/2000/09/xmldsig#", "KeyName"), String.class, null).parse(xpp));
                        } else if ("DerivedKey".equals(xpp.getName())) {
                            keyReferences.add(new XmlValueElement<>(new QName("http://www.w3.org/2000/09/xmldsig#", "DerivedKey"), DerivedKeyInfo.class, null).parse(xpp));
                        }
                        break;
                }
                // Ends on the matching end tag without advancing past it.
                event = xpp.next();
            }
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public final XmlElement deserialize(XmlPullParser xpp) throws TokenException {
        return this.parse(xpp);
    }
}
