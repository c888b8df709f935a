/*
 * Length settings with defaults, passed as the AuthRequest payload: mostly 20, with 4 code digits,
 * key 32 and block 16.
 */
package hr.telleza.android.keys;

public final class KeyLengths {
    int challengeLength = 20;
    int codeDigits = 4;
    int responseLength = 20;
    int counterLength = 20;
    int pinLength = 20;
    int keyLength = 32;
    int blockLength = 16;
}
