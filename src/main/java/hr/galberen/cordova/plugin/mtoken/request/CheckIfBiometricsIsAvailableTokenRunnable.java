/*
 * Reports whether the device offers biometrics, as DEVICE_HAS_BIOMETRICS. Unlike the per-token
 * check, a TokenException is not surfaced as a failure. The callback still succeeds with STATUS
 * "OK" and DEVICE_HAS_BIOMETRICS false, plus ERROR_DESC taken from the error code.
 */
package hr.galberen.cordova.plugin.mtoken.request;

import capacitor.android.plugins.R;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;
import hr.galberen.cordova.plugin.mtoken.MTokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckIfBiometricsIsAvailableTokenRunnable extends RequestRunnable {

    @Override
    public void execute() throws JSONException {
        try {
            boolean biometricsAvailable = MTokenHelper.isBiometricsAvailable();
            JSONObject returnJson = new JSONObject();
            returnJson.put("STATUS", "OK");
            returnJson.put("DEVICE_HAS_BIOMETRICS", biometricsAvailable);
            callbackContext.success(returnJson);
        } catch (TokenException tokenException) {
            R.getMessage(tokenException.errorCode);
            JSONObject errorReturnJson = new JSONObject();
            // A caller that reads only DEVICE_HAS_BIOMETRICS sees false here; ERROR_DESC is the
            // only sign that the check itself threw.
            errorReturnJson.put("DEVICE_HAS_BIOMETRICS", false);
            errorReturnJson.put("STATUS", "OK");
            errorReturnJson.put("ERROR_DESC", R.getMessage(tokenException.errorCode));
            callbackContext.success(errorReturnJson);
        }
    }
}
