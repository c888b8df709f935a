package hr.galberen.cordova.plugin.scanandpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.microblink.activity.PhotopayActivity;
import com.microblink.engine.ScanEngineStandIn;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.photopay.croatia.CroatiaQrCodePaymentRecognizer;
import com.microblink.results.date.DateResult;
import com.microblink.uisettings.PhotopayUISettings;

import hr.galberen.cordova.plugin.scanandpay.activity.QrCodeScanActivity;
import hr.galberen.cordova.plugin.scanandpay.dialog.QrCodeScanDialog;
import hr.galberen.myway.AppHarness;
import hr.galberen.myway.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * scanQrCode sent as the web page sends it, through the start command's bridge.
 */
@RunWith(ScanEngineStandIn.Runner.class)
public class ScanAndPayCordovaPluginTest {

  private static final String SERVICE = "ScanAndPayCordovaPlugin";

  private final AppHarness app = AppHarness.start();

  @Test
  public void scanQrCodeOpensTheDialogWithTheFourTexts() throws Exception {
    View dialog = openDialog("[\"Pay\",\"Not now\",\"Scan a payment QR code\",\"Hold the code in the frame\"]");

    assertEquals("Pay", text(dialog, R.id.qr_code_scan_title));
    assertEquals("Not now", text(dialog, R.id.qr_code_scan_dismiss));
    assertEquals("Scan a payment QR code", text(dialog, R.id.qr_code_scan_description));
    assertEquals("Hold the code in the frame", text(dialog, R.id.qr_code_scan_instructions));
  }

  @Test
  public void scanningAnswersWithTheRecognizedFields() throws Exception {
    openDialog("[\"a\",\"b\",\"c\",\"d\"]").findViewById(R.id.qr_code_scan_button).performClick();
    QrCodeScanActivity scan = startScanActivity();

    // the SDK's scan screen starts with the payment QR recognizer; the engine reads a code and the screen
    // answers with its recognizer bundle, as BaseScanActivity does when scanning is done
    ShadowActivity.IntentForResult screen = shadowOf(scan).getNextStartedActivityForResult();
    assertEquals(PhotopayActivity.class.getName(), screen.intent.getComponent().getClassName());
    Robolectric.buildActivity(PhotopayActivity.class, screen.intent).setup();
    RecognizerBundle bundle = new PhotopayUISettings(screen.intent).getRecognizerBundle();
    CroatiaQrCodePaymentRecognizer recognizer = (CroatiaQrCodePaymentRecognizer) bundle.getRecognizers()[0];
    Map<String, Object> read = new HashMap<>();
    read.put("iban", "HR1210010051863000160");
    read.put("amount", 12550);
    read.put("currency", "EUR");
    read.put("recipientName", "Gradska plinara");
    read.put("reference", "2022-12");
    read.put("dueDate", new DateResult(15, 1, 2027, "15.01.2027"));
    ScanEngineStandIn.read(recognizer.getResult().getNativeContext(), 2, read);
    Intent answer = new Intent();
    bundle.saveToIntent(answer);
    shadowOf(scan).receiveResult(screen.intent, Activity.RESULT_OK, answer);

    JSONObject result = returnScanResult(scan);
    assertFalse(result.getBoolean("CANCELLED"));
    JSONObject fields = result.getJSONArray("RESULT_LIST").getJSONObject(0);
    assertEquals("HR1210010051863000160", fields.getString("iban"));
    assertEquals(12550, fields.getInt("amount"));
    assertEquals("EUR", fields.getString("currency"));
    assertEquals("Gradska plinara", fields.getString("recipientName"));
    assertEquals("2022-12", fields.getString("reference"));
    assertEquals("15.01.2027", fields.getString("dueDate"));
    assertFalse(fields.has("payerName"));
  }

  @Test
  public void dismissingTheDialogOrLeavingTheScanAnswersCancelled() throws Exception {
    View dialog = openDialog("[\"a\",\"b\",\"c\",\"d\"]");
    // FontTextView takes no click within half a second of the clock's start (of boot on a device)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    dialog.findViewById(R.id.qr_code_scan_dismiss).performClick();
    AppHarness.idle();
    assertEquals("{\"CANCELLED\":true}", lastAnswer().toString());

    // the scan screen left without a code
    openDialog("[\"a\",\"b\",\"c\",\"d\"]").findViewById(R.id.qr_code_scan_button).performClick();
    QrCodeScanActivity scan = startScanActivity();
    ShadowActivity.IntentForResult screen = shadowOf(scan).getNextStartedActivityForResult();
    shadowOf(scan).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
    assertEquals("{\"CANCELLED\":true}", returnScanResult(scan).toString());
  }

  private View openDialog(String args) throws Exception {
    // no answer comes before the user acts on the dialog
    assertNull(app.call(SERVICE, "scanQrCode", args, 200));
    QrCodeScanDialog dialog = (QrCodeScanDialog) app.activity.getFragmentManager().findFragmentByTag("PickAndPayScanDialog");
    return dialog.getView();
  }

  private QrCodeScanActivity startScanActivity() {
    AppHarness.idle();
    ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
    assertEquals(3, started.requestCode);
    return Robolectric.buildActivity(QrCodeScanActivity.class, started.intent).setup().get();
  }

  private JSONObject returnScanResult(QrCodeScanActivity scan) throws Exception {
    assertTrue(scan.isFinishing());
    shadowOf(app.activity).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    AppHarness.idle();
    return lastAnswer();
  }

  /** The payload of the last callback the page received. */
  private JSONObject lastAnswer() throws Exception {
    String js = ((ShadowWebView) shadowOf(app.bridge.getWebView())).getLastEvaluatedJavascript();
    return new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1)).getJSONObject(0);
  }

  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }
}
