package hr.telleza.android.keys;

import capacitor.android.plugins.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Class to hold Authentication Data.
 */
public final class AuthenticationData implements XmlElement {

    String clientId;

    MacParameters authenticationCodeMac;

    /**
     * Writes the client id and the authentication code mac, when present.
     *
     * @param input Serializer to write to.
     */
    @Override
    public final XmlSerializer serialize(XmlSerializer input) throws IOException {
        // Absent fields are omitted rather than written empty. ClientID always comes before
        // AuthenticationCodeMac in the output.
        if (clientId != null) {
            input
                    .startTag(R.NAMESPACE, "ClientID")
                    .text(clientId)
                    .endTag(R.NAMESPACE, "ClientID");
        }

        if (authenticationCodeMac != null) {
            input
                    .startTag(R.NAMESPACE, "AuthenticationCodeMac");
            // MacParameters writes its children inside the open AuthenticationCodeMac tag, so the
            // end tag must follow this call to keep the tree balanced.
            authenticationCodeMac.serialize(input);
            input
                    .endTag(R.NAMESPACE, "AuthenticationCodeMac");
        }
        return input;
    }

    @Override
    public final XmlElement parse(XmlPullParser input) {
        // Serialize-only element: parsing yields nothing.
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }
}
