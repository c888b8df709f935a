/*
 * Serializes client info as a critical typed element: the superclass writes its part, then the
 * optional bytes follow as Base64 text in a Data child under R.b.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import capacitor.android.plugins.R;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class ClientInfo extends CriticalTypedElement {
  byte[] data;
  @Override
  public final String getType() {
    return "ns4:ClientInfoType";
  }

  @Override
  public final XmlSerializer serialize(XmlSerializer s) throws IOException {
    super.serialize(s);
    if (data != null) {
      s.startTag(R.b, "Data");
      // NO_WRAP keeps the Base64 text on a single line with no inserted line breaks.
      s.text(Base64.encodeToString(data, Base64.NO_WRAP));
      s.endTag(R.b, "Data");
    }
    return s;
  }
}
