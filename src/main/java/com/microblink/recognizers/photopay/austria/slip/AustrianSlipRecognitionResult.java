package com.microblink.recognizers.photopay.austria.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.recognizers.photopay.AmountCurrencyResult;

/**
 * Result holding Austrian Slip recognition results
 */
public class AustrianSlipRecognitionResult extends AmountCurrencyResult {
    /**
     * Needed by Parcelable to restore this type; it delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AustrianSlipRecognitionResult> CREATOR = new Parcelable.Creator<AustrianSlipRecognitionResult>() {
        @Override
        public AustrianSlipRecognitionResult createFromParcel(Parcel source) {
            return new AustrianSlipRecognitionResult(source);
        }

        @Override
        public AustrianSlipRecognitionResult[] newArray(int size) {
            return new AustrianSlipRecognitionResult[size];
        }
    };

    /**
     * Both flags are passed to the base result unchanged.
     */
    public AustrianSlipRecognitionResult(long nativeContext, boolean fullRecognition, boolean optimizedParcel) {
        super(nativeContext, fullRecognition, optimizedParcel);
    }

    /**
     * Gets the Austrian Slip IBAN
     *
     * @return the Austrian Slip IBAN
     */
    public String getIBAN() {
        // Each getter reads one fixed key from the result holder, and these key strings must match
        // the names the native side stores.
        return getResultHolder().getString("IBAN");
    }

    /**
     * Gets the Austrian Slip account number
     *
     * @return the Austrian Slip account number
     */
    public String getAccountNumber() {
        return getResultHolder().getString("Account");
    }

    /**
     * Gets the Austrian Slip reference number
     *
     * @return the Austrian Slip reference number
     */
    public String getReferenceNumber() {
        return getResultHolder().getString("Reference");
    }

    /**
     * Gets the Austrian Slip BLZ number
     *
     * @return the Austrian Slip BLZ number
     */
    public String getBLZ() {
        return getResultHolder().getString("BankCode");
    }

    /**
     * Gets the Austrian Slip tax number
     *
     * @return the Austrian Slip tax number
     */
    public String getTaxNumber() {
        return getResultHolder().getString("TaxNumber");
    }

    /**
     * Gets the Austrian Slip customer data
     *
     * @return the Austrian Slip customer data
     */
    public String getCustomerData() {
        return getResultHolder().getString("CustomerData");
    }

    /**
     * Gets the Austrian Slip recipient name
     *
     * @return the Austrian Slip recipient name
     */
    public String getRecipientName() {
        return getResultHolder().getString("RecipientName");
    }

    /**
     * Gets Austrian Slip belegart
     *
     * @return Belegart of the Slip
     */
    public String getBelegNummer() {
        // Reads the "Belegart" key as a string. getBelegart reads a different key, "FormID", as an
        // int.
        return getResultHolder().getString("Belegart");
    }

    /**
     * Gets Belegart in integer format.
     *
     * @return Belegart of the slip, or 0 if not available
     */
    public int getBelegart() {
        // Returns 0 when FormID is missing, so a stored 0 cannot be told apart from an absent
        // value.
        return getResultHolder().getInt("FormID", 0);
    }

    /**
     * Constructor used when restoring from a Parcel
     *
     * @param source
     *          The Parcel to read from
     */
    protected AustrianSlipRecognitionResult(Parcel source) {
        super(source);
    }
}
