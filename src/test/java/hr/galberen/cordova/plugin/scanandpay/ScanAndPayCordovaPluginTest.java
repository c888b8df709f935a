/*
 * Sends scanQrCode through the app harness and follows the dialog it opens, the scan screen the
 * dialog starts and the callback the page receives. openDialog posts the action, checks that no
 * callback arrives yet and finds the dialog fragment by its tag. The harness then taps buttons,
 * hands field values to the scan screen's camera view, presses back, or a result is delivered by
 * hand. lastAnswer cuts the JSON array out of the last callback script and returns its first
 * element.
 */
package hr.galberen.cordova.plugin.scanandpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import com.microblink.engine.ScanEngineStandIn;
import com.microblink.results.date.DateResult;

import hr.galberen.cordova.plugin.scanandpay.activity.QrCodeScanActivity;
import hr.galberen.cordova.plugin.scanandpay.dialog.QrCodeScanDialog;
import hr.galberen.myway.AppHarness;
import hr.galberen.myway.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * scanQrCode sent as the web page sends it, through the start command's bridge.
 */
@RunWith(ScanEngineStandIn.Runner.class)
public class ScanAndPayCordovaPluginTest {

  private static final String SERVICE = "ScanAndPayCordovaPlugin";

  /**
   * JUnit creates a new test instance for each test, so each test starts its own app, and its
   * callback numbering begins at 1.
   */
  private final AppHarness app = AppHarness.start();

  @Test
  public void scanQrCodeOpensTheDialogWithTheFourTexts() throws Exception {
    // The four arguments are the title, dismiss, description and instruction texts, in the order
    // the assertions read them.
    View dialog = openDialog("[\"Pay\",\"Not now\",\"Scan a payment QR code\",\"Hold the code in the frame\"]");

    assertEquals("Pay", text(dialog, R.id.qr_code_scan_title));
    assertEquals("Not now", text(dialog, R.id.qr_code_scan_dismiss));
    assertEquals("Scan a payment QR code", text(dialog, R.id.qr_code_scan_description));
    assertEquals("Hold the code in the frame", text(dialog, R.id.qr_code_scan_instructions));
  }

  @Test
  public void scanningAnswersWithTheRecognizedFields() throws Exception {
    openDialog("[\"a\",\"b\",\"c\",\"d\"]");
    app.tap("qr_code_scan_button");
    // the SDK's scan screen is showing; the engine reads a payment QR code in it
    Map<String, Object> read = new HashMap<>();
    read.put("iban", "HR1210010051863000160");
    read.put("amount", 12550);
    read.put("currency", "EUR");
    read.put("recipientName", "Gradska plinara");
    read.put("reference", "2022-12");
    // The due date goes in as a DateResult built from text and must come back in the answer as
    // that same text.
    read.put("dueDate", new DateResult("15.01.2027"));
    app.scan(read);

    JSONObject result = lastAnswer();
    assertFalse(result.getBoolean("CANCELLED"));
    JSONObject fields = result.getJSONArray("RESULT_LIST").getJSONObject(0);
    assertEquals("HR1210010051863000160", fields.getString("iban"));
    assertEquals(12550, fields.getInt("amount"));
    assertEquals("EUR", fields.getString("currency"));
    assertEquals("Gradska plinara", fields.getString("recipientName"));
    assertEquals("2022-12", fields.getString("reference"));
    assertEquals("15.01.2027", fields.getString("dueDate"));
    // payerName was not read, so the answer must have no such key at all, not an empty value.
    assertFalse(fields.has("payerName"));
  }

  @Test
  public void dismissingTheDialogOrLeavingTheScanAnswersCancelled() throws Exception {
    openDialog("[\"a\",\"b\",\"c\",\"d\"]");
    app.tap("qr_code_scan_dismiss");
    // The whole answer is compared as text, so any extra key fails the test.
    assertEquals("{\"CANCELLED\":true}", lastAnswer().toString());

    // the scan screen left without a code
    openDialog("[\"a\",\"b\",\"c\",\"d\"]");
    app.tap("qr_code_scan_button");
    app.back();
    assertEquals("{\"CANCELLED\":true}", lastAnswer().toString());

    // a scan screen's answer that holds no fields
    String previous = app.lastCallback();
    openDialog("[\"a\",\"b\",\"c\",\"d\"]");
    app.tap("qr_code_scan_button");
    // The result is delivered by hand with RESULT_FIRST_USER and an empty intent, as if
    // QrCodeScanActivity had finished, and idle then runs the plugin's handling of it.
    shadowOf(app.activity).receiveResult(new Intent(app.activity, QrCodeScanActivity.class), Activity.RESULT_FIRST_USER, new Intent());
    AppHarness.idle();
    assertNotEquals(previous, app.lastCallback());
    assertEquals("{\"CANCELLED\":true}", lastAnswer().toString());
  }

  private View openDialog(String args) throws Exception {
    // no answer comes before the user acts on the dialog
    assertNull(app.call(SERVICE, "scanQrCode", args, 200));
    // The dialog is a fragment from the framework's android.app FragmentManager, found by its tag.
    QrCodeScanDialog dialog = (QrCodeScanDialog) app.activity.getFragmentManager().findFragmentByTag("PickAndPayScanDialog");
    return dialog.getView();
  }

  /** The payload of the last callback the page received. */
  private JSONObject lastAnswer() throws Exception {
    String js = app.lastCallback();
    // Takes the text from the first '[' through the last ']'; a callback without brackets would
    // throw StringIndexOutOfBoundsException.
    return new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1)).getJSONObject(0);
  }

  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }
}
