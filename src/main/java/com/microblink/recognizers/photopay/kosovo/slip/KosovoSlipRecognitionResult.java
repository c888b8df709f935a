/*
 * Reads string fields of a Kosovo payment slip result by fixed key from the result holder
 * inherited from AmountCurrencyResult. An object is built either around a native source pointer or
 * from a Parcel through CREATOR. Parceling adds no fields of its own: both writeToParcel and the
 * Parcel constructor only call the superclass, so what is written and what is read back match.
 */
package com.microblink.recognizers.photopay.kosovo.slip;

import android.os.Parcel;

import com.microblink.entities.recognizers.photopay.AmountCurrencyResult;

public class KosovoSlipRecognitionResult extends AmountCurrencyResult {

    /**
     * Passes the pointer and both dispose flags to the superclass unchanged; this class keeps no
     * extra state.
     */
    public KosovoSlipRecognitionResult(long sourcePtr, boolean shouldAttachDieposeHooks, boolean disposeOnParentDispose) {
        super(sourcePtr, shouldAttachDieposeHooks, disposeOnParentDispose);
    }

    /**
     * Private, so unparceling goes only through CREATOR.
     */
    private KosovoSlipRecognitionResult(Parcel in) {
        super(in);
    }

    /**
     * Get payer account.
     *
     * @return payer account
     */
    public String getPayerAccount() {
        // Each getter here is a single lookup; the key string must match the one the result is
        // stored under, or the field is not found.
        return getResultHolder().getString("PayerAccount");
    }

    /**
     * Get reference number.
     *
     * @return reference number
     */
    public String getReferenceNumber() {
        return getResultHolder().getString("Reference");
    }

    /**
     * Get utility company ID
     *
     * @return utility company ID
     */
    public String getUtilityID() {
        return getResultHolder().getString("UtilityID");
    }


    @Override
    public int describeContents() {
        // Zero tells Android the parceled data holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the superclass data, which is all the private Parcel constructor reads back.
        super.writeToParcel(dest, flags);
    }

    public static final Creator<KosovoSlipRecognitionResult> CREATOR = new Creator<KosovoSlipRecognitionResult>() {
        @Override
        public KosovoSlipRecognitionResult createFromParcel(Parcel in) {
            return new KosovoSlipRecognitionResult(in);
        }

        @Override
        public KosovoSlipRecognitionResult[] newArray(final int size) {
            return new KosovoSlipRecognitionResult[size];
        }
    };
}
