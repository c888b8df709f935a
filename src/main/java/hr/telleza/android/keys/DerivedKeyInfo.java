/*
 * Reads a key-derivation container from its start tag to the matching end tag. A
 * KeyDerivationMethod child is parsed by Pbkdf2KeyDerivation and kept in keyDerivationMethod.
 * CarriedKeyName, MasterKeyName, Recipient, Id and Type children are each read as text through
 * FingerprintAuthenticator.readTextElement. For ReferenceList and unrecognised children the loop
 * only steps through their events, so names inside them are still matched against this list. The
 * nested Pbkdf2KeyDerivation.parse stops on its own end tag, and this loop's next() then resumes
 * after it.
 */
package hr.telleza.android.keys;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DerivedKeyInfo implements XmlElement {

    /**
     * Stays null until a KeyDerivationMethod child is seen. A second such child replaces the
     * first.
     */
    Pbkdf2KeyDerivation  keyDerivationMethod;

    /**
     * The parser must be on this element's start tag.
     */
    public DerivedKeyInfo parse(XmlPullParser xpp) throws TokenException {
        try {
            int event;
            event = xpp.getEventType();
            final String elementName = xpp.getName();

            while (!(event == XmlPullParser.END_TAG &&
                    elementName.equals(xpp.getName()))) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The element's own start tag fails this check and does nothing, because
                        // no attribute of it is read.
                        if (!elementName.equals(xpp.getName())) {
                            if ("KeyDerivationMethod".equals(xpp.getName())) {
                                this.keyDerivationMethod = new Pbkdf2KeyDerivation().parse(xpp);
                            }else if ("ReferenceList".equals(xpp.getName())){
                                // ReferenceList is skipped
                            }else if ("CarriedKeyName".equals(xpp.getName())) {
                                FingerprintAuthenticator.readTextElement("CarriedKeyName", xpp);
                            } else if ("MasterKeyName".equals(xpp.getName())) {
                                FingerprintAuthenticator.readTextElement("MasterKeyName", xpp);
                            }
                            else if ("Recipient".equals(xpp.getName())) {
                                FingerprintAuthenticator.readTextElement("Recipient", xpp);
                            }
                            else if ("Id".equals(xpp.getName())) {
                                FingerprintAuthenticator.readTextElement("Id", xpp);
                            }
                            else if ("Type".equals(xpp.getName())) {
                                FingerprintAuthenticator.readTextElement("Type", xpp);
                            }
                            // This break sits inside the name check, so the opening tag leaves the
                            // switch by falling off its end. That is harmless because no case
                            // follows.
                            break;
                        }
                }
                // Parser sits on the closing tag when the loop ends, ready for the caller to
                // advance.
                event = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // Both checked failures are rethrown unchecked with a message naming the element, so
            // callers get an exception instead of the return value.
            throw new IllegalStateException("Malformed DerivedKeyInfo element", e);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read DerivedKeyInfo element", e);
        }
        return this;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    public final XmlElement deserialize(XmlPullParser xpp) throws TokenException {
        return parse(xpp);
    }
}
