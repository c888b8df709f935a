/*
 * Changes the token PIN using args [oldPin, newPin] and reports the outcome in the STATUS, OTP,
 * TOKEN_SERIAL and ERROR_DESC shape shared with the OTP requests. Only a STATUS of exactly "OK"
 * resolves the callback; anything else rejects it with the same object.
 */
package hr.galberen.cordova.plugin.mtoken.request;

import hr.galberen.cordova.plugin.mtoken.MTokenDataHolder;
import hr.galberen.cordova.plugin.mtoken.MTokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePinRunnable extends RequestRunnable {

    @Override
    public void execute() throws JSONException {
        // A non-string argument fails this cast, and run() in RequestRunnable turns that into
        // "Unexpected error".
        String oldPin = (String) args.get(0);
        String newPin = (String) args.get(1);
        MTokenDataHolder mTokenDataHolder = MTokenHelper.changePin(oldPin, newPin);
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
