/*
 * Writes a complete client hello XML document: it opens the document, turns on indented output,
 * binds eight prefixes, then emits a KeyProvClientHello root element under R.b. The superclass
 * writes its part first. Each of the seven capability fields that is non-null is then wrapped in
 * its own element and serialized by that field's object, in a fixed order. A null field is left
 * out entirely.
 */
package hr.telleza.android.keys;

import capacitor.android.plugins.R;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class ClientHello extends VersionedElement {
  AlgorithmList keyTypes;
  AlgorithmList encryptionAlgorithms;
  AlgorithmList macAlgorithms;
  TwoPass protocolVariants;
  KeyPackageFormatList keyPackages;
  AuthenticationData authenticationData;
  ExtensionList extensions;

  @Override
  public final XmlSerializer serialize(XmlSerializer s) throws IOException {
    // This method opens and closes the whole document, so the serializer passed in must not have
    // written anything yet, and it is finished when the method returns.
    s.startDocument("utf-8", null);
    s.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
    // The prefixes are bound before the root start tag, so the serializer declares them on the
    // root element and every child can use them.
    s.setPrefix("ns2", R.a);
    s.setPrefix("ns4", R.b);
    s.setPrefix("ns3", R.c);
    s.setPrefix("ns5", R.d);
    s.setPrefix("ns6", R.e);
    s.setPrefix("ns7", R.f);
    s.setPrefix("ns8", R.g);
    s.setPrefix("xsi", R.h);

    s.startTag(R.b, "KeyProvClientHello");

    // The superclass runs right after the root start tag. If it writes attributes, they must come
    // before any child tag, which is why this call comes first.
    super.serialize(s);

    // The order of the blocks below fixes the order of the child elements in the output.
    if (this.keyTypes != null) {
      s.startTag(R.b, "SupportedKeyTypes");
      this.keyTypes.serialize(s);
      s.endTag(R.b, "SupportedKeyTypes");
    }
    if (this.encryptionAlgorithms != null) {
      s.startTag(R.b, "SupportedEncryptionAlgorithms");
      this.encryptionAlgorithms.serialize(s);
      s.endTag(R.b, "SupportedEncryptionAlgorithms");
    }
    if (this.macAlgorithms != null) {
      s.startTag(R.b, "SupportedMacAlgorithms");
      this.macAlgorithms.serialize(s);
      s.endTag(R.b, "SupportedMacAlgorithms");
    }
    if (this.protocolVariants != null) {
      s.startTag(R.b, "SupportedProtocolVariants");
      this.protocolVariants.serialize(s);
      s.endTag(R.b, "SupportedProtocolVariants");
    }
    if (this.keyPackages != null) {
      s.startTag(R.b, "SupportedKeyPackages");
      this.keyPackages.serialize(s);
      s.endTag(R.b, "SupportedKeyPackages");
    }
    if (this.authenticationData != null) {
      s.startTag(R.b, "AuthenticationData");
      this.authenticationData.serialize(s);
      s.endTag(R.b, "AuthenticationData");
    }
    if (this.extensions != null) {
      s.startTag(R.b, "Extensions");
      this.extensions.serialize(s);
      s.endTag(R.b, "Extensions");
    }

    s.endTag(R.b, "KeyProvClientHello");
    s.endDocument();
    return s;
  }

}
