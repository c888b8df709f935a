package hr.telleza.android.keys;

import capacitor.android.plugins.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Class for creating a list of algorithms.
 */
public final class AlgorithmList implements XmlElement {

    List<String> algorithms;

    /**
     * Writes one "Algorithm" element per algorithm.
     *
     * @param builder Serializer to write to.
     */
    @Override
    public final XmlSerializer serialize(XmlSerializer builder) throws IOException {
        // A null list becomes an empty one, so no Algorithm elements are written and the field is
        // non-null afterwards.
        if (algorithms == null) algorithms = new ArrayList<>();
        for (String algorithm : algorithms) {
            // One element is written per entry, in list order, and duplicates are written as they
            // are.
            builder.startTag(R.NAMESPACE, "Algorithm").text(algorithm).endTag(R.NAMESPACE, "Algorithm");
        }
        return builder;
    }

    @Override
    public final XmlElement parse(XmlPullParser input) {
        // Serialize-only element: parsing yields nothing.
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }
}
