/*
 * Writes a mixed list by type. A String becomes a SupportedKeyProtectionMethod element holding
 * that text, and a KeyInfo is wrapped in a Payload element. Any other kind of object is skipped
 * without output.
 */
package hr.telleza.android.keys;

import capacitor.android.plugins.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class PayloadList implements XmlElement {

  List<Object> payloads;

  @Override
  public final XmlSerializer serialize(XmlSerializer s) throws IOException {
    // A null list is replaced with an empty one before the loop, which would otherwise throw
    // NullPointerException.
    if (this.payloads == null) {
      this.payloads = new ArrayList<>();
    }
    serializePayloadArrayList(s);
    return s;
  }

  private void serializePayloadArrayList(XmlSerializer xmlSerializer) throws IOException {
    for (Object p : payloads) {
      if (p instanceof String) {
        xmlSerializer.startTag(R.b, "SupportedKeyProtectionMethod");
        xmlSerializer.text((String) p);
        xmlSerializer.endTag(R.b, "SupportedKeyProtectionMethod");
      } else if (p instanceof KeyInfo) {
        xmlSerializer.startTag(R.b, "Payload");
        ((KeyInfo) p).serialize(xmlSerializer);
        xmlSerializer.endTag(R.b, "Payload");
      }
    }
  }

  @Override
  public final XmlElement parse(XmlPullParser parser) {
    EnvironmentCheck.getInstance();
    EnvironmentCheck.isDebuggerAttached();
    return null;
  }
}
