/*
 * Reports whether biometrics are available for the current token, as
 * DEVICE_HAS_BIOMETRICS_FOR_THIS_TOKEN under STATUS "OK". A TokenException from the check rejects
 * the callback with STATUS "ERROR" and an ERROR_DESC text looked up from the exception's error
 * code.
 */
package hr.galberen.cordova.plugin.mtoken.request;

import capacitor.android.plugins.R;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;
import hr.galberen.cordova.plugin.mtoken.MTokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckIfBiometricsIsAvailableForThisTokenRunnable extends RequestRunnable {

    @Override
    public void execute() throws JSONException {
        try {
            // Takes no arguments, and args is never read.
            boolean biometricsAvailableForThisToken = MTokenHelper.isBiometricsAvailableForThisToken();
            JSONObject returnJson = new JSONObject();
            returnJson.put("STATUS", "OK");
            returnJson.put("DEVICE_HAS_BIOMETRICS_FOR_THIS_TOKEN", biometricsAvailableForThisToken);
            callbackContext.success(returnJson);
        } catch (TokenException tokenException) {
            R.getMessage(tokenException.errorCode);
            JSONObject errorReturnJson = new JSONObject();
            errorReturnJson.put("STATUS", "ERROR");
            errorReturnJson.put("ERROR_DESC", R.getMessage(tokenException.errorCode));
            callbackContext.error(errorReturnJson);
        }
    }
}
