package hr.galberen.cordova.plugin.scanandpay.dialog;

/**
 * Receives what the user chose in a {@link QrCodeScanDialog}, with the request code the dialog was given.
 */
public interface DialogResultCallback {

  /**
   * The user asked to scan: the callback starts the scan for this request code.
   */
  void onScanRequested(int requestCode);

  /**
   * The dialog closed without a scan (dismiss text, back or a touch outside).
   */
  void onDialogDismissed(int requestCode);
}
