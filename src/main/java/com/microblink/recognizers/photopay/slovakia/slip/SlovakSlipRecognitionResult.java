package com.microblink.recognizers.photopay.slovakia.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.recognizers.photopay.AmountCurrencyResult;

/**
 * Represents result of Slovakian slip recognition.  
 */
public class SlovakSlipRecognitionResult extends AmountCurrencyResult {

    /**
     * Wraps the result at ptr. isOwner and isCopy pass unchanged, in this order, to
     * AmountCurrencyResult, which decides what they mean.
     */
    public SlovakSlipRecognitionResult(long ptr, boolean isOwner, boolean isCopy) {
        super(ptr, isOwner, isCopy);
    }

    /**
     * Gets the recipient name. <br>
     *
     * @return recipients name.
     */
    public String getRecipientName() {
        // Each getter returns the string stored under its key in the result holder. Keys do not
        // always match method names: getAccountNumber reads "Account" and getReferenceNumber reads
        // "Reference".
        return getResultHolder().getString("RecipientName");
    }

    /**
     * Gets the recipient address. <br>
     *
     * @return recipients address.
     */
    public String getRecipientAddress() {
        return getResultHolder().getString("RecipientAddress");
    }

    /**
     * Gets the account number. <br>
     *
     * @return account number.
     */
    public String getAccountNumber() {
        return getResultHolder().getString("Account");
    }

    /**
     * Gets the reference number. <br>
     *
     * @return reference number.
     */
    public String getReferenceNumber() {
        return getResultHolder().getString("Reference");
    }

    /**
     * Gets the constant symbol. <br>
     *
     * @return constant symbol.
     */
    public String getConstantSymbol() {
        return getResultHolder().getString("constantSymbol");
    }

    /**
     * Gets the specific symbol. <br>
     *
     * @return specific symbol.
     */
    public String getSpecificSymbol() {
        return getResultHolder().getString("specificSymbol");
    }

    /**
     * Gets the variable symbol. <br>
     *
     * @return variable symbol.
     */
    public String getVariableSymbol() {
        return getResultHolder().getString("variableSymbol");
    }

    // Parcelable required code
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing of its own because all state sits in the superclass. The Parcel
        // constructor matches this by only calling super(dest).
        super.writeToParcel(dest, flags);
    }

    /**
     * Android finds CREATOR by reflection, which is why the unused warning is suppressed. Without
     * this field the result cannot be read back from a parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SlovakSlipRecognitionResult> CREATOR = new Parcelable.Creator<SlovakSlipRecognitionResult>() {
        @Override
        public SlovakSlipRecognitionResult createFromParcel(Parcel in) {
            return new SlovakSlipRecognitionResult(in);
        }

        @Override
        public SlovakSlipRecognitionResult[] newArray(int size) {
            return new SlovakSlipRecognitionResult[size];
        }
    };

    /**
     * Internal usage only.
     *
     * @param dest an internal usage parameter.
     */
    protected SlovakSlipRecognitionResult(Parcel dest) {
        super(dest);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
