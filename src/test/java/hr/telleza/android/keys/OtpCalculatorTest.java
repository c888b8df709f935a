package hr.telleza.android.keys;

import static org.junit.Assert.assertEquals;

import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OtpCalculatorTest {

    private static final byte[] KEY = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);

    private static String hotp(long counter, boolean checkDigit) throws Exception {
        return HotpCalculator.generateHotp(KEY, ProtectedValue.fromLong(counter), ProtectedValue.fromInt(6),
                new ProtectedValue(new byte[]{(byte) (checkDigit ? 1 : 0)}), ProtectedValue.fromInt(-1)).toString();
    }

    /** RFC 4226 appendix D, and the Luhn digit the calculator appends on request. */
    @Test
    public void hotpMatchesRfc4226AndAppendsLuhnDigit() throws Exception {
        assertEquals("755224", hotp(0, false));
        assertEquals("287082", hotp(1, false));
        assertEquals("7552243", hotp(0, true));
    }

    /**
     * The OCRA message is the suite, a zero byte, the BCD counter and the raw question bytes in a
     * 128-byte slot (not RFC 6287's hex question), truncated like HOTP.
     */
    @Test
    public void ocraValueAsTheCalculatorBuildsIt() throws Exception {
        SecureChars question = SecureChars.fromString("00000000");
        assertEquals("713673", OcraCalculator.computeOcra(SecureChars.fromString("OCRA-1:HOTP-SHA1-6:QN08"),
                KEY, null, question, null).toString());
        assertEquals("96819460", OcraCalculator.computeOcra(SecureChars.fromString("OCRA-1:HOTP-SHA1-8:C-QN08"),
                KEY, ProtectedValue.fromLong(1234), question, null).toString());
        // Ten digits keep the whole 31-bit value, padded with zeros.
        assertEquals("0057475197", OcraCalculator.computeOcra(SecureChars.fromString("OCRA-1:HOTP-SHA1-10:QN08"),
                KEY, null, question, null).toString());
    }
}
