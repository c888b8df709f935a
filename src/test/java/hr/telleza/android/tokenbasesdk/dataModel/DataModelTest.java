package hr.telleza.android.tokenbasesdk.dataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import hr.telleza.android.keys.AuthType;
import hr.telleza.android.keys.GeneratedKeyCipher;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataModelTest {

    /** Counters are big-endian numbers that carry on increment; a recycled value answers error 11. */
    @Test
    public void protectedValueCountsAndRefusesUseAfterRecycle() throws Exception {
        ProtectedValue counter = ProtectedValue.fromLong(0x01FFL);
        counter.increment();
        assertEquals(0x0200L, counter.toLong());
        assertEquals(-1, ProtectedValue.fromInt(-1).toInt());
        counter.recycle();
        try {
            counter.toLong();
            fail();
        } catch (TokenException e) {
            assertEquals(11, e.errorCode);
        }
    }

    /** Attributes are found by name; a name is added once (24) and only with its encryption type (25). */
    @Test
    public void attributeSetFindsByNameAndGuardsItsEntries() throws Exception {
        AttributeSet2 set = new AttributeSet2();
        ProtectedValue value = ProtectedValue.fromInt(7);
        set.put(SecureChars.fromString("a").data, value, AuthType.none);
        assertSame(value, set.findValue(SecureChars.fromString("a")));
        try {
            set.put(SecureChars.fromString("a").data, ProtectedValue.fromInt(8), AuthType.none);
            fail();
        } catch (TokenException e) {
            assertEquals(24, e.errorCode);
        }
        try {
            set.put(SecureChars.fromString("b").data, value);
            fail();
        } catch (TokenException e) {
            assertEquals(25, e.errorCode);
        }
    }

    /** A value never prints its plain text, and a replacement that can't be decrypted (-32) keeps the old value. */
    @Test
    public void protectedValueKeepsItsSecret() throws Exception {
        assertFalse(new ProtectedValue("4711".getBytes(StandardCharsets.UTF_8)).toString().contains("4711"));
        ProtectedValue counter = ProtectedValue.fromLong(5L);
        try {
            counter.setEncrypted(new byte[0], new GeneratedKeyCipher(), null);
            fail();
        } catch (TokenException e) {
            assertEquals(-32, e.errorCode);
        }
        assertEquals(5L, counter.toLong());
    }
}
