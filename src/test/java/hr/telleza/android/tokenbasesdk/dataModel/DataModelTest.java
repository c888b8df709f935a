package hr.telleza.android.tokenbasesdk.dataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import hr.telleza.android.keys.AuthType;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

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
}
