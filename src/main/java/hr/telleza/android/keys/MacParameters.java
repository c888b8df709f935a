/*
 * Writes MAC parameters as XML. serialize emits Nonce, IterationCount and Mac child elements in
 * that fixed order and skips any field that is null. The Mac element's content comes from the
 * nested object's own serialize, and parse reads nothing and returns null.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import capacitor.android.plugins.R;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Class to build mac Parameters.
 */
public final class MacParameters implements XmlElement {

    byte[] nonce;

    Integer iterationCount;

    Mac2 mac;

    /**
     * Writes the nonce, iteration count and mac, when present.
     *
     * @param builder Serializer to write to.
     */
    @Override
    public final XmlSerializer serialize(XmlSerializer builder) throws IOException {
        if (nonce != null) {
            // NO_WRAP keeps the Base64 nonce on one line, so the element text has no line breaks.
            builder.startTag(R.NAMESPACE, "Nonce")
                    .text(Base64.encodeToString(nonce, Base64.NO_WRAP))
                    .endTag(R.NAMESPACE, "Nonce");
        }

        if (iterationCount != null) {
            builder.startTag(R.NAMESPACE, "IterationCount")
                    .text(iterationCount.toString())
                    .endTag(R.NAMESPACE, "IterationCount");
        }

        if (mac != null) {
            builder.startTag(R.NAMESPACE, "Mac");
            // The nested mac writes only its content, so the enclosing start and end tags must
            // surround this call.
            mac.serialize(builder);
            builder.endTag(R.NAMESPACE, "Mac");
        }

        return builder;
    }

    @Override
    public final XmlElement parse(XmlPullParser input) throws TokenException {
        // Serialize-only element: parsing yields nothing.
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }
}
