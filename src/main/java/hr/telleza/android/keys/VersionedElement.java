package hr.telleza.android.keys;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Abstract class for elements that may be versioned.
 */
public abstract class VersionedElement implements XmlElement {

    /**
     * Represents the "Version" attribute. String.
     */
    String version;

    /**
     * Writes the "Version" attribute.
     *
     * @param builder Serializer to write to.
     */
    @Override
    public XmlSerializer serialize(XmlSerializer builder) throws IOException {
        // Must be called right after startTag and before any text or child element, since
        // XmlSerializer accepts attributes only there.
        builder.attribute("", "Version", version);
        return builder;
    }

    @Override
    public final XmlElement parse(XmlPullParser parser) {
        // Serialize-only element: parsing yields nothing.
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }
}
