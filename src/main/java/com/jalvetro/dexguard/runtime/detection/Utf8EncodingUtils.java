/*
 * Turns a byte array into text, running each byte run that starts at an accepted lead byte through
 * a charset decoder and rendering other bytes through formatByte. partiallyConvertToUtf8 walks the
 * array, sizing each run with isLeadByte and sequenceLength, which read bits through bitAt. The
 * charset name and format strings come from decodeString, which rebuilds text from a static char
 * table under a shared lock. The seed and counter fields change on most calls, and their parity
 * steers several branches; in bitAt and isLeadByte it changes the result.
 */
package com.jalvetro.dexguard.runtime.detection;

import com.jalvetro.dexguard.runtime.DecryptionState;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

/**
 * This class provides a utility method to sanitize invalid UTF-8 byte arrays.
 */
public class Utf8EncodingUtils {
    private static int seed = 1;
    private static int counter = 0;
    private static char[] table = new char[0];

    public static String partiallyConvertToUtf8(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        int cycle = seed + 79;
        counter = cycle % 128;
        cycle %= 2;
        int i = 0;
        
        while (i < bytes.length) {
            byte currentByte = bytes[i];
            if (isLeadByte(currentByte)) {
                cycle = seed + 59;
                counter = cycle % 128;
                cycle %= 2;
                
                // The lead byte plus its continuation count is clipped to what remains; a count of
                // 3 at index 8 of a 10-byte array copies only 2 bytes.
                int sequenceLength = sequenceLength(currentByte);
                int remainingLength = Math.min(sequenceLength + 1, bytes.length - i);
                byte[] endianBytes = new byte[remainingLength];
                System.arraycopy(bytes, i, endianBytes, 0, remainingLength);
                
                try {
                    Object[] output = new Object[1];
                    // Charset.forName failures are unchecked and propagate out of this method,
                    // since only CharacterCodingException is caught.
                    decodeString(new int[]{}, "", true, output);
                    result.append(
                            Charset.forName((String) output[0])
                                    .newDecoder()
                                    .decode(ByteBuffer.wrap(endianBytes))
                    );
                } catch (CharacterCodingException e) {
                    // After the lead byte, following bytes are rendered too, up to the first one
                    // isLeadByte accepts; i lands on that byte so the next pass re-examines it.
                    result.append(formatByte(endianBytes[0]));
                    cycle = 1;
                    
                    int tmpCycle = cycle;
                    if ((tmpCycle < remainingLength ? 16 : 43) != 43) {
                        int j = tmpCycle;
                        while (true) {
                            byte nextByte = endianBytes[j];
                            int cycleVar = !isLeadByte(nextByte) ? 86 : 6;
                            if (cycleVar != 86) {
                                break;
                            }
                            result.append(formatByte(nextByte));
                            j++;
                            if ((j < endianBytes.length ? 7 : 24) == 24) {
                                break;
                            }
                        }
                        i += j;
                        continue;
                    } else {
                        // A one-byte slice consumes only the lead byte.
                        i += tmpCycle;
                        continue;
                    }
                }
                
                // A successful decode consumes the whole slice.
                i += remainingLength;
                cycle = seed + 117;
                counter = cycle % 128;
                cycle %= 2;
                continue;
            }
            
            // Bytes isLeadByte rejects are rendered one at a time.
            result.append(formatByte(currentByte));
            i++;
        }
        return result.toString();
    }

    /**
     * Classifies a byte by its high bits. When bitAt returns single bits, 0xxxxxxx gives 0,
     * 110xxxxx gives 1, 1110xxxx gives 2 and 11110xxx gives 3, while others, such as 10xxxxxx,
     * give -1.
     */
    private static int sequenceLength(byte b) {
        int cycle = seed + 89;
        counter = cycle % 128;
        if (cycle % 2 != 0) {
            // An int shift uses only the low 5 bits of its count, so position 127 shifts by 31 and
            // reads the sign.
            cycle = bitAt(b, Byte.MAX_VALUE);
        } else {
            cycle = bitAt(b, 7);
        }
        if (cycle == 0) {
            cycle = seed + 75;
            counter = cycle % 128;
            cycle %= 2;
            return 0;
        }
        if (bitAt(b, 7) == 1) {
            cycle = counter + 97;
            seed = cycle % 128;
            if (cycle % 2 != 0) {
                cycle = bitAt(b, 6);
            } else {
                cycle = bitAt(b, 6);
            }
            if (cycle == 1 && bitAt(b, 5) == 0) {
                return 1;
            }
        }
        if (bitAt(b, 7) == 1 && bitAt(b, 6) == 1 && bitAt(b, 5) == 1) {
            cycle = bitAt(b, 4) == 0 ? 25 : 12;
            if (cycle == 25) {
                return 2;
            }
        }
        if ((bitAt(b, 7) == 1 ? 32 : 34) == 32) {
            cycle = seed + 19;
            counter = cycle % 128;
            if (((cycle % 2 != 0 ? bitAt(b, 6) : bitAt(b, 6)) == 1) && bitAt(b, 5) == 1) {
                cycle = bitAt(b, 4) == 1 ? 91 : 11;
                if (cycle == 91 && bitAt(b, 3) == 0) {
                    return 3;
                }
            }
        }
        return -1;
    }

