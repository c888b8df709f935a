/*
 * Holds an access token string from an MTM response, copies it in clone(), and flattens it into a
 * Parcel for passing between Android components.
 */
package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;

public final class AccessTokenResponse implements MtmResponse {
    public String accessToken;

    //MARK: MtmResponse
    //=-----------------------------------------------------------------------------------------=//

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Builds a new instance instead of calling super.clone(), so CloneNotSupportedException is
        // never thrown. The token string is shared with the copy, not duplicated.
        AccessTokenResponse response = new AccessTokenResponse();
        response.accessToken = accessToken;
        return response;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Returns a fixed label, so the token value never appears in logs or debug output.
        return "AccessTokenResponse";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Writes only the token field. Whatever reads this Parcel must read the same single value.
        FingerprintAuthenticator.writeObject(parcel, accessToken);
    }
}
