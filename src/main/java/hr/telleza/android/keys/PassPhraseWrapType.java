/*
 * Single constant whose URI createRequest adds first to the two-pass payload list.
 */
package hr.telleza.android.keys;

public enum PassPhraseWrapType {

    PASS_PHRASE_WRAP("urn:ietf:params:xml:schema:ietf.params.xml.ns.keyprov:dskpp:passphrase-wrap");
    final String uri;

    PassPhraseWrapType(String uri) {
        this.uri = uri;
    }

}
