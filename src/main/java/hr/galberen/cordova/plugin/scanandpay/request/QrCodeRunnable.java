/*
 * Handles the scanQrCode action by reading four strings from the call arguments, setting them on a
 * QR scan dialog and showing that dialog on the Cordova activity. Request code 3 is the key
 * ResultFactory uses to send the dialog's result to GetQrCodeScanResultExecutor.
 */
package hr.galberen.cordova.plugin.scanandpay.request;

import hr.galberen.cordova.plugin.scanandpay.dialog.QrCodeScanDialog;

import org.json.JSONException;

public class QrCodeRunnable extends RequestRunnable {

  @Override
  public void execute() throws JSONException {
    // Arguments are positional: 0 is the title, 1 the dismiss label, 2 the description and 3 the
    // instructions. A missing index throws JSONException and a non-string value throws
    // ClassCastException, and RequestRunnable.run turns both into an "Unexpected error" reply.
    String title = (String) args.get(0);
    String dismiss = (String) args.get(1);
    String description = (String) args.get(2);
    String instructions = (String) args.get(3);


    QrCodeScanDialog scanQrCodeDialog = new QrCodeScanDialog();
    scanQrCodeDialog.setTitle(title);
    scanQrCodeDialog.setDissmis(dismiss);
    scanQrCodeDialog.setDescription(description);
    scanQrCodeDialog.setInstructions(instructions);
    // Must match the key 3 registered in ResultFactory, otherwise the result lookup there returns
    // null.
    scanQrCodeDialog.setRequestCode(3);
    // The plugin is registered as the receiver of the dialog's result.
    scanQrCodeDialog.setDialogResultCallback(this.plugin);
    scanQrCodeDialog.show(this.cordova.getActivity().getFragmentManager(), "PickAndPayScanDialog");
  }

}
