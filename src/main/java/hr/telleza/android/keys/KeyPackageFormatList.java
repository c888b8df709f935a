/*
 * Writes a list of key package format names, each as the text of its own KeyPackageFormat element
 * under R.b, in list order.
 */
package hr.telleza.android.keys;

import capacitor.android.plugins.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class KeyPackageFormatList implements XmlElement {
  List<String> keyPackageFormats;
  @Override
  public final XmlSerializer serialize(XmlSerializer s) throws IOException{
    // A null list becomes an empty one, so nothing is written and the field stays non-null
    // afterwards.
    if (this.keyPackageFormats == null) {
      this.keyPackageFormats = new ArrayList<>();
    }
    for (String kpf : keyPackageFormats) {
      s.startTag(R.b, "KeyPackageFormat");
      s.text(kpf);
      s.endTag(R.b, "KeyPackageFormat");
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
