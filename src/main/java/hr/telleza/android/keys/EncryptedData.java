/*
 * The concrete EncryptedType for EncryptedData elements. Every read path delegates to the shared
 * EncryptedType parsing loop.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import org.xmlpull.v1.XmlPullParser;

public final class EncryptedData extends EncryptedType {

    public EncryptedData readEncryptedData(XmlPullParser parser) throws TokenException {
        // The cast holds because readEncryptedType returns this, which is an EncryptedData here.
        return (EncryptedData) super.readEncryptedType(parser);
    }

    @Override
    public XmlElement parse(XmlPullParser parser) throws TokenException {
        return super.readEncryptedType(parser);
    }

    @Override
    public EncryptedType readEncryptedType(XmlPullParser parser) throws TokenException {
        return super.readEncryptedType(parser);
    }
}
