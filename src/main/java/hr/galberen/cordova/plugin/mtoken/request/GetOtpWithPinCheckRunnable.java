/*
 * Gets an OTP after a PIN check, using args [pin, boolean flag]. The helper result is copied into
 * STATUS, OTP, TOKEN_SERIAL and ERROR_DESC. The callback resolves only when STATUS is exactly "OK"
 * and otherwise rejects with the same object.
 */
package hr.galberen.cordova.plugin.mtoken.request;

import hr.galberen.cordova.plugin.mtoken.MTokenDataHolder;
import hr.galberen.cordova.plugin.mtoken.MTokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOtpWithPinCheckRunnable extends RequestRunnable {

    @Override
    public void execute() throws JSONException {
        String pin = (String) args.get(0);
        // The flag must be a JSON boolean; null or any other type throws during unboxing and ends
        // as "Unexpected error".
        boolean withBiometricsAllowedForToken = (Boolean) args.get(1);
        MTokenDataHolder mTokenDataHolder = MTokenHelper.getOtpWithPinCheck(pin, withBiometricsAllowedForToken);

        JSONObject returnJson = new JSONObject();
        returnJson.put("STATUS", mTokenDataHolder.getStatus());
        returnJson.put("OTP", mTokenDataHolder.getOtp());
        returnJson.put("TOKEN_SERIAL", mTokenDataHolder.getTokenSerial());
        returnJson.put("ERROR_DESC", mTokenDataHolder.getErrorDesc());
        if ("OK".equals(mTokenDataHolder.getStatus())) {
            callbackContext.success(returnJson);
        } else {
            callbackContext.error(returnJson);
        }
    }
}
