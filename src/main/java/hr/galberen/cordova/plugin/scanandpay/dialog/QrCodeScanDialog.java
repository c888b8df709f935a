/*
 * Shows a dialog configured through its setters, which must all be called before the view is
 * created because onCreateView reads the texts only once. The dismiss text and the scan button
 * both close the dialog through dismiss; the button first sets scanRequested. onDismiss then makes
 * one callback call with the stored request code. Any other way of closing also reaches onDismiss
 * and is reported as a dismissal, because the flag stays false.
 */
package hr.galberen.cordova.plugin.scanandpay.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hr.galberen.myway.R;

/**
 * Asks the user to scan a payment QR code. Shows the title, description and instructions it was given, a scan
 * button and the dismiss text; when it closes it tells its callback whether the user chose to scan.
 */
public class QrCodeScanDialog extends DialogFragment {

  private String title;

  private String dissmis;

  private String description;

  private String instructions;

  private int requestCode;

  private DialogResultCallback dialogResultCallback;

  /**
   * Set only by the scan button; onDismiss reads it to choose between the two callback methods.
   */
  private boolean scanRequested;

  public void setTitle(String title) {
    this.title = title;
  }

  public void setDissmis(String dissmis) {
    this.dissmis = dissmis;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setInstructions(String instructions) {
    this.instructions = instructions;
  }

  public void setRequestCode(int requestCode) {
    this.requestCode = requestCode;
  }

  public void setDialogResultCallback(DialogResultCallback dialogResultCallback) {
    this.dialogResultCallback = dialogResultCallback;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // the layout carries its own title
    setStyle(STYLE_NO_TITLE, 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_qr_code_scan, container, false);
    ((TextView) view.findViewById(R.id.qr_code_scan_title)).setText(title);
    ((TextView) view.findViewById(R.id.qr_code_scan_description)).setText(description);
    ((TextView) view.findViewById(R.id.qr_code_scan_instructions)).setText(instructions);

    TextView dismissView = view.findViewById(R.id.qr_code_scan_dismiss);
    dismissView.setText(dissmis);
    // Closes without setting scanRequested, so onDismiss reports onDialogDismissed.
    dismissView.setOnClickListener(v -> dismiss());

    view.findViewById(R.id.qr_code_scan_button).setOnClickListener(v -> {
      // Must be set before dismiss, because dismiss leads to onDismiss, which reads the flag.
      scanRequested = true;
      dismiss();
    });
    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // With no callback set, closing the dialog is not reported.
    if (dialogResultCallback == null) {
      return;
    }
    if (scanRequested) {
      dialogResultCallback.onScanRequested(requestCode);
    } else {
      dialogResultCallback.onDialogDismissed(requestCode);
    }
  }
}
