/*
 * Wraps one value of a given class as an XML element. Serializing writes either the nested
 * element's own output or the value's text. Parsing creates a fresh instance of the class and
 * fills it from the parser's current position.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class XmlValueElement<T> implements XmlElement {

    /**
     * Replaced on every parse call, so an earlier value does not survive a later read.
     */
    T value;
    /**
     * Must name a class with an accessible no-argument constructor, because parse instantiates it
     * through newInstance.
     */
    private Class<T> type;

    public XmlValueElement(QName name, Class<T> type, T value) {
        this(name, type, value, (byte) 0);
    }

    private XmlValueElement(QName name, Class<T> type, T value, byte d) {
        // A null type or name throws IllegalArgumentException; a null value is accepted here.
        if (type == null || name == null) {
            throw new IllegalArgumentException();
        }
        this.type = type;
        this.value = value;
    }

    @Override
    public XmlSerializer serialize(final XmlSerializer serializer) throws IOException {
        // No start or end tag is written here; only the nested element's own output or the plain
        // text goes to the serializer.
        if (value instanceof XmlElement) {
            ((XmlElement) value).serialize(serializer);
        } else {
            serializer.text(value.toString());
        }

        return serializer;
    }

    /**
     * Returns this; a failed read reaches the caller.
     */
    @Override
    public XmlElement parse(final XmlPullParser parser) throws TokenException {
        try {
            // The event type is read before anything advances the parser. For String, the text is
            // taken when the parser already sits on TEXT, or else after exactly one next() that
            // lands on TEXT; otherwise the new instance is kept. Types that are neither XmlElement
            // nor String keep the fresh instance without reading.
            int eventType = parser.getEventType();
            value = type.newInstance();
            if (value instanceof XmlElement) {
                ((XmlElement) value).parse(parser);
            } else if (value instanceof String) {
                if (eventType == XmlPullParser.TEXT || parser.next() == XmlPullParser.TEXT) {
                    value = (T) parser.getText();
                }
            }
        } catch (IOException e) {
            // All four checked failures become IllegalStateException wrapping the original cause.
            throw new IllegalStateException(e);
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public static final class Tag {

    }
}
