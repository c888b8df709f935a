package com.microblink.recognizers.photopay.czechia.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.recognizers.photopay.AmountCurrencyResult;

/**
 * Result of the {@link CzechSlipRecognizer}. Contains all data that
 * has been extracted from Czech slip.
 */
public class CzechSlipRecognitionResult extends AmountCurrencyResult {

    /**
     * Creates {@link CzechSlipRecognitionResult} from the native result.
     * You should never call this constructor yourself.
     */
    public CzechSlipRecognitionResult(long ptr, boolean isEmpty, boolean isEncrypted) {
        super(ptr, isEmpty, isEncrypted);
    }

    /**
     * @return Bank account number
     */
    public String getAccountNumber() {
        return getResultHolder().getString("Account");
    }

    /**
     * @return Account prefix
     */
    public String getAccountPrefix() {
        // These keys start lowercase, unlike "Account" and "BankCode". Lookups are case-sensitive,
        // so keep each key exactly as written.
        return getResultHolder().getString("accountPrefix");
    }

    /**
     * @return Payment account bank code
     */
    public String getBankCode() {
        return getResultHolder().getString("BankCode");
    }

    /**
     * @return Constant symbol of payment
     */
    public String getConstantSymbol() {
        return getResultHolder().getString("constantSymbol");
    }

    /**
     * @return Specific symbol of payment
     */
    public String getSpecificSymbol() {
        return getResultHolder().getString("specificSymbol");
    }

    /**
     * @return Variable symbol of payment
     */
    public String getVariableSymbol() {
        return getResultHolder().getString("variableSymbol");
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Delegates entirely to the parent. The parcel constructor must read exactly what the
        // superclass wrote.
        super.writeToParcel(parcel, i);
    }

    protected CzechSlipRecognitionResult(Parcel parcel) {
        super(parcel);
    }

    /**
     * Android requires this static CREATOR to rebuild the result from a Parcel.
     */
    public static final Parcelable.Creator<CzechSlipRecognitionResult> CREATOR = new Parcelable.Creator<CzechSlipRecognitionResult>() {
        @Override
        public CzechSlipRecognitionResult createFromParcel(Parcel parcel) {
            return new CzechSlipRecognitionResult(parcel);
        }

        @Override
        public CzechSlipRecognitionResult[] newArray(int size) {
            return new CzechSlipRecognitionResult[size];
        }
    };
}
