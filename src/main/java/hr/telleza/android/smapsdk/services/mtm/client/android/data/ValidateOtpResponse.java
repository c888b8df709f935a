/*
 * Holds the outcome of an OTP check as a Boolean. It is copied in clone() and written as one value
 * into a Parcel.
 */
package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;

public final class ValidateOtpResponse implements MtmResponse {
    /**
     * Boxed Boolean, so it can be null when no outcome is set, as well as true or false.
     */
    public Boolean valid;

    //MARK: MtmResponse
    //=-----------------------------------------------------------------------------------------=//

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Builds a new instance instead of calling super.clone(), so CloneNotSupportedException is
        // never thrown.
        ValidateOtpResponse r = new ValidateOtpResponse();
        r.valid = this.valid;
        return r;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Returns a fixed label without the validation result.
        return "ValidateOtpResponse";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Passes the boxed value, null included, as the only value in the Parcel.
        FingerprintAuthenticator.writeObject(parcel, valid);
    }
}
