/*
 * Computes challenge-response codes from a colon-separated suite string such as
 * OCRA-1:HOTP-SHA1-6:QN08. computeOcra checks the function name, picks the HMAC from the middle
 * part, and validates the challenge. It then fills a byte buffer with the suite text, a zero
 * separator and the enabled counter, question and time fields, MACs it with the key, and truncates
 * the result to the digit count. hmac wraps the standard Mac call and is also used by
 * HotpCalculator. The derived identifiers are built once when the class loads and are shared by
 * every call.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderG;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderY;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.Digit5Padding;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingF;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingG;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingH;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingK;
import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.dataModel.RhoDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.SecureNumber;
import hr.telleza.android.tokenbasesdk.dataModel.UpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.XiDeriver;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OcraCalculator {

    /**
     * Powers of ten indexed by digit count. A digit count of 10 needs no reduction.
     */
    private static final int[] powers = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

    /**
     * These are derived once from the chained providers and only serve as comparison targets. The
     * function name is tested against ocraAlgorithm, and the middle part against the three HMAC
     * ids in order, where the first match picks the Mac name.
     */
    private static final SecureChars ocraAlgorithm = new RhoDeriver(new UpsilonDeriver(new EmptyPaddingH(new EmptyPaddingF(new EmptyPaddingK(new BetaDeriver(Derivation.create())))))).tryGenerate();
    private static final SecureChars hmacSha1Id = new RhoDeriver(new EmptyPaddingH(new CharArrayProviderG(new EmptyPaddingG(Derivation.create())))).tryGenerate();
    private static final SecureChars hmacSha256Id = new CharArrayProviderY(new Digit5Padding(new XiDeriver(new EmptyPaddingH(new CharArrayProviderG(new EmptyPaddingG(Derivation.create())))))).tryGenerate();
    private static final SecureChars hmacSha512Id = new XiDeriver(new RhoDeriver(new Digit5Padding(new EmptyPaddingH(new CharArrayProviderG(new EmptyPaddingG(Derivation.create())))))).tryGenerate();

    public static SecureChars computeOcra(
            SecureChars ocraSuiteValue,      // Algorithm1 + DataInput
            byte[] key,                 // K
            ProtectedValue count,             // C
            SecureChars challenge,           // Q
            Long tt) throws RuntimeException, TokenException {

        // Parsing works on a lowercased copy so the letter tests ignore case, while the buffer
        // later receives the bytes of the suite as given.
        SecureChars OCRA_ALGORITHM = ocraSuiteValue.toLowerCase();

        int ocraSuiteLength = ocraSuiteValue.length();
        int cNum = 0;

        // cryptoFunction ends at the first colon, dataInput runs up to the second colon, and
        // dataInput1 keeps everything after the first colon.
        SecureChars cryptoFunction = OCRA_ALGORITHM.substring(0, OCRA_ALGORITHM.indexOf(':', cNum));
        cNum += cryptoFunction.length();

        SecureChars dataInput = OCRA_ALGORITHM.substring(cNum + 1, OCRA_ALGORITHM.indexOf(':', cNum + 1));

        // Data Input
        cNum = OCRA_ALGORITHM.indexOf(':');
        SecureChars dataInput1 = OCRA_ALGORITHM.substring(cNum + 1, OCRA_ALGORITHM.length());

        // A cryptoFunction that fails the isAbsentIn test against ocraAlgorithm stops here with a
        // RuntimeException, before any buffer is built.
        boolean supported = cryptoFunction.data.isAbsentIn(ocraAlgorithm.data);

        if (!supported){
            throw new RuntimeException("OCRA algorithm not supported");
        }

        String mac;
        if(dataInput.data.isAbsentIn(hmacSha1Id.data))
            mac = "HmacSHA1";
        else if(dataInput.data.isAbsentIn(hmacSha256Id.data))
            mac = "HmacSHA256";
        else if(dataInput.data.isAbsentIn(hmacSha512Id.data))
            mac = "HmacSHA512";
        else
            throw new RuntimeException("HMAC function in OCRA suite not supported");

        int lpos = dataInput.indexOf('-');
        SecureChars len = dataInput.substring( lpos + 1, dataInput.length());
        SecureNumber secureNumber = new SecureNumber(len);
        // This value indexes powers below when it is 0..9; 10 keeps the full 31-bit result.
        int nDigits = secureNumber.toInt();

        // Each length is both the size of a buffer region and, when zero, the sign that the field
        // is left out, so later offsets count only enabled fields.
        int cL = 0;         // counter length
        int pL = 0;         // password length
        int sL = 0;         // session information length
        int ql = 0;         // question length
        int tl = 0;         // time stamp length

        // Each field is enabled by its letter appearing anywhere in dataInput1, the session field
        // only by an 's' that opens a field. The sizes are 8 bytes for the counter, 128 for the
        // question, 20 for the password, 64 for the session and 8 for the time.
        if (dataInput1.indexOf('c', 0) != -1) {
            cL = 8;
        }

        if (dataInput1.indexOf('q', 0) != -1) {
            // An enabled question needs a non-empty challenge, and this is checked before the
            // format letter is read.
            if (challenge == null || challenge.length() == 0) {
                throw new RuntimeException("Invalid challenge");
            }

            SecureChars dataInputLC = dataInput1.toLowerCase();
            int offset = 0;

            offset = dataInputLC.indexOf('q', offset);
            if (offset != -1) {

                // For a field qn08, the characters two and three past the q give 08, i.e. 8, and
                // the letter right after the q, here n, selects the check below. Lengths outside
                // 4..64 are rejected.
                SecureChars vCh = dataInputLC.substring(offset + 2, offset + 4);
                SecureNumber secureNumber1 = new SecureNumber(vCh);
                int maxQuestionLength = secureNumber1.toInt();
                if (maxQuestionLength < 4 || maxQuestionLength > 64) {
                    throw new RuntimeException("Invalid question length in OCRA suite");
                }
                char formatType = dataInputLC.charAt(++offset);
                switch (formatType) {
                    case 'n':
                        int chLen = challenge.length();
                        for (int i = 0; i < chLen; i++) {
                            if (challenge.charAt(i) < '0' || challenge.charAt(i) > '9') {
                                throw new RuntimeException("Invalid challenge format (numeric expected)");
                            }
                        }
                        break;

                    // Letters are lowercased first, so a-z in either case passes along with 0-9.
                    case 'a':
                        chLen = challenge.length();
                        for (int i = 0; i < chLen; i++) {
                            char character = Character.toLowerCase(challenge.charAt(i));
                            if (character < '0' || character > '9') {
                                if (character < 'a' || character > 'z') {
                                    throw new RuntimeException("Invalid challenge format (alphanumeric expected)");
                                }
                            }
                        }
                        break;

                    // Accepts 0-9 and a-f in either case.
                    case 'h':
                        chLen = challenge.length();
                        for (int i = 0; i < chLen; i++) {
                            char character = Character.toLowerCase(challenge.charAt(i));
                            if (character < '0' || character > '9') {
                                if (character < 'a' || character > 'f') {
                                    throw new RuntimeException("Invalid challenge format (hexadecimal expected)");
                                }
                            }
                        }
                        break;

                    default:
                        throw new RuntimeException("Invalid question format in OCRA suite");
                }
            }

            ql = 128;
        }

        if (dataInput1.indexOf('p', 0) != -1) {
            pL = 20;
        }
        int sPos = dataInput1.indexOf('s', 0);
        // An 's' at index 0 also ends the search, since the loop runs only while sPos > 0.
        while (sPos > 0 && dataInput1.charAt(sPos - 1) != '-') {
            sPos = dataInput1.indexOf('s', sPos + 1);
        }
        if (sPos != -1) {
            sL = 64;
        }
        if (dataInput1.indexOf('t', 0) != -1) {
            tl = 8;
        }

        // The suite bytes come first, then one zero byte at index ocraSuiteLength, then the
        // counter, question, password, session and time regions in that order. For example, a
        // 20-character suite with every field enabled gives 20 + 1 + 8 + 128 + 20 + 64 + 8 = 249
        // bytes.
        byte[] messageBuffer = new byte[ocraSuiteLength + cL + ql + pL + sL + tl + 1];

        byte[] bytes = ocraSuiteValue.data.process(IdentityCipher.getInstance(), null);
        System.arraycopy(bytes, 0, messageBuffer, 0, bytes.length);

        // A null or empty counter leaves its 8 bytes zero even when c is set. Otherwise, all 8 BCD
        // bytes go straight after the separator.
        if (cL > 0 && count != null && count.length() > 0) {
            byte[] buf = toBcdBytes(count);
            int bnpos = 0;
            int pos = 0;

            for (int i = 0; i < 8 - 8; i++) {
                ++bnpos;
            }

            while (bnpos < 8) {
                messageBuffer[bnpos + ocraSuiteLength + 1] = buf[pos];
                ++bnpos;
                ++pos;
            }
        }

        if (ql > 0) {
            bytes = challenge.data.process(IdentityCipher.getInstance(), null);
            int bnpos = 0;
            int pos = 0;

            // Challenge bytes beyond 128 are dropped, and a shorter challenge leaves the rest of
            // its region zero.
            while (bnpos < 128 && pos < bytes.length) {
                messageBuffer[bnpos + ocraSuiteLength + 1 + cL] = bytes[pos];
                ++bnpos;
                ++pos;
            }
        }

        // A null tt leaves the time region zero.
        if (tl > 0 && tt != null) {
            long TT = tt;
            byte[] TBs = new byte[8];

            // Writes tt big-endian by storing the low byte at the end and shifting right unsigned,
            // so 258 ends in the bytes 01 02.
            for (int i1 = TBs.length - 1; i1 >= 0; --i1) {
                TBs[i1] = (byte) TT;
                TT >>>= 8;
            }

            int bnpos = 0;
            int pos = 0;

            for (int i2 = 0; i2 < 8 - 8; i2++) {
                ++bnpos;
            }
            while (bnpos < 8) {
                // The time bytes start after the counter, question, password and session regions.
                messageBuffer[bnpos + ocraSuiteLength + 1 + cL + ql + pL + sL] = TBs[pos];
                ++bnpos;
                ++pos;
            }
        }

        byte[] aD = hmac(mac, key, messageBuffer);
        // This is the same dynamic truncation as in HotpCalculator: the low nibble picks an offset
        // of 0..15, which leaves room for four bytes with any of the three MACs.
        int offset = aD[aD.length - 1] & 15;
        int binCode = ((aD[offset] & 127) << 24
                | (aD[offset + 1] & 255) << 16
                | (aD[offset + 2] & 255) << 8
                | (aD[offset + 3] & 255));
        binCode = nDigits < powers.length ? binCode % powers[nDigits] : binCode;

        SecureChars aValue = SecureChars.fromChars(Integer.toString(binCode).toCharArray());
        SecureNumber secureNumber1 = new SecureNumber(aValue);

        // Short results are padded to nDigits, so 42 for six digits needs 4 more characters.
        if (secureNumber1.value.length() < nDigits) {
            secureNumber1 = secureNumber1.pad(nDigits - secureNumber1.value.length());
        }

        return secureNumber1.value;
    }

    /**
     * Packs the counter as 16 decimal digits, two per byte with the most significant first,
     * filling from the last digit. For example, 1234 becomes six zero bytes followed by 0x12 and
     * 0x34. Digits above the sixteenth are dropped.
     */
    private static byte[] toBcdBytes(ProtectedValue val) throws TokenException {
        long v = val.toLong();
        byte[] a = new byte[8];

        for (int k = 15; k >= 0; --k) {
            byte c = (byte) (v % 10);
            if ((k % 2) == 0) {
                // Even k is the high nibble of byte k/2 and odd k the low one, so each byte holds
                // two adjacent digits.
                c = (byte) (c << 4);
            }

            a[k / 2] += c;
            v = v / 10;
        }

        return a;
    }

    /**
     * Uses the standard javax.crypto Mac with the key bytes as a raw secret. An unknown algorithm
     * name, a null or empty key, or an init failure all come back as a RuntimeException with the
     * cause kept.
     */
    public static byte[] hmac(String algorithm, byte[] key, byte[] msg) throws RuntimeException {

        try {
            Mac mac = Mac.getInstance(algorithm);

            SecretKeySpec keySpec = new SecretKeySpec(key, "RAW");
            mac.init(keySpec);

            return mac.doFinal(msg);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
