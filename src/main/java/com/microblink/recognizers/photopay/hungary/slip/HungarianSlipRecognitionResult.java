package com.microblink.recognizers.photopay.hungary.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.BaseRecognitionResult;

/**
 * Encapsulates result of Hungarian payment slip recognition.
 */
public class HungarianSlipRecognitionResult extends BaseRecognitionResult {

    /**
     * Gets recipient bank account number.
     *
     * @return string containing the bank account number
     */
    public String getAccountNumber() {
        return getResultHolder().getString("Account");
    }

    /**
     * Gets payable amount.
     *
     * @return int containing payable amount
     */
    public int getAmount() {
        // 0 is passed as the fallback value, so an amount of 0 cannot be told apart from one the
        // holder lacks. Unlike the other slip results here, the amount is an int read by this
        // class rather than inherited from AmountCurrencyResult.
        return getResultHolder().getInt("Amount", 0);
    }

    /**
     * Gets bank code.
     *
     * @return string containing the bank code
     */
    public String getBankCode() {
        return getResultHolder().getString("BankCode");
    }

    /**
     * Gets payable amount currency.
     *
     * @return string containing payable amount currency
     */
    public String getCurrency() {
        return getResultHolder().getString("Currency");
    }

    /**
     * Gets payer bank account number.
     *
     * @return string containing the bank account number
     */
    public String getPayerAccountNumber() {
        // Payer fields use their own keys ("PayerAccount", "PayerBankCode"), distinct from the
        // recipient's "Account" and "BankCode"; mixing them up returns the other party's data.
        return getResultHolder().getString("PayerAccount");
    }

    /**
     * Gets payer bank code.
     *
     * @return string containing the bank code
     */
    public String getPayerBankCode() {
        return getResultHolder().getString("PayerBankCode");
    }

    /**
     * Gets payer identificator.
     *
     * @return string containing the payer identificator
     */
    public String getPayerID() {
        return getResultHolder().getString("PayerID");
    }

    /**
     * Gets recipient name.
     *
     * @return string containing the recipient name
     */
    public String getRecipientName() {
        return getResultHolder().getString("RecipientName");
    }

    /**
     * Construct new Hungarian slip recognition result from native code
     *
     * @param nativeContext
     *            native context where recognition object is held.
     * @param shouldAttachDieposeHooks
     *            indicates if this object should clean itself on native dispose hooks
     * @param disposeOnParentDispose
     *            indicates if this object should clean itself on parent disposal
     */
    public HungarianSlipRecognitionResult(long nativeContext,
                                          boolean shouldAttachDieposeHooks,
                                          boolean disposeOnParentDispose) {
        super(nativeContext, shouldAttachDieposeHooks, disposeOnParentDispose);
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All state is written by the base class and read back by super(in) in the same order, so
        // any field added here must be written after super and read after super(in).
        super.writeToParcel(dest, flags);
    }

    /**
     * Package-private, so outside this package a result is rebuilt from a Parcel only through
     * CREATOR.
     */
    HungarianSlipRecognitionResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<HungarianSlipRecognitionResult> CREATOR = new Parcelable.Creator<HungarianSlipRecognitionResult>() {
        @Override
        public HungarianSlipRecognitionResult createFromParcel(Parcel source) {
            return new HungarianSlipRecognitionResult(source);
        }

        @Override
        public HungarianSlipRecognitionResult[] newArray(int size) {
            return new HungarianSlipRecognitionResult[size];
        }
    };
}
