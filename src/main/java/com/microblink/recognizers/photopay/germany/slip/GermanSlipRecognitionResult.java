package com.microblink.recognizers.photopay.germany.slip;

import android.os.Parcel;

import com.microblink.entities.recognizers.photopay.AmountCurrencyResult;

/**
 * Result of German slip recognition; every getter reads a string from the result holder by a fixed
 * key, so each key must match the one the holder was filled under.
 */
public class GermanSlipRecognitionResult extends AmountCurrencyResult {

    /**
     * Get account number.
     *
     * @return account number
     */
    public String getAccountNumber() {
        return getResultHolder().getString("Account");
    }

    /**
     * Get bank code (BLZ).
     *
     * @return bank code (BLZ)
     */
    public String getBLZ() {
        return getResultHolder().getString("BankCode");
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
     * Get the payment description.
     *
     * @return payment description
     */
    public String getPaymentDescription() {
        return getResultHolder().getString("PaymentDescription");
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
        // The key is "Reference", not "ReferenceNumber"; the Dutch and Kosovo results read the
        // same key.
        return getResultHolder().getString("Reference");
    }

    public GermanSlipRecognitionResult(long sourcePtr, boolean shouldAttachDieposeHooks, boolean disposeOnParentDispose) {
        super(sourcePtr, shouldAttachDieposeHooks, disposeOnParentDispose);
    }

    /**
     * Rebuilds from a Parcel purely through the base class, since this class adds no fields of its
     * own.
     */
    protected GermanSlipRecognitionResult(Parcel in) {
        super(in);
    }

    public static final Creator<GermanSlipRecognitionResult> CREATOR = new Creator<GermanSlipRecognitionResult>() {
        @Override
        public GermanSlipRecognitionResult createFromParcel(Parcel in) {
            return new GermanSlipRecognitionResult(in);
        }

        @Override
        public GermanSlipRecognitionResult[] newArray(final int size) {
            return new GermanSlipRecognitionResult[size];
        }
    };

}
