package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * One element of a DSKPP/PSKC message. Elements that are only sent implement serialize, elements
 * that are only received implement parse; the other method of each pair does nothing.
 */
public interface XmlElement {

    /**
     * Writes this element's content (attributes first, then children) into the open element of
     * the serializer.
     *
     * @param serializer Serializer to write to.
     * @return The serializer, or null where the element is not written.
     */
    XmlSerializer serialize(XmlSerializer serializer) throws IOException;

    /**
     * Reads this element from the parser, which must be on its start tag and is left on its end
     * tag.
     *
     * @param parser Parser to read from.
     * @return This element, or null where the element is not read.
     */
    XmlElement parse(XmlPullParser parser) throws TokenException;
}
