/*
 * Wraps one key info object in a KeyInfo element under R.a and casts the object to XmlElement to
 * write its content. A null object writes nothing.
 */
package hr.telleza.android.keys;

import capacitor.android.plugins.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class KeyInfo implements XmlElement {
  Object keyInfo;

  @Override
  public final XmlSerializer serialize(XmlSerializer serializer) throws IOException{
    // The field is typed Object, so a non-null value that does not implement XmlElement throws
    // ClassCastException after the KeyInfo start tag has already been written.
    if (this.keyInfo != null) {
      serializer.startTag(R.a, "KeyInfo");
      ((XmlElement)this.keyInfo).serialize(serializer);
      serializer.endTag(R.a, "KeyInfo");
    }
    return serializer;
  }

  @Override
  public final XmlElement parse(XmlPullParser parser) {
    EnvironmentCheck.getInstance();
    EnvironmentCheck.isDebuggerAttached();
    return null;
  }
}
