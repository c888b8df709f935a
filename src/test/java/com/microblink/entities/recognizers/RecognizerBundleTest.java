/*
 * Tests how recognizers and a parser carry their settings and results through an intent that is
 * parcelled and read back. ScanEngineStandIn.read puts field values and a result state into a
 * result's native context, so each test gets a filled result without scanning. Fresh recognizers
 * then take those results through loadFromIntent or consumeResultFrom, and the assertions check
 * them. The fields helper builds the maps of field values.
 */
package com.microblink.entities.recognizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcel;

import com.microblink.engine.ScanEngineStandIn;
import com.microblink.entities.parsers.vin.VinParser;
import com.microblink.entities.recognizers.photopay.croatia.CroatiaBarcodeSlipIdType;
import com.microblink.entities.recognizers.photopay.croatia.CroatiaQrCodePaymentRecognizer;
import com.microblink.entities.recognizers.photopay.hungary.slip.HungarySlipRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(ScanEngineStandIn.Runner.class)
@Config(application = android.app.Application.class)
public class RecognizerBundleTest {

    /** The intent as the scan activity gets it: written to a parcel and read back. */
    private static Intent throughParcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinding to 0 makes createFromParcel read from the start of the written data, and
        // recycle returns the parcel once the copy exists.
        parcel.setDataPosition(0);
        Intent back = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }

    /**
     * Keys sit at even indexes and each value at the next index. An odd-length array throws
     * ArrayIndexOutOfBoundsException on its last key, and a repeated key keeps its later value;
     * fields("iban", x, "amount", 12345) gives two entries.
     */
    private static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    @Test
    public void paymentQrAndLegacySlipResultsTravelThroughIntent() {
        CroatiaQrCodePaymentRecognizer qr = new CroatiaQrCodePaymentRecognizer();
        qr.setSlowerThoroughScan(true);
        HungarySlipRecognizer slip = new HungarySlipRecognizer();
        slip.setReadRecipientName(true);
        // The state is passed as an ordinal: Valid here and Uncertain for the slip are the states
        // the loaded results must report.
        ScanEngineStandIn.read(qr.getResult().getNativeContext(), Recognizer.Result.State.Valid.ordinal(),
                fields("iban", "HR1210010051863000160", "amount", 12345, "currency", "EUR", "slipId", 1));
        ScanEngineStandIn.read(slip.getResult().getNativeContext(), Recognizer.Result.State.Uncertain.ordinal(),
                fields("Account", "11773016-01234567", "Amount", 5000, "RecipientName", "Víz Kft"));
        Intent intent = new Intent();
        new RecognizerBundle(qr, slip).saveToIntent(intent);

        CroatiaQrCodePaymentRecognizer qrBack = new CroatiaQrCodePaymentRecognizer();
        HungarySlipRecognizer slipBack = new HungarySlipRecognizer();
        // The receiving recognizers are new instances of the same kinds, in the same order as the
        // saved bundle.
        new RecognizerBundle(qrBack, slipBack).loadFromIntent(throughParcel(intent));

        assertEquals(Recognizer.Result.State.Valid, qrBack.getResult().getResultState());
        assertEquals("HR1210010051863000160", qrBack.getResult().getIban());
        assertEquals(12345, qrBack.getResult().getAmount());
        assertEquals("EUR", qrBack.getResult().getCurrency());
        // slipId was written as 1 and reads back as the enum constant with ordinal 1.
        assertEquals(CroatiaBarcodeSlipIdType.values()[1], qrBack.getResult().getSlipId());
        assertEquals(Recognizer.Result.State.Uncertain, slipBack.getResult().getResultState());
        assertEquals("11773016-01234567", slipBack.getResult().getAccountNumber());
        assertEquals(5000, slipBack.getResult().getAmount());
        assertEquals("Víz Kft", slipBack.getResult().getRecipientName());
        assertNull(slipBack.getResult().getPayerID());
    }

    @Test
    public void recognizerSettingsTravelWithTheRecognizer() {
        CroatiaQrCodePaymentRecognizer qr = new CroatiaQrCodePaymentRecognizer();
        qr.setSlowerThoroughScan(true);
        HungarySlipRecognizer slip = new HungarySlipRecognizer();
        slip.setReadRecipientName(true);
        Intent intent = new Intent();
        new RecognizerBundle(qr, slip).saveToIntent(intent);

        // The bundle starts with no recognizers, and loading recreates them from the intent; the
        // casts at index 0 and 1 rely on the saved order.
        RecognizerBundle loaded = new RecognizerBundle();
        loaded.loadFromIntent(throughParcel(intent));

        assertEquals(true, ((CroatiaQrCodePaymentRecognizer) loaded.getRecognizers()[0]).isSlowerThoroughScan());
        assertEquals(true, ((HungarySlipRecognizer) loaded.getRecognizers()[1]).shouldReadRecipientName());
        // No result was read in this test, so the recreated slip's state is Empty while its
        // settings still came through.
        assertEquals(Recognizer.Result.State.Empty, ((HungarySlipRecognizer) loaded.getRecognizers()[1]).getResult().getResultState());
    }

    @Test
    public void vinParserResultTravelsThroughIntent() {
        VinParser parser = new VinParser();
        ScanEngineStandIn.read(parser.getResult().getNativeContext(), 0, fields("vin", "WVWZZZ1JZXW000001"));
        Intent intent = new Intent().putExtra("parser", parser);

        Intent back = throughParcel(intent);
        // The extras' class loader must be set before getParcelableExtra so that the VinParser can
        // be unmarshalled from the parcelled extras.
        back.setExtrasClassLoader(VinParser.class.getClassLoader());
        VinParser parserBack = new VinParser();
        parserBack.consumeResultFrom(back.<VinParser>getParcelableExtra("parser"));

        assertEquals("WVWZZZ1JZXW000001", parserBack.getResult().getVin());
        // clearResult resets the result that was consumed, so the vin is null again.
        parserBack.clearResult();
        assertNull(parserBack.getResult().getVin());
    }

    @Test(expected = IllegalArgumentException.class)
    public void resultOfAnotherRecognizerKindIsRefused() {
        // A result taken from a recognizer of another class must throw IllegalArgumentException,
        // and @Test(expected) checks for it.
        new CroatiaQrCodePaymentRecognizer().consumeResultFrom(new HungarySlipRecognizer());
    }
}
