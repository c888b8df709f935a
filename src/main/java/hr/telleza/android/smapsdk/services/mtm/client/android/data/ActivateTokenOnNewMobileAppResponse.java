/*
 * Carries five string values from a token-activation response on a new app. clone() copies each
 * one into a new instance, and writeToParcel flattens them in a fixed order from firstValue to
 * fifthValue.
 */
package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;

public final class ActivateTokenOnNewMobileAppResponse implements MtmResponse {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
    public String fifthValue;

    //MARK: MtmResponse
    //=-----------------------------------------------------------------------------------------=//

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Builds a new object instead of calling super.clone(), so CloneNotSupportedException is
        // never thrown. All five strings are shared with the copy.
        ActivateTokenOnNewMobileAppResponse r = new ActivateTokenOnNewMobileAppResponse();
        r.firstValue = this.firstValue;
        r.secondValue = this.secondValue;
        r.thirdValue = this.thirdValue;
        r.fourthValue = this.fourthValue;
        r.fifthValue = this.fifthValue;
        return r;
    }

    @Override
    public final int describeContents() {
        // Zero tells Android that the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public final String toString() {
        // Returns a fixed label, so none of the five values reaches logs.
        return "ActivateTokenOnNewMobileAppResponse";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Parcel data is read back in the order it was written, so the reader must take these five
        // values in this exact order. Adding a field means adding a write here at the matching
        // position.
        FingerprintAuthenticator.writeObject(parcel, firstValue);
        FingerprintAuthenticator.writeObject(parcel, secondValue);
        FingerprintAuthenticator.writeObject(parcel, thirdValue);
        FingerprintAuthenticator.writeObject(parcel, fourthValue);
        FingerprintAuthenticator.writeObject(parcel, fifthValue);
    }
}
