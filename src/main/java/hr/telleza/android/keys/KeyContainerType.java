/*
 * Single constant whose URI createRequest lists as the only accepted key package format.
 */
package hr.telleza.android.keys;

public enum KeyContainerType {
    PSKC("urn:ietf:params:xml:ns:ietf.params.xml.ns.keyprov:dskpp:pskc-key-container");
    final String uri;

    KeyContainerType(String uri) {
        this.uri = uri;
    }

}
