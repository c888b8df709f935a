/*
 * Carries four string values from a token-activation response on an existing app. clone() copies
 * them one by one, and writeToParcel flattens them in a fixed order from firstValue to
 * fourthValue.
 */
package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;

public final class ActivateTokenOnExistingMobileAppResponse implements MtmResponse {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;

    //MARK: MtmResponse
    //=-----------------------------------------------------------------------------------------=//

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Builds a new object instead of calling super.clone(), so CloneNotSupportedException is
        // never thrown. All four strings are shared with the copy.
        ActivateTokenOnExistingMobileAppResponse r = new ActivateTokenOnExistingMobileAppResponse();
        r.firstValue = this.firstValue;
        r.secondValue = this.secondValue;
        r.thirdValue = this.thirdValue;
        r.fourthValue = this.fourthValue;
        return r;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Returns a fixed label, so the four values never appear in logs.
        return "ActivateTokenOnExistingMobileAppResponse";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Parcel data is read back in the order it was written, so this order must match the
        // reader's. Moving one line here would shift the other values into the wrong fields.
        FingerprintAuthenticator.writeObject(parcel, firstValue);
        FingerprintAuthenticator.writeObject(parcel, secondValue);
        FingerprintAuthenticator.writeObject(parcel, thirdValue);
        FingerprintAuthenticator.writeObject(parcel, fourthValue);
    }
}
