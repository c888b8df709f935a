/*
 * Computes a counter-based one-time code by taking the HMAC-SHA1 of the counter's bytes and
 * cutting four bytes out of it at a dynamic offset. The value is then reduced to the requested
 * digit count, optionally followed by a Luhn check digit, and padded to the final length. The two
 * lookup tables are shared by every call, and powers limits the digit count to 0..8.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.SecureNumber;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

public final class HotpCalculator {

    private static final int[] powers = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};
    /**
     * Luhn doubling table: entry d holds the digit sum of 2*d, so 7 gives 14 and then 1+4 = 5.
     */
    private static final int[] doubleDigit = new int[]{0, 2, 4, 6, 8, 1, 3, 5, 7, 9};

    public static SecureChars generateHotp(byte[] key, ProtectedValue counter, ProtectedValue nDigits, ProtectedValue checkDigit, ProtectedValue aOffset) throws RuntimeException, TokenException {
        // A truncation function to transform the HMAC into a value small enough that humans can read and handle.

        checkDigit.toBoolean();
        nDigits.toInt();

        int n;
        if (checkDigit.toBoolean())
            n = nDigits.toInt() + 1;
        else
            n = nDigits.toInt();

        byte[] msg = counter.process(IdentityCipher.getInstance(), null);
        byte[] aD = OcraCalculator.hmac("HmacSHA1", key, msg);

        int offset = 0xF & aD[(aD.length - 1)];
        int i = aOffset.toInt();

        // An aOffset from 0 to aD.length - 5 replaces the offset taken from the low nibble of the
        // last byte. With a 20-byte SHA-1 result, both sources give 0..15, so the four bytes read
        // below fit.
        if (i >= 0 && i < (aD.length - 4))
            offset = i;

        // The top bit is masked off so the 31-bit value is not negative before the modulo.
        int binCode = ((aD[offset] & 0x7f) << 24
                | (aD[offset + 1] & 0xff) << 16
                | (aD[offset + 2] & 0xff) << 8
                | (aD[offset + 3] & 0xff));

        binCode = binCode % powers[nDigits.toInt()];

        if (checkDigit.toBoolean()) {                                   // Get Luhn Checksum

            long num = binCode;
            int sum = 0;
            boolean doubleDigit = true;

            // Digits are taken from the right, with the rightmost one doubled first. For example,
            // 1234 with four digits sums 8+3+4+1 = 16, so the check digit is 4 and the code
            // becomes 12344.
            for (int k = nDigits.toInt(); k > 0; --k) {
                int digit = (int) (num % 10);
                num /= 10;

                if (doubleDigit) {
                    digit = HotpCalculator.doubleDigit[digit];
                }

                sum += digit;
                doubleDigit = !doubleDigit;
            }

            int checksum = sum % 10;

            int r = 0;
            if (checksum > 0) {
                r = 10 - checksum;
            }

            binCode = binCode * 10 + r;
        }

        SecureChars aValue = SecureChars.fromChars(Integer.toString(binCode).toCharArray());
        SecureNumber secureNumber = new SecureNumber(aValue);

        // n already counts the check digit, so a short result such as 4321 for six digits is
        // padded by the 2 missing characters.
        if (secureNumber.value.length() < n) {
            secureNumber = secureNumber.pad(n - secureNumber.value.length());
        }


        return secureNumber.value;
    }
}
