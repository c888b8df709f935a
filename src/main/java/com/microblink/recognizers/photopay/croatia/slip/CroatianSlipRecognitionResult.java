package com.microblink.recognizers.photopay.croatia.slip;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.recognizers.photopay.AmountCurrencyResult;
import com.microblink.recognizers.photopay.croatia.CroatianSlipId;

/**
 * Result of the {@link CroatianSlipRecognizer}. Contains all data that
 * has been extracted from Croatian slip.
 */
public class CroatianSlipRecognitionResult extends AmountCurrencyResult {

    /**
     * Creates {@link CroatianSlipRecognitionResult} from the native result.
     * You should never call this constructor yourself.
     */
    public CroatianSlipRecognitionResult(long ptr, boolean isEmpty, boolean isEncrypted) {
        super(ptr, isEmpty, isEncrypted);
    }

    /**
     * @return Account number of recipient
     */
    public String getAccountNumber() {
        // Getter names and keys differ here ("Account", and later "PayerReference" and
        // "Reference"). Lookups are exact and case-sensitive, so the key must match the native
        // field name.
        return getResultHolder().getString("Account");
    }

    /**
     * @return Bank code of recipient
     */
    public String getBankCode() {
        return getResultHolder().getString("BankCode");
    }

    /**
     * @return IBAN payment account number
     */
    public String getIBAN() {
        return getResultHolder().getString("IBAN");
    }

    /**
     * @return Account number of payer
     */
    public String getPayerAccountNumber() {
        return getResultHolder().getString("PayerAccount");
    }

    /**
     * @return Bank code of payer
     */
    public String getPayerBankCode() {
        return getResultHolder().getString("PayerBankCode");
    }

    /**
     * @return IBAN of payer
     */
    public String getPayerIBAN() {
        return getResultHolder().getString("PayerIBAN");
    }

    /**
     * @return Name of payer
     */
    public String getPayerName() {
        return getResultHolder().getString("PayerName");
    }

    /**
     * @return Payment reference model of payer
     */
    public String getPayerReferenceModel() {
        return getResultHolder().getString("PayerReferenceModel");

    }

    /**
     * @return Payment reference number of payer
     */
    public String getPayerReferenceNumber() {
        return getResultHolder().getString("PayerReference");
    }

    /**
     * @return Payment description
     */
    public String getPaymentDescription() {
        return getResultHolder().getString("PaymentDescription");
    }

    /**
     * @return Payment description code
     */
    public String getPaymentDescriptionCode() {
        return getResultHolder().getString("PaymentDescriptionCode");
    }

    /**
     * @return Purpose code
     */
    public String getPurposeCode() {
        return getResultHolder().getString("PurposeCode");
    }

    /**
     * @return Reference model
     */
    public String getReferenceModel() {
        return getResultHolder().getString("ReferenceModel");

    }

    /**
     * @return Payment reference number
     */
    public String getReferenceNumber() {
        return getResultHolder().getString("Reference");
    }

    /**
     * @return ID of slip (one of the 4 versions), or null if unknown
     */
    public CroatianSlipId getSlipID() {
        // Only these four exact, case-sensitive strings map to an id. Any other value, including
        // null, falls through to null because equals is called on the literal. The strings are
        // distinct, so the check order does not matter.
        String slipIdString = getResultHolder().getString("SlipID");
        if ("HUB1 right part".equals(slipIdString)) {
            return CroatianSlipId.HUB1_RIGHT;

        } else if ("HUB1 left part".equals(slipIdString)) {
            return CroatianSlipId.HUB1_LEFT;

        } else if ("HUB3 left part".equals(slipIdString)) {
            return CroatianSlipId.HUB3_LEFT;

        } else if ("HUB3 right part".equals(slipIdString)) {
            return CroatianSlipId.HUB3_RIGHT;

        } else {
            return null;
        }
    }

    /**
     * The parcel constructor has no fields of its own. It relies on the inherited writeToParcel
     * and the parent constructor to round-trip all state.
     */
    protected CroatianSlipRecognitionResult(Parcel in) {
        super(in);
    }

    /**
     * Android requires this static CREATOR to rebuild the result from a Parcel.
     */
    public static final Parcelable.Creator<CroatianSlipRecognitionResult> CREATOR = new Parcelable.Creator<CroatianSlipRecognitionResult>() {
        @Override
        public CroatianSlipRecognitionResult createFromParcel(Parcel in) {
            return new CroatianSlipRecognitionResult(in);
        }

        @Override
        public CroatianSlipRecognitionResult[] newArray(int size) {
            return new CroatianSlipRecognitionResult[size];
        }
    };
}
