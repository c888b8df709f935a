/*
 * Enables biometric protection for the token using the string in args[0]. It then reports STATUS,
 * OTP, TOKEN_SERIAL and ERROR_DESC, and the callback resolves only on STATUS "OK".
 */
package hr.galberen.cordova.plugin.mtoken.request;

import hr.galberen.cordova.plugin.mtoken.MTokenDataHolder;
import hr.galberen.cordova.plugin.mtoken.MTokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureTokenWithBiometricsRunnable extends RequestRunnable {

    @Override
    public void execute() throws JSONException {
        // getString throws JSONException when index 0 is missing, and run() turns that into
        // "Unexpected error".
        MTokenDataHolder mTokenDataHolder = MTokenHelper.secureTokenWithBiometrics(args.getString(0));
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
