/*
 * Replaces any token on the device with a newly activated one and returns its first OTP to the
 * JavaScript caller. An existing token is deleted before activation. A TokenException during that
 * deletion ends the request with an ERROR result, so activation never runs. The activation result
 * is copied into a four-key JSON object, and the callback is resolved or rejected according to its
 * STATUS.
 */
package hr.galberen.cordova.plugin.mtoken.request;

import capacitor.android.plugins.R;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;
import hr.galberen.cordova.plugin.mtoken.MTokenDataHolder;
import hr.galberen.cordova.plugin.mtoken.MTokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateAndGetOtpRunnable extends RequestRunnable {

    @Override
    public void execute() throws JSONException {
        String otpRequest = (String) args.get(0);
        // The PIN goes through toString rather than a cast, so a numeric PIN such as 1234 arrives
        // as "1234".
        String pin = args.get(1).toString();
        String serialNumber = (String) args.get(2);

        try {
            // Deletion runs only when a token exists, and it must finish before activateAndGetOtp
            // below is reached.
            if (MTokenHelper.hasToken(context)) {
                MTokenHelper.deleteToken(serialNumber);
            }
        } catch (TokenException tokenException) {
            R.getMessage(tokenException.errorCode);
            JSONObject errorReturnJson = new JSONObject();
            errorReturnJson.put("STATUS", "ERROR");
            errorReturnJson.put("ERROR_DESC", R.getMessage(tokenException.errorCode));
            callbackContext.error(errorReturnJson);
            return;
        }
        MTokenDataHolder mTokenDataHolder = MTokenHelper.activateAndGetOtp(otpRequest, pin, serialNumber);
        JSONObject returnJson = new JSONObject();
        returnJson.put("STATUS", mTokenDataHolder.getStatus());
        returnJson.put("OTP", mTokenDataHolder.getOtp());
        returnJson.put("TOKEN_SERIAL", mTokenDataHolder.getTokenSerial());
        returnJson.put("ERROR_DESC", mTokenDataHolder.getErrorDesc());
        // "OK".equals is null-safe, so a null status or any other value rejects the callback with
        // the same JSON.
        if ("OK".equals(mTokenDataHolder.getStatus())) {
            callbackContext.success(returnJson);
        } else {
            callbackContext.error(returnJson);
        }
    }
}
