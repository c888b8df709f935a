/*
 * Produces one-time codes for slots held in a CardProfile. encrypt finds the slot for the read
 * mode and password and builds an HOTP code from either a time step or a stored counter. decrypt
 * finds the slot for the sign mode and PIN, joins the challenge parts, and builds an OCRA code
 * with an optional time step. When the slot's settings call for it, both methods advance the
 * stored counter after the code is made. reset overwrites stored keys with random bytes, and every
 * value is looked up in a slot through the ExtraKeys, StaticKeys and AlgorithmIds identifiers.
 */
package hr.telleza.android.keys;

import hr.telleza.android.keys.ServerConfig.AlgorithmIds;
import hr.telleza.android.keys.ServerConfig.ExtraKeys;
import hr.telleza.android.keys.ServerConfig.StaticKeys;
import hr.telleza.android.tokenbasesdk.dataModel.AttributeSet2;
import hr.telleza.android.tokenbasesdk.dataModel.CardProfile;
import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.SecureNumber;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Objects;
import java.util.Random;

/**
 * Reads token data from the CardProfile store and calculates HOTP and OCRA values.
 *
 */
public final class OtpGenerator implements TokenProcessor {

    /**
     * The single source of slots for every operation, set once in the constructor.
     */
    private CardProfile store;

    public OtpGenerator(CardProfile store) {
        this.store = store;
    }

