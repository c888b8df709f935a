/*
 * Parses a dot-separated token into a list of messages, a map of claims and an optional type, and
 * keeps the raw token so it can be rebuilt from a Parcel. parse() is called from the superclass
 * constructor. Segment 1 is decoded as the payload JSON and segment 0 as the header JSON, both
 * URL-safe Base64 read with the inherited charset. Any JSON, Base64, index or TokenException
 * failure is swallowed, so a bad token leaves some or all fields null rather than throwing.
 */
package hr.telleza.android.notificationsdk.payload;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MACNotificationPayload extends NotificationPayload {
    /**
     * Used by Android to rebuild instances from a Parcel: PayloadCreator calls the package-private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<MACNotificationPayload> CREATOR = new PayloadCreator();
    public HashMap claims;
    public String[] messages;
    public String type;

    /**
     * constructor for Parcel
     * @param parcel
     */
    private MACNotificationPayload(Parcel parcel) {
        // Reads the single string that writeToParcel wrote and parses it again through the
        // superclass constructor.
        super(parcel.readString());
    }

    /**
     * constructor for Parcellable Creator
     * @param parcel
     * @param parcellableCreatorByte
     */

    MACNotificationPayload(Parcel parcel, byte parcellableCreatorByte) {
       // Package-private so PayloadCreator, in the same package, can reach the private Parcel
       // constructor.
       this(parcel);
    }

    /**
     * constructor allowing us to construct object
     * @param message
     */

    public MACNotificationPayload(String message) {
        // parse() runs inside the super constructor, before this class's field initialisers would
        // run. The fields here have none, so the values set by parse() survive. Adding an
        // initialiser would overwrite them.
        super(message);
    }

    /**
     * parse data from token and assign them into fields
     * @param token
     */

    @Override
    protected final void parse(String token) {
        // A null token leaves every field null, including token, so writeToParcel writes null.
        if (token == null) {
            return;
        }
        try {
            // Index 1 is decoded as the payload and index 0 as the header.
            String[] split = token.split("[.]");
            // A token with no dot, such as "abc", splits into one element. split[1] then throws
            // ArrayIndexOutOfBoundsException, which the catch below swallows.
            JSONObject payloadJsonObj = new JSONObject(new String(Base64.decode(split[1], Base64.URL_SAFE),
                    Charset.forName(charsetName)));
            JSONObject headerJObj = new JSONObject(new String(Base64.decode(split[0], Base64.URL_SAFE),
                    Charset.forName(charsetName)));
            // The payload must contain an "m" array. If it is missing, getJSONArray throws and no
            // field is set.
            JSONArray jArray = payloadJsonObj.getJSONArray("m");
            String[] strArr = new String[jArray.length()];

            for (int i = 0; i < jArray.length(); i++) {
                strArr[i] = jArray.getString(i);
            }
            JSONObject jSONObject = payloadJsonObj.getJSONObject("c");
            HashMap hashMap = new HashMap();
            Iterator<String> keys = jSONObject.keys();

            while (keys.hasNext()) {
                String str = keys.next();
                try {
                    // Values are kept as org.json objects, such as nested JSONObject, JSONArray,
                    // Number or Boolean, not converted to plain Java collections.
                    hashMap.put(str, jSONObject.get(str));
                } catch (JSONException e) {
                    throw new TokenException(-1);
                }
            }
            // "t" is optional in the payload, and type stays null when it is absent.
            if (payloadJsonObj.has("t")) {
                type = payloadJsonObj.getString("t");
            }
            // The header's "t" value is not kept, but it must be present. Without it, getString
            // throws before claims and messages are assigned, although type may already be set.
            headerJObj.getString("t");
            claims = hashMap;
            messages = strArr;
            // If the header lacks "v", claims and messages are set but token stays null, so a
            // parcelled copy carries no token.
            headerJObj.getString("v");
            this.token = token;
        } catch (TokenException | JSONException | IllegalArgumentException
                | ArrayIndexOutOfBoundsException e) {}
    }
}
