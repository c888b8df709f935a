package com.microblink.recognizers.photopay.slovenia.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.recognizers.photopay.AmountCurrencyResult;

/**
 * Represents result of Slovenian slip recognition.  
 */
public class SlovenianSlipRecognitionResult extends AmountCurrencyResult {

    /**
     * Wraps the result at nativeContext. isNativeContextOwner and b go unchanged, in this order,
     * to AmountCurrencyResult.
     */
    public SlovenianSlipRecognitionResult(long nativeContext,
            boolean isNativeContextOwner, boolean b) {
        super(nativeContext, isNativeContextOwner, b);
    }

    /**
     * Gets recipient name. <br>
     *
     * @return recipient name
     */
    public String getRecipientName() {
        // Each getter returns the string under its key in the result holder. getReferenceNumber
        // reads the key "Reference"; the other keys repeat the method suffix.
        return getResultHolder().getString("RecipientName");
    }

    /**
     * Gets payment description. <br>
     *
     * @return payment description
     */
    public String getPaymentDescription() {
        return getResultHolder().getString("PaymentDescription");
    }

    /**
     * Gets reference number of the payment. <br>
     *
     * @return reference number
     */
    public String getReferenceNumber() {
        return getResultHolder().getString("Reference");
    }

    /**
     * Gets reference model of the payment. <br>
     *
     * @return reference model
     */
    public String getReferenceModel() {
        return getResultHolder().getString("ReferenceModel");
    }

    /**
     * Gets BIC of the payment. <br>
     *
     * @return BIC
     */
    public String getBIC() {
        return getResultHolder().getString("BIC");
    }

    /**
     * Gets IBAN of the payment. <br>
     *
     * @return IBAN
     */
    public String getIBAN() {
        return getResultHolder().getString("IBAN");
    }

    // Parcelable required code
    public static final Parcelable.Creator<SlovenianSlipRecognitionResult> CREATOR = new Parcelable.Creator<SlovenianSlipRecognitionResult>() {
        // Android calls this through the public CREATOR field. The protected Parcel constructor
        // leaves all reading to the superclass.
        public SlovenianSlipRecognitionResult createFromParcel(Parcel in) {
            return new SlovenianSlipRecognitionResult(in);
        }

        public SlovenianSlipRecognitionResult[] newArray(int size) {
            return new SlovenianSlipRecognitionResult[size];
        }
    };

    /**
     * Internal usage only.
     *
     * @param dest an internal usage parameter.
     */
    protected SlovenianSlipRecognitionResult(Parcel dest) {
        super(dest);
    }
}
