/*
 * Writes each held extension inside its own Extension element under R.b, and the content of that
 * element is produced by the extension object itself.
 */
package hr.telleza.android.keys;

import capacitor.android.plugins.R;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class ExtensionList implements XmlElement {

  List<CriticalTypedElement> extensions;

  @Override
  public final XmlSerializer serialize(XmlSerializer s) throws IOException {
    // A null list is replaced with an empty one, so serializing writes nothing instead of failing,
    // and the field is non-null afterwards.
    if (this.extensions == null) {
      this.extensions = new ArrayList<>();
    }
    for (CriticalTypedElement e : this.extensions) {
      s.startTag(R.b, "Extension");
      e.serialize(s);
      s.endTag(R.b, "Extension");
    }
    return s;
  }

  @Override
  public final XmlElement parse(XmlPullParser parser) throws TokenException {
    EnvironmentCheck.getInstance();
    EnvironmentCheck.isDebuggerAttached();
    return null;
  }
}
