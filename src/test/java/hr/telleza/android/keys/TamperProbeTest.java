package hr.telleza.android.keys;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TamperProbeTest {

    /**
     * Each probe reads its source's value against its own clock: the plain clock value reports its
     * flags, the value the sources give for a passed check (plus three) reports nothing.
     */
    @Test
    public void probesReportOnlyTheirClocksPlainValue() {
        assertEquals(0x000F, new ValueProbe(() -> new OtpClock500().nextValue()).probe(0xFFFF));
        assertEquals(0, new ValueProbe(() -> new OtpClock500().nextValue() + 3).probe(0xFFFF));
        assertEquals(0x00F0, new OtpValidator(() -> new OtpClock600().nextValue()).probe(0xFFFF));
        assertEquals(0, new OtpValidator(() -> new OtpClock600().nextValue() + 3).probe(0xFFFF));
        assertEquals(0x0F00, new DeltaTimeGate(() -> new OtpClock300().nextValue()).probe(0xFFFF));
        assertEquals(0, new DeltaTimeGate(() -> new OtpClock300().nextValue() + 3).probe(0xFFFF));
        assertEquals(0xF000, new MaskedTimeGate(() -> new OtpClock400().nextValue()).probe(0xFFFF));
        assertEquals(0, new MaskedTimeGate(() -> new OtpClock400().nextValue() + 3).probe(0xFFFF));
    }
}
