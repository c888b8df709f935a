/*
 * Passes a MAC notification to the token helper and returns the shared four-key result plus
 * MAC_NOTIFICATION_CONTENT from the helper. As with the OTP requests, only STATUS "OK" resolves
 * the callback. Any other status rejects it with the same JSON, content field included.
 */
package hr.galberen.cordova.plugin.mtoken.request;

import hr.galberen.cordova.plugin.mtoken.MTokenDataHolder;
import hr.galberen.cordova.plugin.mtoken.MTokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessMACMessageRunnable extends RequestRunnable {

    @Override
    public void execute() throws JSONException {
        // Args arrive as [type, message], the helper's (paymentChannel, messageBody) order.
        String message = (String) args.get(1);
        String type = (String) args.get(0);
        MTokenDataHolder mTokenDataHolder = MTokenHelper.processMACNotification(type, message);

        JSONObject returnJson = new JSONObject();
        returnJson.put("STATUS", mTokenDataHolder.getStatus());
        returnJson.put("OTP", mTokenDataHolder.getOtp());
        returnJson.put("TOKEN_SERIAL", mTokenDataHolder.getTokenSerial());
        returnJson.put("ERROR_DESC", mTokenDataHolder.getErrorDesc());
        // If the helper returns null content, JSONObject.put drops the key instead of storing a
        // null value.
        returnJson.put("MAC_NOTIFICATION_CONTENT", mTokenDataHolder.getProcessMACNotificationContent());

        if ("OK".equals(mTokenDataHolder.getStatus())) {
            callbackContext.success(returnJson);
        } else {
            callbackContext.error(returnJson);

        }
    }
}
