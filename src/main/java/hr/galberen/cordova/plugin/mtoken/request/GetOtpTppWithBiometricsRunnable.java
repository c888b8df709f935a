/*
 * Produces a biometrics-approved OTP that carries extra tag strings taken from args[0]. The JSON
 * array is copied into a List in its original order and passed to MTokenHelper. The result is
 * returned as STATUS, OTP, TOKEN_SERIAL and ERROR_DESC, and the callback resolves only on STATUS
 * "OK".
 */
package hr.galberen.cordova.plugin.mtoken.request;

import hr.galberen.cordova.plugin.mtoken.MTokenDataHolder;
import hr.galberen.cordova.plugin.mtoken.MTokenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOtpTppWithBiometricsRunnable extends RequestRunnable {

    @Override
    public void execute() throws JSONException {
        JSONArray arr = (JSONArray) args.get(0);
        List<String> extraTagsList = new ArrayList<>();
        // A null array is tolerated and leaves the list empty, so the helper always receives a
        // non-null list.
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                extraTagsList.add(arr.getString(i));
            }
        }
        MTokenDataHolder mTokenDataHolder = MTokenHelper.getOtpTppWithBiometrics(extraTagsList);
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
