/*
 * Exposes the fields read from a UK payment slip (account, reference, sorting code and transaction
 * code) on top of the amount and currency inherited from AmountCurrencyResult. Each getter looks
 * its value up by key in the inherited result holder, and the class can be passed through a
 * Parcel.
 */
package com.microblink.recognizers.photopay.uk.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.recognizers.photopay.AmountCurrencyResult;

public class UnitedKingdomSlipRecognitionResult extends AmountCurrencyResult {

    /**
     * Passes the native handle and the ownership flag straight to the parent; this class keeps no
     * fields of its own.
     */
    public UnitedKingdomSlipRecognitionResult(final long nativeContext, final boolean isOwner, final boolean restrictedInputImageObtainabilityToScanningOnly) {
        super(nativeContext, isOwner, restrictedInputImageObtainabilityToScanningOnly);
    }

    public String getAccountNumber() {
        return getResultHolder().getString("Account");
    }

    public String getReferenceNumber() {
        return getResultHolder().getString("Reference");
    }

    public String getSortingCode() {
        return getResultHolder().getString("SortingCode");
    }

    public int getTransactionCode() {
        return getResultHolder().getInt("TransactionCode", 0);
    }

    // Parcelable boilerplate

    private UnitedKingdomSlipRecognitionResult(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the parent's state is written, which matches the private Parcel constructor that
        // only calls super(in).
        super.writeToParcel(out, flags);
    }

    public static final Parcelable.Creator<UnitedKingdomSlipRecognitionResult> CREATOR = new Parcelable.Creator<UnitedKingdomSlipRecognitionResult>() {
        @Override
        public UnitedKingdomSlipRecognitionResult createFromParcel(Parcel source) {
            return new UnitedKingdomSlipRecognitionResult(source);
        }

        @Override
        public UnitedKingdomSlipRecognitionResult[] newArray(int size) {
            return new UnitedKingdomSlipRecognitionResult[size];
        }
    };
}
