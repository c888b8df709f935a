/*
 * Follows the same flow as the biometric OTP request but calls getOtpWithBiometricsWithPinCheck.
 * One boolean flag from args[0] goes to the helper. Its status, OTP, serial and error text are
 * returned as JSON that resolves the callback only on STATUS "OK".
 */
package hr.galberen.cordova.plugin.mtoken.request;

import hr.galberen.cordova.plugin.mtoken.MTokenDataHolder;
import hr.galberen.cordova.plugin.mtoken.MTokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOtpWithBiometricsWithPinCheckRunnable extends RequestRunnable {

    @Override
    public void execute() throws JSONException {
        // The value must be a JSON boolean; a missing or null value makes the unboxing cast throw,
        // and run() answers "Unexpected error".
        boolean withPinBiometricsAllowedToDeactivate = (Boolean) args.get(0);
        MTokenDataHolder mTokenDataHolder = MTokenHelper.getOtpWithBiometricsWithPinCheck(withPinBiometricsAllowedToDeactivate);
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
