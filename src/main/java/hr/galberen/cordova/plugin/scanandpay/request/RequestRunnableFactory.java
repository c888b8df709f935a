/*
 * Maps a Cordova action name to a RequestRunnable subclass, creates a new instance by reflection
 * and gives it the call's arguments, callback, Cordova interface and plugin. Only "scanQrCode" is
 * registered. For any other action the map lookup returns null, and calling newInstance on it
 * throws NullPointerException.
 */
package hr.galberen.cordova.plugin.scanandpay.request;

import android.content.Context;

import hr.galberen.cordova.plugin.scanandpay.ScanAndPayCordovaPlugin;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

public final class RequestRunnableFactory {

  private static final Map<String, Class<? extends RequestRunnable>> actionToRunnable = new HashMap<>();

  static {
    actionToRunnable.put("scanQrCode", QrCodeRunnable.class);
  }

  public static RequestRunnable getScanAndPayRunnable(String action, JSONArray args, CallbackContext callbackContext, Context context, CordovaInterface cordova, ScanAndPayCordovaPlugin plugin) throws IllegalAccessException, InstantiationException {
    // newInstance needs an accessible no-argument constructor, so the fields are assigned after
    // construction rather than passed in.
    RequestRunnable runnable = actionToRunnable.get(action).newInstance();
    runnable.args = args;
    runnable.callbackContext = callbackContext;
    runnable.cordova = cordova;
    runnable.plugin = plugin;

    return runnable;
  }
}