    @Override
    public final SecureChars encrypt(SecureChars password) throws TokenException {

        AttributeSet2 xtoken = store.findSlot(AlgorithmIds.modeRead, password);
        long now = System.currentTimeMillis();
        // The value under aesKey selects the counter source: if it equals StaticKeys.key the
        // counter is time-based, otherwise the stored rc4Key counter is used.
        ProtectedValue usageTime = ExtraKeys.aesKey != null && ExtraKeys.aesKey.data != null ? xtoken.findValue(ExtraKeys.aesKey.data) : null;

        ProtectedValue counter;
        // The time-based counter is whole seconds divided by the slot's blowfishKey step, or by 60
        // when none is stored. For example, now = 125000 ms gives 125 / 60 = 2.
        if (usageTime.equals(StaticKeys.key.data))
            counter = ProtectedValue.fromLong((now / 1000L) / (xtoken.findValue(ExtraKeys.blowfishKey.data) != null ? xtoken.findValue(ExtraKeys.blowfishKey.data).toLong() : 60L));
        else {
            counter = xtoken.findValue(ExtraKeys.rc4Key.data);
        }

        byte[] key = (ExtraKeys.rsaKey != null && ExtraKeys.rsaKey.data != null ? xtoken.findValue(ExtraKeys.rsaKey.data) : null).process(IdentityCipher.getInstance(), null);

        // The arguments follow generateHotp's order: the digit count comes from hmacSeed, the
        // check-digit flag from nonceSeed and the truncation offset from padSeed.
        SecureChars result = HotpCalculator.generateHotp(key, counter,
                ExtraKeys.hmacSeed != null && ExtraKeys.hmacSeed.data != null ? xtoken.findValue(ExtraKeys.hmacSeed.data) : null,
                ExtraKeys.nonceSeed != null && ExtraKeys.nonceSeed.data != null ? xtoken.findValue(ExtraKeys.nonceSeed.data) : null,
                ExtraKeys.padSeed != null && ExtraKeys.padSeed.data != null ? xtoken.findValue(ExtraKeys.padSeed.data) : null);
        // When the aesKey value equals StaticKeys.iv, the counter is advanced and stored only
        // after the code is made. This call therefore uses the old value and the next call the new
        // one.
        if ((ExtraKeys.aesKey != null && ExtraKeys.aesKey.data != null ? xtoken.findValue(ExtraKeys.aesKey.data) : null).equals(StaticKeys.iv.data)) {
            counter.increment();
            xtoken.putEntry(ExtraKeys.rc4Key.data, counter, null, true);
        }
        return result;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final SecureChars decrypt(SecureChars[] data, SecureChars PIN) throws TokenException {
        ProtectedValue modeSign = AlgorithmIds.modeSign;

        AttributeSet2 xtoken = store.findSlot(modeSign, PIN);
        if (xtoken == null) {
            throw new NullPointerException("No such application (TAC)");
        }

        if (data == null || data.length == 0) {
            throw new NullPointerException("Invalid number of MAC data");
        }

        SecureChars suite = new SecureChars(xtoken.findValue(ExtraKeys.wrapKey.data)).toLowerCase();
        // The suite part after the first colon must contain a q, and the two characters two past
        // it, such as 08 in qn08, give the length limit for each data item.
        SecureChars ocraSuite = suite.substring(suite.indexOf(':') + 1, suite.length());

        int offset = 0;

        offset = ocraSuite.indexOf('q', offset);
        if (offset == -1) {
            throw new RuntimeException("Mandatory Q missing in OCRA suite");
        }

        offset += 2;
        SecureNumber secureNumber = new SecureNumber(ocraSuite.substring(offset, offset + 2));
        int maxExpectedQuestionLength = secureNumber.toInt();

        SecureChars hexData = new SecureChars();
        for (int i = 0; i < data.length; i++) {
            if (data[i] == null) {
                throw new NullPointerException("MAC data is null");
            }

            // The limit applies to each item on its own, not to the joined text, so two
            // 8-character parts both pass a limit of 8.
            if (data[i].length() > maxExpectedQuestionLength) {
                throw new NullPointerException("Invalid MAC data length");
            }

            hexData = hexData.concat(data[i], true);
        }

        SecureChars suiteForBool = new SecureChars(xtoken.findValue(ExtraKeys.wrapKey.data));
        // Counter and time use are decided by a c or a t appearing anywhere after the first colon.
        boolean counterEnabled = suiteForBool.substring(suiteForBool.indexOf(':') + 1, suiteForBool.length()).toLowerCase().indexOf('c', 0) != -1;

        SecureChars suiteForBool2 = new SecureChars(xtoken.findValue(ExtraKeys.wrapKey.data));
        boolean timestampEnabled = suiteForBool2.substring(suiteForBool2.indexOf(':') + 1, suiteForBool2.length()).toLowerCase().indexOf('t', 0) != -1;
        long now = System.currentTimeMillis();
        long tt = 0L;

        if (timestampEnabled) {
            int ttSeparatorPos;
            SecureChars ocraSuiteTT = new SecureChars(xtoken.findValue(ExtraKeys.wrapKey.data));

            long divisor = 60L;
            int t0 = 0;

            // The step is read from after the last t of the suite: all but the last character is
            // the number and the last character is the unit. So t30s gives 30, t1m gives 60 and
            // t1h gives 3600 seconds, while any other unit keeps 60.
            ttSeparatorPos = ocraSuiteTT.toLowerCase().lastIndexOf('t');

            if (ttSeparatorPos != -1) {
                SecureChars ttInput = ocraSuiteTT.substring(ttSeparatorPos + 1, ocraSuiteTT.length()).toLowerCase();

                SecureChars t0tmp = ttInput.substring(0, ttInput.length() - 1);
                SecureNumber i2ts = new SecureNumber(t0tmp);
                t0 = i2ts.toInt();

                char unit = ttInput.charAt(ttInput.length() - 1);
                switch (unit) {
                    case 's':
                        divisor = t0;
                        break;
                    case 'm':
                        t0 *= 60;
                        divisor = t0;
                        break;
                    case 'h':
                        t0 *= 60;
                        t0 *= 60;
                        divisor = t0;
                        break;
                }
            }

            // For example, now = 90000 ms with t30s gives tt = 90 / 30 = 3. Without a t, tt stays
            // 0 and is passed on as 0.
            tt = (now / 1000L) / divisor;
        }
        // The whole stored suite, including the part before the colon, goes to computeOcra, which
        // parses it itself.
        SecureChars result = OcraCalculator.computeOcra(new SecureChars(xtoken.findValue(ExtraKeys.wrapKey)), xtoken.findValue(ExtraKeys.rsaKey).process(IdentityCipher.getInstance(), null), xtoken.findValue(ExtraKeys.rc4Key), hexData, tt);
        // As in encrypt, the counter is advanced only after the code is computed, and it is then
        // stored back under rc4Key.
        if (counterEnabled) {
            ProtectedValue counter = xtoken.findValue(ExtraKeys.rc4Key);
            counter.increment();
            xtoken.put(ExtraKeys.rc4Key.data, counter);
        }
        return result;
    }

    @Override
    public final String getLabel() throws TokenException {
        return store.readString();
    }

    /**
     * Overwrites the stored key of every slot of one of the four handled key types with random bytes,
     * so the old key can't be recovered after the method is called.
     */
    @Override
    public final void reset() {
        Random rnd = new SecureRandom();

        // Only slots whose sha256Key value is one of the four modes are changed, and a slot
        // without an rsaKey value is skipped.
        for (AttributeSet2 xtoken : store.slots) {

            ProtectedValue keyTypePointer = xtoken.findValue(ExtraKeys.sha256Key);

            boolean shouldCorrupt = keyTypePointer.equals(AlgorithmIds.modeRead)
                    || keyTypePointer.equals(AlgorithmIds.modeWrite)
                    || keyTypePointer.equals(AlgorithmIds.modeSign)
                    || keyTypePointer.equals(AlgorithmIds.modeVerify);

            if (shouldCorrupt) {
                ProtectedValue x5 = xtoken.findValue(ExtraKeys.rsaKey);
                if (x5 == null)
                    continue;

                // The random buffer matches the stored value's length and is zeroed after use. A
                // TokenException on one slot is ignored, so the remaining slots are still
                // overwritten.
                try {
                    byte[] xRand = new byte[x5.length()];

                    rnd.nextBytes(xRand);
                    x5.setEncryptedUsing(xRand, IdentityCipher.getInstance());
                    Objects.requireNonNull(xRand, "array == null");
                    Arrays.fill(xRand, (byte) 0);

                } catch (TokenException e) {
                }
            }
        }
    }
}
