/*
 * Holds the result string of a mobile PIN change. It is copied in clone() and written as a single
 * value into a Parcel.
 */
package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;

public final class ChangeMobilePinResponse implements MtmResponse {
    public String result;

    //MARK: MtmResponse
    //=-----------------------------------------------------------------------------------------=//

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Builds a new instance instead of calling super.clone(), so CloneNotSupportedException is
        // never thrown. The result string is shared with the copy.
        ChangeMobilePinResponse r = new ChangeMobilePinResponse();
        r.result = this.result;
        return r;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Returns a fixed label, so the result value never appears in logs.
        return "ChangeMobilePinResponse";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Writes only the result field, as the single value of this Parcel.
        FingerprintAuthenticator.writeObject(parcel, result);
    }
}
