/*
 * Combines four tamper probes into one verdict. Each probe runs once with the same flags, in the
 * order debug, emulator, root, hook, and their codes are ORed together. Bit 1 of any nibble in
 * that combined code triggers the notification callback, and bit 0 of any nibble selects
 * onTampering over onOk. Both transformers receive the set of detected types.
 */
package hr.telleza.android.keys;

import hr.telleza.android.rasp_sdk.detection.callback.DetectedTamperingType;
import hr.telleza.android.rasp_sdk.detection.callback.TamperingNotificationCallback;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.util.HashSet;
import java.util.Set;

public final class TamperDetector2 implements TamperChecker {
    private final TamperProbe debugProbe;
    private final TamperProbe emulatorProbe;
    private final TamperProbe rootProbe;
    private final TamperProbe hookProbe;

    public TamperDetector2(final TamperProbe debugProbe, final TamperProbe emulatorProbe, final TamperProbe rootProbe, final TamperProbe hookProbe) {
        this.debugProbe = debugProbe;
        this.emulatorProbe = emulatorProbe;
        this.rootProbe = rootProbe;
        this.hookProbe = hookProbe;
    }

    /**
     * Each code is tested only within its own nibble: debug 0xf, emulator 0xf0, hook 0xf00 and
     * root 0xf000. Bits a probe sets outside its nibble still count in the combined masks but add
     * no type here.
     */
    private static Set<DetectedTamperingType> toDetectedTypes(final long debugCode, final long emulatorCode, final long rootCode, final long hookCode) {
        final Set<DetectedTamperingType> result = new HashSet<>();
        if (((debugCode) & (0xf)) > 0)
            result.add(DetectedTamperingType.DEBUGGING);
        if (((emulatorCode) & (0xf0)) > 0)
            result.add(DetectedTamperingType.EMULATOR);
        if (((rootCode) & (0xf000)) > 0)
            result.add(DetectedTamperingType.ROOT);
        if (((hookCode) & (0xf00)) > 0)
            result.add(DetectedTamperingType.HOOK);
        return result;
    }

    @Override
    public final <R> R checkTampering(final TamperingNotificationCallback tamperingNotificationCallback, final int flags, final Transformer<Set<DetectedTamperingType>, R> onOk, final Transformer<Set<DetectedTamperingType>, R> onTampering) throws TokenException {
        final long debugCode = debugProbe.probe(flags);
        final long emulatorCode = emulatorProbe.probe(flags);
        final long rootCode = rootProbe.probe(flags);
        final long hookCode = hookProbe.probe(flags);


        final long totalCode = debugCode | emulatorCode | rootCode | hookCode;

        // The callback runs before either transformer, and only when it is non-null.
        if ((totalCode & 0x2222L) > 0 && tamperingNotificationCallback != null) {
            // отреагируем вначале
            final Set<DetectedTamperingType> invalidCauses = toDetectedTypes(debugCode, emulatorCode, rootCode, hookCode);
            tamperingNotificationCallback.onTamperingDetected(invalidCauses);

        }

        // For example, emulatorCode 0x40 falls in the emulator nibble but matches neither mask, so
        // onOk gets {EMULATOR}. By contrast, debugCode 0x10 matches 0x1111 but not 0xf, so
        // onTampering gets an empty set.
        if ((totalCode & 0x1111L) > 0) {
            return onTampering.transform(toDetectedTypes(debugCode, emulatorCode, rootCode, hookCode));
        } else {
            final Set<DetectedTamperingType> validCauses = toDetectedTypes(debugCode, emulatorCode, rootCode, hookCode);
            return onOk.transform(validCauses);
        }
    }
}
