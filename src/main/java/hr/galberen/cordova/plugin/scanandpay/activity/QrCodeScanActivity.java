/*
 * Starts the scanning SDK's payment scan screen and turns its answer into this activity's own
 * result. onCreate builds one recognizer and a bundle wrapping it, and both are kept in fields;
 * onActivityResult loads the scan screen's returned data into that same bundle and then reads the
 * recognizer's result. Whatever the scan screen answers, the activity finishes after that answer.
 * The caller gets RESULT_FIRST_USER in every case, so only the presence of the extra tells a
 * scanned code from a cancelled scan.
 */
package hr.galberen.cordova.plugin.scanandpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.photopay.croatia.CroatiaQrCodePaymentRecognizer;
import com.microblink.results.date.DateResult;
import com.microblink.uisettings.PhotopayUISettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans a Croatian payment QR code on the scanning SDK's payment scan screen and answers its caller with
 * RESULT_FIRST_USER: with the recognizer's fields as a JSON object string under EXTRAS_RECOGNITION_RESULTS, or with
 * no data when nothing was scanned.
 */
public class QrCodeScanActivity extends Activity {

  /**
   * Request code for the scan screen; an answer with any other code is ignored, but the activity
   * still finishes.
   */
  private static final int SCAN_REQUEST_CODE = 1;

  /**
   * Must be the recognizer wrapped by recognizerBundle, because loadFromIntent refills the
   * bundle's recognizers and the result is then read from this object.
   */
  private CroatiaQrCodePaymentRecognizer recognizer;

  private RecognizerBundle recognizerBundle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // leaving before a scan is finished answers as cancelled
    setResult(RESULT_FIRST_USER);

    // Built again on every create, including after a recreation, so onActivityResult always has a
    // bundle to load into.
    recognizer = new CroatiaQrCodePaymentRecognizer();
    recognizerBundle = new RecognizerBundle(recognizer);
    // Only a first create opens the scan screen, so a recreated activity does not open a second
    // one.
    if (savedInstanceState == null) {
      PhotopayUISettings uiSettings = new PhotopayUISettings(recognizerBundle);
      // The UI settings name the scan screen's activity and write the recognizer bundle into its
      // intent.
      Intent intent = new Intent(this, uiSettings.getTargetActivity());
      uiSettings.saveToIntent(intent);
      startActivityForResult(intent, SCAN_REQUEST_CODE);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled scan, another request code or missing data keeps the RESULT_FIRST_USER with no
    // data that onCreate set.
    if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
      // the scan screen hands the recognizers back with their results
      recognizerBundle.loadFromIntent(data);
      CroatiaQrCodePaymentRecognizer.Result result = recognizer.getResult();
      // Only a Valid result is sent back with data; any other state is answered as cancelled.
      if (result.getResultState() == Recognizer.Result.State.Valid) {
        try {
          Intent answer = new Intent();
          answer.putExtra("EXTRAS_RECOGNITION_RESULTS", toJson(result).toString());
          setResult(RESULT_FIRST_USER, answer);
        } catch (JSONException e) {
          // answers as cancelled
        }
      }
    }
    // Runs on every path, including a JSON error, so the caller always gets an answer.
    finish();
  }

  /**
   * Each member is named after its getter; org.json's put removes a name whose value is null, so a
   * field the recognizer leaves null is absent from the object rather than present as null.
   */
  private static JSONObject toJson(CroatiaQrCodePaymentRecognizer.Result result) throws JSONException {
    JSONObject o = new JSONObject();
    o.put("uncertain", result.isUncertain());
    o.put("amount", result.getAmount());
    o.put("currency", result.getCurrency());
    o.put("iban", result.getIban());
    o.put("accountNumber", result.getAccountNumber());
    o.put("bankCode", result.getBankCode());
    o.put("recipientName", result.getRecipientName());
    o.put("recipientAddress", result.getRecipientAddress());
    o.put("recipientDetailedAddress", result.getRecipientDetailedAddress());
    o.put("referenceModel", result.getReferenceModel());
    o.put("reference", result.getReference());
    o.put("purposeCode", result.getPurposeCode());
    o.put("paymentDescriptionCode", result.getPaymentDescriptionCode());
    o.put("paymentDescription", result.getPaymentDescription());
    o.put("slipId", result.getSlipId().name());
    DateResult dueDate = result.getDueDate();
    // With no due date the null value leaves "dueDate" out of the object; otherwise the date text
    // is taken as it was written in the code.
    o.put("dueDate", dueDate == null ? null : dueDate.getOriginalDateString());
    o.put("payerName", result.getPayerName());
    o.put("payerAddress", result.getPayerAddress());
    o.put("payerDetailedAddress", result.getPayerDetailedAddress());
    o.put("payerIban", result.getPayerIban());
    o.put("payerAccountNumber", result.getPayerAccountNumber());
    o.put("payerBankCode", result.getPayerBankCode());
    o.put("payerReferenceModel", result.getPayerReferenceModel());
    o.put("payerReference", result.getPayerReference());
    o.put("optionalData", result.getOptionalData());
    return o;
  }
}
