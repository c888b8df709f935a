/*
 * Reads Dutch payment slip fields from the result holder inherited from AmountCurrencyResult, one
 * string lookup per getter under a fixed key. An object is created either around a native source
 * pointer with two dispose flags or from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor both defer fully to the superclass, so the parceled form matches the parent's
 * format.
 */
package com.microblink.recognizers.photopay.netherlands.slip;

import android.os.Parcel;

import com.microblink.entities.recognizers.photopay.AmountCurrencyResult;

public class DutchSlipRecognitionResult extends AmountCurrencyResult {

    /**
     * Get account number.
     *
     * @return account number
     */
    public String getAccountNumber() {
        // Account number and IBAN sit under separate keys, so either can be present without the
        // other.
        return getResultHolder().getString("Account");
    }

    /**
     * Get international bank account number (IBAN).
     *
     * @return IBAN representation as string
     */
    public String getIBAN() {
        return getResultHolder().getString("IBAN");
    }

    /**
     * Get recipient name.
     *
     * @return recipient name
     */
    public String getRecipientName() {
        return getResultHolder().getString("RecipientName");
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
     * Forwards the native pointer and the two dispose flags unchanged.
     */
    public DutchSlipRecognitionResult(long sourcePtr, boolean shouldAttachDieposeHooks, boolean disposeOnParentDispose) {
        super(sourcePtr, shouldAttachDieposeHooks, disposeOnParentDispose);
    }

    /**
     * Protected, so subclasses can rebuild from a Parcel; it reads only what the superclass wrote.
     */
    protected DutchSlipRecognitionResult(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields, keeping the written data in step with the Parcel constructor above.
        super.writeToParcel(dest, flags);
    }

    public static final Creator<DutchSlipRecognitionResult> CREATOR = new Creator<DutchSlipRecognitionResult>() {
        @Override
        public DutchSlipRecognitionResult createFromParcel(Parcel in) {
            return new DutchSlipRecognitionResult(in);
        }

        @Override
        public DutchSlipRecognitionResult[] newArray(final int size) {
            return new DutchSlipRecognitionResult[size];
        }
    };
}
