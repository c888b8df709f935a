package hr.telleza.android.keys;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps elements that have no class of their own as DOM nodes.
 */
public final class XmlObjectParser {

    private XmlObjectParser() {
    }

    /**
     * Creates an empty, namespace-aware document that owns the nodes built by a Reader.
     */
    public static Document newDocument() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies one element, with its attributes, text and child elements, into a DOM element.
     */
    public static final class Reader {

        /**
         * The parser must be on the element's start tag; it is left on the matching end tag, the
         * way the element classes leave it.
         *
         * @return The element, owned by doc but not attached to it.
         */
        public Element read(XmlPullParser parser, Document doc) throws XmlPullParserException, IOException {
            Element element = createElement(parser, doc);
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                String namespace = parser.getAttributeNamespace(i);
                if (namespace == null || namespace.isEmpty()) {
                    element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                } else {
                    element.setAttributeNS(namespace, parser.getAttributeName(i), parser.getAttributeValue(i));
                }
            }
            int event = parser.next();
            while (event != XmlPullParser.END_TAG) {
                if (event == XmlPullParser.START_TAG) {
                    element.appendChild(read(parser, doc));
                } else if (event == XmlPullParser.TEXT) {
                    element.appendChild(doc.createTextNode(parser.getText()));
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("Unexpected end of document in " + element.getTagName());
                }
                event = parser.next();
            }
            return element;
        }

        private static Element createElement(XmlPullParser parser, Document doc) {
            String namespace = parser.getNamespace();
            if (namespace == null || namespace.isEmpty()) {
                return doc.createElement(parser.getName());
            }
            String prefix = parser.getPrefix();
            return doc.createElementNS(namespace, prefix == null ? parser.getName() : prefix + ":" + parser.getName());
        }
    }
}
