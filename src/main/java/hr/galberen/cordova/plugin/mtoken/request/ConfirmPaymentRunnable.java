/*
 * Confirms a payment using args [array of payment key strings, pin]. Unlike the other token
 * requests, it resolves with no payload and rejects with the plain string "Confirm payment
 * failed". The outcome depends on isConfirmPaymentSuccess rather than on STATUS.
 */
package hr.galberen.cordova.plugin.mtoken.request;

import hr.galberen.cordova.plugin.mtoken.MTokenDataHolder;
import hr.galberen.cordova.plugin.mtoken.MTokenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class ConfirmPaymentRunnable extends RequestRunnable {

    @Override
    public void execute() throws JSONException {
        JSONArray jsonArray = (JSONArray) args.get(0);
        // Keys are copied in order, and an empty array yields a zero-length String[]. A non-string
        // element fails the cast, and run() reports "Unexpected error".
        String[] paymentKeyParam = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            paymentKeyParam[i] = (String) jsonArray.get(i);
        }
        String pin = (String) args.get(1);

        MTokenDataHolder mTokenDataHolder = MTokenHelper.confirmPayment(paymentKeyParam, pin);

        if (!mTokenDataHolder.isConfirmPaymentSuccess()) {
            callbackContext.error("Confirm payment failed");
        } else {
            callbackContext.success();
        }
    }
}
