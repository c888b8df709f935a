package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Abstract class for elements that should return a status response.
 */
public abstract class StatusResponse implements XmlElement {

    /**
     * Represents the "Status" attribute. String.
     */
    private ErrorCode status;

    public StatusResponse parseStatus(XmlPullParser statusPullParser) throws TokenException {
        // The parser must be positioned on the start tag that carries Status, because attribute
        // lookups are only valid on START_TAG.
        final String statusStr = statusPullParser.getAttributeValue(null, "Status");

        status = ErrorCode.fromMessage(statusStr);

        // Only SUCCESS and CONTINUE let parsing continue. The check compares messages rather than
        // enum identity. Any other status throws TokenException with code 28 and the status
        // message.
        if (!ErrorCode.SUCCESS.message.equals(status.message) && !ErrorCode.CONTINUE.message.equals(status.message)) {
            throw new TokenException(28, status.message);
        }

        statusPullParser.getAttributeValue(null, "Version");
        statusPullParser.getAttributeValue(null, "SessionID");

        return this;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer builder) throws IOException {
        // Parse-only element: serializing yields nothing.
        EnvironmentCheck.getInstance();
        EnvironmentCheck.isDebuggerAttached();
        return null;
    }

    /**
     * Base parsing method.
     *
     * @param builder Parser to read from.
     *
     * @return This instance.
     */
    @Override
    public XmlElement parse(XmlPullParser builder) throws TokenException {
        // Subclasses that override parse must still call parseStatus to keep the status check.
        return parseStatus(builder);
    }

}
