package com.microblink.recognizers.photopay.belgium.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.recognizers.photopay.AmountCurrencyResult;

/**
 * Result of the {@link BelgianSlipRecognizer}. Contains all data that
 * has been extracted from Belgian slip.
 */
public class BelgianSlipRecognitionResult extends AmountCurrencyResult {

    /**
     * Creates {@link BelgianSlipRecognitionResult} from the native result.
     * You should never call this constructor yourself.
     */
    public BelgianSlipRecognitionResult(long ptr, boolean isEmpty, boolean isEncrypted) {
        super(ptr, isEmpty, isEncrypted);
    }

    /**
     * @return IBAN payment account number
     */
    public String getIBAN() {
        // The key string must match the field name the native result uses exactly, so keep the key
        // unchanged even if the getter is renamed.
        return getResultHolder().getString("IBAN");
    }

    /**
     * @return Recipient's name
     */
    public String getRecipientName() {
        return getResultHolder().getString("RecipientName");
    }

    /**
     * @return Reference number
     */
    public String getReference() {
        return getResultHolder().getString("Reference");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the parent's state is written, so the parcel constructor must read back exactly
        // what the superclass wrote, in the same order.
        super.writeToParcel(parcel, i);
    }

    private BelgianSlipRecognitionResult(Parcel parcel) {
        super(parcel);
    }

    /**
     * Android requires this static CREATOR to rebuild the result from a Parcel.
     */
    public static final Parcelable.Creator<BelgianSlipRecognitionResult> CREATOR = new Parcelable.Creator<BelgianSlipRecognitionResult>() {
        @Override
        public BelgianSlipRecognitionResult createFromParcel(Parcel parcel) {
            return new BelgianSlipRecognitionResult(parcel);
        }

        @Override
        public BelgianSlipRecognitionResult[] newArray(int size) {
            return new BelgianSlipRecognitionResult[size];
        }
    };
}
