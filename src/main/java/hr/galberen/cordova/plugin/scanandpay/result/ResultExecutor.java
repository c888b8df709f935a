/*
 * Base class for result handlers: ResultFactory sets the Intent, result code and callback, and
 * only then may execute be called.
 */
package hr.galberen.cordova.plugin.scanandpay.result;

import android.content.Intent;

import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public abstract class ResultExecutor {

  Intent data;

  int resultCode;

  CallbackContext callbackContext;

  public abstract void execute() throws JSONException, IOException;
}
