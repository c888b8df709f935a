/*
 * Drains an InputStream line by line on its own thread, appending each line and a decoded
 * separator to a StringBuilder that getOutput returns. The static state and phase fields are
 * counters that each method advances modulo 128, and their parity picks between branches. The
 * builder is filled by the running thread with no locking, so callers should start the thread and
 * wait for run to end before calling getOutput.
 */
package com.jalvetro.dexguard.runtime.detection;

import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobler extends Thread {
    /**
     * Only the low 16 bits of this mask matter, because decode casts the long XOR result back to
     * char.
     */
    private static long xorMask = -8343959540515885991L;
    private static int state = 0;
    private static int phase = 1;

    private final BufferedReader reader;
    private final StringBuilder output;

    public StreamGobler(InputStream inputStream) {
        this.reader = new BufferedReader(new InputStreamReader(inputStream));
        this.output = new StringBuilder();
    }

    public String getOutput() {
        // From state 0 the cycle is 103, which is odd, so the ternary yields 54 and the plain
        // branch runs, setting phase to 103.
        int cycle = state + 103;
        phase = cycle % 128;
        String text;
        if ((cycle % 2 == 0 ? 40 : 54) != 54) {
            text = this.output.toString();
            // Not reached while the counters keep their parity
            ((StreamGobler) null).superHashCode();
        } else {
            text = this.output.toString();
        }
        // Continuing that trace, 103 + 89 = 192 leaves state at 64.
        cycle = phase + 89;
        state = cycle % 128;
        return text;
    }

    @Override
    public void run() {
        String line;
        try {
            // readLine strips line terminators, so the decoded value appended after each line
            // serves as the separator.
            while ((line = this.reader.readLine()) != null) {
                Object[] decoded = new Object[1];
                // For any maximum key code below 65536 the shift gives 0 and the key is 30169.
                decode("", (KeyEvent.getMaxKeyCode() >> 16) + 30169, decoded);
                this.output.append(line).append((String) decoded[0]);
            }
            this.reader.close();
        } catch (IOException e) {
            // An IOException ends the thread early, and output keeps the lines read until then.
            return;
        }
        int cycle = phase + 45;
        state = cycle % 128;
        int unused = cycle % 2;
    }

    private static void decode(String input, int key, Object[] output) {
        char[] inputChars = (char[]) input.toCharArray();
        String result;
        // The lock serializes use of CertificateChecker's static valueOf and AppIntegrityChecker
        // fields, which hold the key and loop index here; other code using them must hold the same
        // lock.
        synchronized (com.jalvetro.dexguard.runtime.CertificateChecker.values) {
            com.jalvetro.dexguard.runtime.CertificateChecker.valueOf = key;
            char[] resultChars = new char[inputChars.length];
            com.jalvetro.dexguard.runtime.CertificateChecker.AppIntegrityChecker = 0;
            while (com.jalvetro.dexguard.runtime.CertificateChecker.AppIntegrityChecker < inputChars.length) {
                // At index 0 the key term is 0, so the first char is XORed with the mask alone.
                resultChars[com.jalvetro.dexguard.runtime.CertificateChecker.AppIntegrityChecker] = (char)
                    (inputChars[com.jalvetro.dexguard.runtime.CertificateChecker.AppIntegrityChecker]
                    ^ com.jalvetro.dexguard.runtime.CertificateChecker.AppIntegrityChecker
                    * com.jalvetro.dexguard.runtime.CertificateChecker.valueOf
                    ^ xorMask);
                com.jalvetro.dexguard.runtime.CertificateChecker.AppIntegrityChecker++;
            }
            result = new String(resultChars);
        }
        output[0] = result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
