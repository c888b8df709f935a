/*
 * Removes biometric protection from the token, passing the PIN in args[0] to the helper. The
 * result is returned in the shared four-key shape, and the callback resolves only when STATUS is
 * "OK".
 */
package hr.galberen.cordova.plugin.mtoken.request;

import hr.galberen.cordova.plugin.mtoken.MTokenDataHolder;
import hr.galberen.cordova.plugin.mtoken.MTokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveTokenBiometricsSecurityRunnable extends RequestRunnable {

    @Override
    public void execute() throws JSONException {
        // A non-string PIN fails the cast, and run() then rejects with "Unexpected error".
        String pin = (String) args.get(0);
        MTokenDataHolder mTokenDataHolder = MTokenHelper.removeTokenBiometricsSecurity(pin);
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
