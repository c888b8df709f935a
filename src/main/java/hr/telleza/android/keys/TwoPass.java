/*
 * Wraps a payload list in a TwoPass element under R.b. When the list is null, nothing at all is
 * written, not even an empty element.
 */
package hr.telleza.android.keys;

import capacitor.android.plugins.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class TwoPass implements XmlElement {
  PayloadList twoPassList;

  @Override
  public final XmlSerializer serialize(XmlSerializer s) throws IOException{
    if (this.twoPassList != null) {
      s.startTag(R.b, "TwoPass");
      this.twoPassList.serialize(s);
      s.endTag(R.b, "TwoPass");
    }
    return s;
  }

  @Override
  public final XmlElement parse(XmlPullParser parser) {
    EnvironmentCheck.getInstance();
    EnvironmentCheck.isDebuggerAttached();
    return null;
  }
}
