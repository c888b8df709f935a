/*
 * Turns the scan dialog's result Intent into a JSON reply on the Cordova callback. Only result
 * code 1 is handled, and any other code sends no reply at all. With code 1, a null Intent or a
 * missing recognition extra replies {"CANCELLED":true}, and an INVALID_SIGNATURE flag replies with
 * an error. Otherwise the extra is parsed as one JSON object and sent as
 * {"RESULT_LIST":[object],"CANCELLED":false}.
 */
package hr.galberen.cordova.plugin.scanandpay.result;

import hr.galberen.cordova.plugin.mtoken.ExecuteMethod;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQrCodeScanResultExecutor extends ResultExecutor {

  @Override
  public void execute() throws JSONException, IOException {
    if (this.resultCode == 1) {
      ExecuteMethod method = () -> {

        if (data != null) {
          if (data.getBooleanExtra("INVALID_SIGNATURE", false)) {
            this.callbackContext.error("Invalid signature");
          } else {
            String resultString = data.getStringExtra("EXTRAS_RECOGNITION_RESULTS");

            if (resultString != null) {
              JSONArray array = new JSONArray();
              // The extra must hold the text of a JSON object. Malformed or non-object text throws
              // JSONException, which the catch below turns into "Unexpected error".
              array.put(new JSONObject(resultString));

              JSONObject o = new JSONObject();
              o.put("RESULT_LIST", array);
              o.put("CANCELLED", false);
              this.callbackContext.success(o);
            } else {
              JSONObject o = new JSONObject();
              o.put("CANCELLED", true);
              this.callbackContext.success(o);
            }
          }
        } else {
          JSONObject o = new JSONObject();
          o.put("CANCELLED", true);
          this.callbackContext.success(o);
        }
      };

      // Any exception from the reply-building lambda becomes the same generic error reply.
      try {
        method.execute();
      } catch (Exception e) {
        this.callbackContext.error("Unexpected error");
      }
    }
  }
}
