package com.microblink.recognizers.photopay.switzerland.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.recognizers.photopay.AmountCurrencyResult;

/**
 * Represents result of Swiss slip recognition.  
 */
public class SwissSlipRecognitionResult extends AmountCurrencyResult {

    /**
     * All three arguments go unchanged to AmountCurrencyResult.
     */
    public SwissSlipRecognitionResult(long ptr, boolean isOwner, boolean isCopy) {
        super(ptr, isOwner, isCopy);
    }

    /**
     * Gets reference number of the slip. <br>
     *
     * @return reference number
     */
    public String getReferenceNumber() {
        return getResultHolder().getString("Reference");
    }

    /**
     * Gets subscriber number. <br>
     *
     * @return subscriber number.
     */
    public String getSubscriberNumber() {
        return getResultHolder().getString("SubscriberNumber");
    }

    /**
     * Gets the currency code. <br>
     *
     * @return currency code.
     */
    public String getCurrencyCode() {
        // Returns the string under the "CurrencyCode" key as stored; nothing is parsed or checked
        // here.
        return getResultHolder().getString("CurrencyCode");
    }

    // Parcelable required code
    public static final Parcelable.Creator<SwissSlipRecognitionResult> CREATOR = new Parcelable.Creator<SwissSlipRecognitionResult>() {
        // Android calls this through CREATOR. Reading is left entirely to AmountCurrencyResult
        // through the protected constructor.
        public SwissSlipRecognitionResult createFromParcel(Parcel in) {
            return new SwissSlipRecognitionResult(in);
        }

        public SwissSlipRecognitionResult[] newArray(int size) {
            return new SwissSlipRecognitionResult[size];
        }
    };

    /**
     * Internal usage only.
     *
     * @param dest an internal usage parameter.
     */
    protected SwissSlipRecognitionResult(Parcel dest) {
        super(dest);
    }
}
