/*
 * Base class for plugin actions that run as a Runnable. RequestRunnableFactory fills the four
 * package-private fields, and then run calls the subclass's execute. If execute throws anything,
 * run replies on the callback with "Unexpected error".
 */
package hr.galberen.cordova.plugin.scanandpay.request;

import hr.galberen.cordova.plugin.mtoken.ExecuteMethod;
import hr.galberen.cordova.plugin.scanandpay.ScanAndPayCordovaPlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class RequestRunnable implements Runnable {

  CordovaInterface cordova;

  JSONArray args;

  CallbackContext callbackContext;

  ScanAndPayCordovaPlugin plugin;

  @Override
  public void run() {
    ExecuteMethod method = this::execute;

    try {
      method.execute();
    } catch (Exception e) {
      // Only the generic message reaches the caller, and the exception itself is dropped.
      this.callbackContext.error("Unexpected error");
    }
  }

  public abstract void execute() throws JSONException;

}