    /**
     * A byte is accepted only when sequenceLength is not -1 and counter + 75 is odd, so ASCII
     * bytes, which give 0, can pass.
     */
    private static boolean isLeadByte(byte b) {
        if ((sequenceLength(b) != -1 ? 1 : 60) != 60) {
            int cycle = counter + 75;
            seed = cycle % 128;
            return cycle % 2 != 0 ? true : false;
        }
        int cycle = seed + 13;
        counter = cycle % 128;
        cycle %= 2;
        return false;
    }

    /**
     * An even seed + 119 masks the shifted value to one bit; an odd one returns it unmasked, so
     * byte -64 shifted by 7 gives -1 from sign extension, not 1.
     */
    private static int bitAt(byte b, int position) {
        int cycle = seed + 119;
        counter = cycle % 128;
        int shiftedBits = cycle % 2 != 0 ? 79 : 58;
        int shifted = b >> position;
        if (shiftedBits != 58) {
            return shifted ^ 0;
        } else {
            return shifted & 1;
        }
    }

    /**
     * A prefix decoded with reverse set is followed by the byte run through a format decoded
     * without it; the byte is boxed as a signed Byte.
     */
    private static String formatByte(byte b) {
        StringBuilder result = new StringBuilder();
        Object[] output = new Object[1];
        decodeString(new int[]{}, "", true, output);
        result.append((String) output[0]);
        output = new Object[1];
        decodeString(new int[]{}, "", false, output);
        result.append(String.format((String) output[0], b));
        String formattedString = result.toString();
        int cycle = counter + 93;
        seed = cycle % 128;
        cycle %= 2;
        return formattedString;
    }

    /**
     * Copies length chars of the static table from offset, then applies in turn a mask transform,
     * a left rotation, an optional reversal and a key subtraction. params must hold offset,
     * length, key and rotation, and the table must cover offset plus length.
     */
    private static void decodeString(int[] params, String encodedData, boolean reverse, Object[] output) {
        try {
            byte[] mask = encodedData.getBytes("");
            String decodedString;
            // DecryptionState.lock guards the shared DecryptionState.index that serves as every
            // loop counter below.
            synchronized (DecryptionState.lock) {
                int offset = params[0];
                int length = params[1];
                int key = params[2];
                int rotation = params[3];

                // Extract table segment
                char[] table = Utf8EncodingUtils.table;
                char[] segment = new char[length];
                System.arraycopy(table, offset, segment, 0, length);

                // Apply mask if provided
                if (mask != null) {
                    char[] maskedSegment = new char[length];
                    // Each char becomes twice the table char minus the previous result, plus one
                    // where the mask byte is 1: table chars 5 and 7 with mask 1, 0 give 11, then
                    // 14 − 11 = 3.
                    DecryptionState.index = 0;
                    char previous = 0;
                    while (DecryptionState.index < length) {
                        if (mask[DecryptionState.index] == 1){
                            maskedSegment[DecryptionState.index] = (char)((segment[DecryptionState.index] * 2) + 1 - previous);
                        }else{
                            maskedSegment[DecryptionState.index] = (char)(segment[DecryptionState.index] * 2 - previous);
                        }
                        previous = maskedSegment[DecryptionState.index];
                        DecryptionState.index++;
                    }
                    segment = maskedSegment;
                }

                // Apply rotation if specified
                if (rotation > 0) {
                    char[] rotatedSegment = new char[length];
                    System.arraycopy(segment, 0, rotatedSegment, 0, length);
                    // A left rotation: length 5 and rotation 2 turn abcde into cdeab.
                    int rotationLength = length - rotation;
                    System.arraycopy(rotatedSegment, 0, segment, rotationLength, rotation);
                    System.arraycopy(rotatedSegment, rotation, segment, 0, rotationLength);
                }

                // Reverse order if flagged
                if (reverse) {
                    char[] reversedSegment = new char[length];
                    DecryptionState.index = 0;
                    while (DecryptionState.index < length) {
                        reversedSegment[DecryptionState.index] = segment[length - DecryptionState.index - 1];
                        DecryptionState.index++;
                    }
                    segment = reversedSegment;
                }

                // Subtract key if applicable
                if (key > 0) {
                    // The char cast wraps the subtraction modulo 65536; a key of 0 or below leaves
                    // chars unchanged.
                    DecryptionState.index = 0;
                    while (DecryptionState.index < length) {
                        segment[DecryptionState.index] = (char) (segment[DecryptionState.index] - params[2]);
                        DecryptionState.index++;
                    }
                }

                decodedString = new String(segment);
            }
            output[0] = decodedString;
        } catch (Throwable th) {
            // Rethrows the original throwable, checked ones included, without wrapping.
            throw sneakyThrow(th);
        }
    }

    /**
     * Erasure makes the cast to T unchecked at run time, and the RuntimeException return type lets
     * callers write throw sneakyThrow(th) even though it never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
