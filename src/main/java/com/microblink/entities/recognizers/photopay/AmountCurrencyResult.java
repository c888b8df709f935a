package com.microblink.entities.recognizers.photopay;

import android.os.Parcel;

import com.microblink.recognizers.BaseRecognitionResult;

import java.math.BigDecimal;

/**
 * Legacy slip result with a payable amount and its currency.
 */
public abstract class AmountCurrencyResult extends BaseRecognitionResult {

    protected AmountCurrencyResult(long nativeContext, boolean isEmpty, boolean isValid) {
        super(nativeContext, isEmpty, isValid);
    }

    protected AmountCurrencyResult(Parcel source) {
        super(source);
    }

    /**
     * @return payable amount in hundredths of the currency unit, 0 if none was read
     */
    public int getAmount() {
        return getResultHolder().getInt("Amount", 0);
    }

    /**
     * @return currency of the amount
     */
    public String getCurrency() {
        return getResultHolder().getString("Currency");
    }

    /**
     * @return payable amount in currency units
     */
    public BigDecimal getParsedAmount() {
        return BigDecimal.valueOf(getAmount(), 2);
    }
}
