/*
 * Chooses a ResultExecutor subclass by the request code of the finished request, creates it by
 * reflection and sets its result code, Intent and callback. Only request code 3 is registered. Any
 * other code makes the lookup return null, and newInstance then throws NullPointerException.
 */
package hr.galberen.cordova.plugin.scanandpay.result;

import android.content.Intent;

import hr.galberen.cordova.plugin.scanandpay.ScanAndPayCordovaPlugin;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;

public final class ResultFactory {

  private static final Map<Integer, Class<? extends ResultExecutor>> actionToResultExecutor = new HashMap<>();

  static {
    actionToResultExecutor.put(3, GetQrCodeScanResultExecutor.class);
  }

  public static ResultExecutor getResultExecutor(int requestCode, int resultCode, CallbackContext callbackContext, ScanAndPayCordovaPlugin plugin, Intent data) throws IllegalAccessException, InstantiationException {
    // Each call gets a new executor, so results never share state between calls.
    ResultExecutor executor = actionToResultExecutor.get(requestCode).newInstance();
    executor.resultCode = resultCode;
    executor.data = data;
    executor.callbackContext = callbackContext;
    return executor;
  }
}
