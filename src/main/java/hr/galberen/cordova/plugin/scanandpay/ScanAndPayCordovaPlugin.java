package hr.galberen.cordova.plugin.scanandpay;

import android.app.Activity;
import android.content.Intent;

import hr.galberen.cordova.plugin.scanandpay.activity.QrCodeScanActivity;
import hr.galberen.cordova.plugin.scanandpay.dialog.DialogResultCallback;
import hr.galberen.cordova.plugin.scanandpay.request.RequestRunnable;
import hr.galberen.cordova.plugin.scanandpay.request.RequestRunnableFactory;
import hr.galberen.cordova.plugin.scanandpay.result.ResultFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * Cordova plugin for scan and pay. An action shows its dialog on the UI thread; the scan activity the dialog asks
 * for answers through {@link #onActivityResult}, which hands it to the result executor of its request code.
 */
public class ScanAndPayCordovaPlugin extends CordovaPlugin implements DialogResultCallback {

  private CallbackContext callbackContext;

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
    RequestRunnable runnable;
    try {
      runnable = RequestRunnableFactory.getScanAndPayRunnable(action, args, callbackContext, cordova.getContext(), cordova, this);
    } catch (Exception e) {
      // no runnable for this action
      return false;
    }
    this.callbackContext = callbackContext;
    cordova.getActivity().runOnUiThread(runnable);
    return true;
  }

  @Override
  public void onScanRequested(int requestCode) {
    cordova.startActivityForResult(this, new Intent(cordova.getActivity(), QrCodeScanActivity.class), requestCode);
  }

  @Override
  public void onDialogDismissed(int requestCode) {
    // a dismissed dialog ends the call as a scan cancelled in the activity does
    onActivityResult(requestCode, Activity.RESULT_FIRST_USER, null);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    try {
      ResultFactory.getResultExecutor(requestCode, resultCode, callbackContext, this, intent).execute();
    } catch (Exception e) {
      callbackContext.error("Unexpected error");
    }
  }
}
