package hr.telleza.android.keys;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Pull-style reader that walks JSON one byte at a time. Callers drive the structure, and peeking
 * works by pushing bytes back so the next read sees them again. Every value reader consumes a
 * following ',' but leaves a closing '}' or ']' in the stream for isObjectEnd or the enclosing
 * reader.
 */
public final class JsonStreamReader {

	private InputStream stream;
	/**
	 * SimpleDateFormat keeps mutable state and is not thread-safe, so each reader owns one.
	 * readValue resets its time zone on every Calendar read.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
	private Context context;

	/**
	 * Reads next key, and returns true if the next key matches the given
	 * expected key. Wildcard expected key can be used, example: "*-expectedKey"
	 * 
	 * @param expectedKey
	 *            Key to be checked
	 * @return True if expected key matches the next key
	 * @throws JsonWriteException
	 */
	public final Boolean matchesKey(String expectedKey) throws JsonWriteException {
		Number c;

		// Leading whitespace is consumed, but only the first significant byte is pushed back. A
		// non-key such as '}' therefore leaves the stream as it was, apart from that whitespace.
		do {
			c = nextByte();
		} while (c != null && c.byteValue() <= ' ');

		Boolean isKey = false;
		if (c != null) {
			pushBack(c.byteValue());

			if (c.byteValue() == '"') {
				isKey = true;
			}
		}

		if (!isKey) {
			return false;
		}

		String nextKey = readKey();
		if (nextKey == null) {
			throw new JsonWriteException("Error while reading next rexpected key: '" + expectedKey + "'");
		}

		// Push back the read key
		String key = "\"" + nextKey.replace("\\", "\\\\").replace("\"", "\\\"") + "\":";
		// Re-queues the key with its quotes and colon so a later readKey or readExpectedKey reads
		// the same key again. A key that does not fit the 1024-byte pushback buffer together with
		// those three bytes throws here.
		pushBack(key.getBytes());

		// Everything from the first '-' on is ignored in the comparison. Example: next key
		// "a+parentProp-2" with expected "*+parentProp" becomes "a+parentProp", then "parentProp"
		// after the '+', and matches.
		if (nextKey.indexOf('-') != -1) {
			nextKey = nextKey.substring(0, nextKey.indexOf('-'));
		}

		// Handle possible wildcard within the key
		if (expectedKey.startsWith("*")) {
			// "*" alone is rejected. The second character is the marker, and only the key text
			// after the marker's first occurrence is compared with the rest of the expected key.
			if (expectedKey.length() > 1) {
				char markChar = expectedKey.charAt(1);
				if (nextKey.indexOf(markChar) == -1) {
					return false;
				}

				nextKey = nextKey.substring(nextKey.indexOf(markChar) + 1);
				expectedKey = expectedKey.substring(2);
			} else {
				throw new JsonWriteException("Invalid expected key: A marking character must follow wildcard.");
			}
		}

		return nextKey.equals(expectedKey);
	}

	/**
	 * Reads and skips starting {.
	 * 
	 * @throws JsonWriteException
	 */
	public final void beginObject() throws JsonWriteException {
		Number c;
		do {
			c = nextByte();
		} while (c != null && c.byteValue() <= ' ');

		if (c == null || c.byteValue() != '{') {
			throw new JsonWriteException("Error while reading JSON string value. Expecting {");
		}
	}

	/**
	 * Reads the next key and checks it against the expected key.<br>
	 * <br>
	 * A wildcard expected key starts with the * character followed by a
	 * marking character, for instance: <br>
	 * *+parentProp - only the part of the key after '+' is compared with
	 * 'parentProp'; null is returned if the key has no '+'.
	 * 
	 * @param expectedKey
	 *            Key to be checked
	 * @return The key value for the expected key
	 * @throws JsonWriteException
	 */
	public final String readExpectedKey(String expectedKey) throws JsonWriteException {
		// Unlike matchesKey, this consumes the key and its ':' and keeps any '-' suffix in the
		// comparison.
		String nextKey = readString();

		Number c;
		do {
			c = nextByte();
		} while (c != null && c.byteValue() <= ' ');

		byte b = c.byteValue();

		if (b != ':') {
			throw new JsonWriteException("Expected ':' character, but found: '" + b + "'");
		}

		// Handle possible wildcard within the key
		if (expectedKey.startsWith("*")) {
			if (expectedKey.length() > 1) {
				char markChar = expectedKey.charAt(1);
				if (nextKey.indexOf(markChar) == -1) {
					// Null is returned with the key and its ':' already consumed.
					return null;
				}

				if (!expectedKey.substring(2).equals(nextKey.substring(nextKey.indexOf(markChar) + 1))) {
					throw new JsonWriteException("Expected key '" + expectedKey.substring(2) + "', but found key: '"
							+ nextKey.substring(nextKey.indexOf(markChar) + 1) + "'");
				}

				// The full key, including the part before the marker, is returned.
				return nextKey;
			} else {
				throw new JsonWriteException("Invalid expected key: A marking character must follow wildcard.");
			}
		}

		if (expectedKey.equals(nextKey)) {
			return nextKey;
		} else {
			throw new JsonWriteException("Expected key '" + expectedKey + "', but found key: '" + nextKey + "'");
		}
	}

	/**
	 * Skips the rest of the current object up to its closing '}'.
	 * 
	 * @throws JsonWriteException
	 */
	public final void skipValue() throws JsonWriteException {
		// Assumes the opening '{' was already consumed, so depth starts at 1. Only braces are
		// counted; brackets pass through. End of stream returns quietly instead of throwing.
		Number c = null;

		// Skip nested objects
		int objectCount = 1;
		while (objectCount > 0) {
			do {
				c = nextByte();
			} while (c != null && c.byteValue() <= ' ');

			if (c == null) {
				return;
			}

			byte b = c.byteValue();

			switch (b) {
			case '{': // Nested object start.
				objectCount++;
				break;
			case '}': // Object end.
				objectCount--;
				break;
			// Braces inside a quoted string must not change the depth, so the string is walked to
			// its closing quote.
			case '"': // Possible string value with something in between it.
				boolean insideString = true;
				while (insideString) {
					do {
						c = nextByte();
					} while (c != null && c.byteValue() <= ' ');

					if (c == null) {
						return;
					}

					b = c.byteValue();
					switch (b) {
					case '"': // End of string
						insideString = false;
						break;
					// The byte after a backslash is consumed here so an escaped quote does not end
					// the string.
					case '\\': // Escape character
						do {
							c = nextByte();
						} while (c != null && c.byteValue() <= ' ');
						break;
					default: // Part of the string value
						break;
					}
				}
				break;
			}
		}

		// Check if clossing tag is found
		if (c.byteValue() != '}') {
			throw new JsonWriteException("Error while reading JSON string value. Expecting }");
		}

		// Skip empty values after the closing tag
		do {
			c = nextByte();
		} while (c != null && c.byteValue() <= ' ');

		if (c == null) {
			return;
		}

		// Value should be followed by either ',' char or array ']' / object '}'
		// closing tag
		if (c.byteValue() != ',' && c.byteValue() != ']' && c.byteValue() != '}') {
			throw new JsonWriteException("Error while reading JSON string value. Expecting ',', ']', or '}'");
		}

		// A ',' stays consumed, while a closing '}' or ']' is re-queued for the caller.
		if (c.byteValue() == ']' || c.byteValue() == '}') {
			pushBack(c.byteValue());
		}
	}

	/**
	 * Checks for the end of object: '}'.
	 * 
	 * @return True if object end is reached.
	 * @throws JsonWriteException
	 */
	public final Boolean isObjectEnd() throws JsonWriteException {
		// Peeks only: the byte is always pushed back, so a true result still leaves '}' in the
		// stream.
		Number c;

		do {
			c = nextByte();
		} while (c != null && c.byteValue() <= ' ');

		if (c == null) {
			throw new JsonWriteException("Error while looking for JSON array end tag. No data available");
		}

		pushBack(c.byteValue());
		return c.byteValue() == '}';
	}

	/**
	 * Checks if the next value is string null.<br>
	 * null string is not accepted and treated as a normal value.
	 * 
	 * @return True if the next value is null
	 * @throws JsonWriteException
	 */
	public final Boolean isNull() throws JsonWriteException {
		// Peeks only. On a mismatch the bytes read so far are re-queued, and on a match "null" is
		// re-queued, so readNull must still consume it.
		Number c;
		do {
			c = nextByte();
		} while (c != null && c.byteValue() <= ' ');

		if (c == null) {
			throw new JsonWriteException("Reached end of stream source. Expecting 'n'.");
		}

		if (c.byteValue() != 'n') {
			pushBack(c.byteValue());
			return false;
		}

		if ((c = nextByte()) == null) {
			throw new JsonWriteException("Reached end of stream source. Expecting 'u'.");
		}

		if (c.byteValue() != 'u') {
			pushBack(new String("n" + c + "").getBytes());
			return false;
		}

		if ((c = nextByte()) == null) {
			throw new JsonWriteException("Reached end of stream source. Expecting 'l'.");
		}

		if (c.byteValue() != 'l') {
			pushBack(new String("nu" + c + "").getBytes());
			return false;
		}

		if ((c = nextByte()) == null) {
			throw new JsonWriteException("Reached end of stream source. Expecting 'l'.");
		}

		if (c.byteValue() != 'l') {
			pushBack(new String("nul" + c + "").getBytes());
			return false;
		}
		pushBack(new String("null").getBytes());
		return true;
	}

	/**
	 * Reads next JSON key, expects JSON string to be found.
	 * 
	 * @return JSON key as string
	 * @throws JsonWriteException
	 */
	public final String readKey() throws JsonWriteException {
		// Consumes the quoted key and the ':' after it; whitespace between them is allowed.
		String key = readString();

		Number c;

		do {
			c = nextByte();
		} while (c != null && c.byteValue() <= ' ');

		byte b = c.byteValue();
		if (b != ':') {
			throw new JsonWriteException("Expected ':' character, but found: '" + b + "'");
		}

		return key;
	}

	/**
	 * Reads next JSON string value, expects ',' for the next value, '}' or ']'.
	 * 
	 * @return String value read from the stream
	 * @throws JsonWriteException
	 */
	public final String readStringField() throws JsonWriteException {
		String value = readString();

		Number c;

		do {
			c = nextByte();
		} while (c != null && c.byteValue() <= ' ');

		// A ',' is consumed, while '}' or ']' is re-queued so isObjectEnd or the enclosing reader
		// can see it. readNumberField and readNullField follow the same rule.
		byte b = c.byteValue();
		if (b != ',' && b != '}' && b != ']') {
			throw new JsonWriteException("Expected ',', ']' or '}' character, but found: '" + b + "'");
		}

		if (b == '}' || b == ']') {
			pushBack(b);
		}

		return value;
	}

	/**
	 * Reads next JSON number value, expects ',' for the next value, '}' or ']'.
	 * 
	 * @return Number value read from the stream
	 * @throws JsonWriteException
	 */
	public final String readNumberField() throws JsonWriteException {
		String value = readNumber();

		Number c = null;

		do {
			c = nextByte();
		} while (c != null && c.byteValue() <= ' ');

		if (c.byteValue() != ',' && c.byteValue() != '}' && c.byteValue() != ']') {
			throw new JsonWriteException("Expected ',', ']' or '}' character, but found: '" + c + "'");
		}

		if (c.byteValue() == '}' || c.byteValue() == ']') {
			pushBack(c.byteValue());
		}

		return value;
	}

	/**
	 * Reads next JSON null value, expects ',' for the next value, '}' or ']'.
	 * 
	 * @return null string value read from the stream
	 * @throws JsonWriteException
	 */
	public final String readNullField() throws JsonWriteException {
		String value = readNull();

		Number c;

		do {
			c = nextByte();
		} while (c != null && c.byteValue() <= ' ');

		byte b = c.byteValue();

		if (b != ',' && b != '}' && b != ']') {
			throw new JsonWriteException("Expected ',', ']' or '}' character, but found: '" + b + "'");
		}

		if (b == '}' || b == ']') {
			pushBack(b);
		}

		return value;
	}

	/** Pushbacks bytes for reads. Constant allocation. */
	private byte[] pushbackBuffer;

	/** Current position within in the pushback buffer. */
	private int pushbackPos;

	/** Buffer for data reads. Constant allocation. */
	private byte[] readBuffer;

	/** Current position within in the read buffer. */
	private int readPos;

	/** Maximum valid position for the read buffer. */
	private int readLimit;

	/**
	 * Creates a new instance of the JSON stream reader.
	 * 
	 * @param stream
	 *            InputStream that should be used to read bytes from.
	 */
	public JsonStreamReader(Context context,  InputStream stream) {
		this(context, stream, (byte) 0);
	}

	/**
	 * Creates a new instance of the JSON stream reader.
	 * 
	 * @param stream
	 *            InputStream that should be used to read bytes from.
	 */
	private JsonStreamReader(Context context, InputStream stream, byte unused) {
		this.stream = stream;
		this.context = context;
		// Allocate buffers
		this.pushbackBuffer = new byte[1024];
		this.readBuffer = new byte[16384];

		this.pushbackPos = pushbackBuffer.length; // Point to the end of the
													// buffer, indicating that
													// it is empty
		this.readPos = -1; // No reads done yet, set to the initial invalid
							// value
		this.readLimit = -1;
	}

	/**
	 * Stores a single byte to the pushback buffer.
	 * 
	 * @param b
	 *            Byte to be stored
	 * @throws JsonWriteException
	 */
	private void pushBack(byte b) throws JsonWriteException {
		// Bytes are stored downward, so the last byte pushed is the first one read.
		if (pushbackPos <= 0) {
			throw new JsonWriteException("No more space in pushback buffer.");
		}

		pushbackPos -= 1;
		pushbackBuffer[pushbackPos] = b;
	}

	/**
	 * Stores multiple bytes to the pushback buffer.
	 * 
	 * @param buffer
	 *            Bytes to be stored
	 * @throws JsonWriteException
	 */
	private void pushBack(byte[] buffer) throws JsonWriteException {
		try {
			if (pushbackPos - buffer.length < 0) {
				throw new JsonWriteException("No more space in pushback buffer.");
			}
			// The block is copied as is, so buffer[0] is read first and the bytes come back in
			// their original order. Example: pushing "ab" at pushbackPos 1024 puts 'a' at 1022 and
			// 'b' at 1023.
			System.arraycopy(buffer, 0, pushbackBuffer, pushbackPos - buffer.length, buffer.length);
			pushbackPos -= buffer.length;
		} catch (Exception e) {
			throw new JsonWriteException("Error while pushing back bytes to stream", e);
		}
	}

	/**
	 * Retrieves the next non-whitespace byte from the stream.
	 * 
	 * @return Next byte from the stream
	 * @throws JsonWriteException
	 */
	private Byte nextNonWhitespace() throws JsonWriteException {
		// Whitespace here is any byte whose signed value is at most ' '. That covers control
		// characters and, because Java bytes are signed, every byte from 0x80 up.
		Byte b;

		do {
			b = nextByte();
		} while (b != null && b <= ' ');

		return b;
	}

	/**
	 * Retrieves the next byte from the stream.
	 * 
	 * @return Next byte from the stream
	 * @throws JsonWriteException
	 */
	private Byte nextByte() throws JsonWriteException {
		try {
			// Pushed-back bytes always take precedence over the stream.
			if (pushbackPos < pushbackBuffer.length) {
				byte b = pushbackBuffer[pushbackPos];
				pushbackPos++;

				return b;
			} else {
				// The whole buffer is refilled once drained, and the initial -1 values force a
				// read on the first call. read returns -1 at end of stream, which is reported as
				// null.
				if (readPos >= readLimit) {
					readLimit = this.stream.read(readBuffer);

					if (readLimit == -1) {
						return null;
					}

					readPos = 0;
				}

				return readBuffer[readPos++];
			}
		} catch (Exception ex) {
			throw new JsonWriteException("Error while reading byte from stream", ex);
		}
	}

	/**
	 * Reads a string value from the stream.
	 * 
	 * @return String value from the stream
	 * @throws JsonWriteException
	 */
	private String readString() throws JsonWriteException {
		// States: 1 inside the string, 2 after a backslash, 3 once the closing quote is seen.
		int state = 1;

		Number c = nextNonWhitespace();

		if (c == null || c.byteValue() != '"') {
			throw new JsonWriteException("Error while reading JSON string value. Expecting '\"' character but found: " + c);
		}

		CacheWriter writer = new CacheWriter(context);

		while (state != 3) {
			c = nextByte();

			if (c == null) {
				throw new JsonWriteException("Error while reading JSON string value.");
			}

			switch (state) {
			case 1: // Inside string.
				if (c.byteValue() == '\\') {
					state = 2;
				} else if (c.byteValue() == '\"') {
					state = 3;
				} else {
					// A negative value means a byte of 0x80 or more, taken as a UTF-8 lead byte
					// whose unsigned value gives the sequence length. Example: 0xE2 is -30, and
					// -30 + 256 = 226 is at least 224, so three bytes are read in all.
					if(c.byteValue() < 0){//UTF-8
						int lenghtToRead = 0;
						if(c.byteValue() + 256 >= 240)
							lenghtToRead = 4;
						else if(c.byteValue() + 256 >= 224) 
							lenghtToRead = 3;
						else 
							lenghtToRead = 2;

						byte bytes[] = new byte[lenghtToRead];
						bytes[0] = c.byteValue();
						// Continuation bytes are read raw, without whitespace skipping, and
						// decoded together with the lead byte.
						for(int i=1;i<bytes.length;i++)
							bytes[i] = nextByte();
						try {
							String utfString = new String(bytes, "UTF-8");
							writer.appendLiteral(utfString);
						} catch (UnsupportedEncodingException e) {
							// UTF-8 is always available; the sequence is skipped otherwise
						}
					}else {
						// Bytes below 0x80 map one-to-one onto chars.
						writer.append((char) c.byteValue());
					}
				}
				break;
			case 2: // Escape sequence.
				String value = null;

				if (c.byteValue() == '\\') {
					value = "\\";
				} else if (c.byteValue() == '"') {
					value = "\"";
				} else if (c.byteValue() == '/') {
					value = "/";
				} else if (c.byteValue() == 'b') {
					value = "\b";
				} else if (c.byteValue() == 'f') {
					value = "\f";
				} else if (c.byteValue() == 'n') {
					value = "\n";
				} else if (c.byteValue() == 'r') {
					value = "\r";
				} else if (c.byteValue() == 't') {
					value = "\t";
				} else if (c.byteValue() == 'u') {
					// Decode the four hex digits into a single character
					int codeUnit = 0;
					// Each hex digit shifts the result left by 4 bits. Example: "00e9" gives 0x0,
					// 0x0, 0xE, then 0xE9. An escaped surrogate pair is appended as two separate
					// chars.
					for (int i = 0; i < 4; i++) {
						c = nextByte();

						if (c == null) {
							throw new JsonWriteException("Error while reading hex value within string constant.");
						}

						codeUnit = (codeUnit << 4) + Character.digit((char) c.byteValue(), 16);
					}

					writer.append((char) codeUnit);

					// continue skips the appendLiteral below, since the char was already appended.
					state = 1;
					continue;
				} else {
					// Unknown escape: the character is kept as is
					value = String.valueOf((char) c.byteValue());
				}

				writer.appendLiteral(value);
				state = 1;
				break;
			default: // Should never happen
				break;
			}
		}

		return writer.toString();
	}

	/**
	 * Reads a number from the stream.
	 * 
	 * @return Number from the stream
	 * @throws JsonWriteException
	 */
	private String readNumber() throws JsonWriteException {

		// States: 1 after a leading '0', 3 in integer digits, 4 in the fraction, 5 after 'e' or
		// 'E', 6 after the exponent sign, 7 in exponent digits, and -1 invalid. Only 1, 3, 4 and 7
		// are accepted at the end. Example: "12.5e+3" moves through 3, 3, 4, 4, 5, 6, 7.
		int state = 1;
		StringBuilder builder = new StringBuilder();

		Number c = nextNonWhitespace();

		if (c.byteValue() != '-' && c.byteValue() != '0' && (c.byteValue() < '0' || c.byteValue() > '9')) {
			throw new JsonWriteException("Error while reading JSON string number. Expecting  '0' or '-', found: " + c);
		}

		// Assume that first digit has been read.
		if (c.byteValue() == '0') {
			state = 1;
		} else if (c.byteValue() == '-') {
			state = 2;
		} else {
			state = 3;
		}

		mainLoop: while (true) {
			// Each byte is appended before the next is read, so the terminator never ends up in
			// the result.
			builder.append((char) c.byteValue());
			c = nextByte();

			if (c == null) {
				throw new JsonWriteException("Error while reading JSON number value.");
			}

			// A terminator ends the loop before the state check, so the check after the loop is
			// what rejects incomplete numbers. Example: "1e," stops in state 5 and throws.
			if (c.byteValue() == ',' || c.byteValue() == ')' || c.byteValue() == ']' || c.byteValue() == ','
					|| c.byteValue() == '\t' || c.byteValue() == '\r' || c.byteValue() == '\n'
					|| c.byteValue() == ' ' || c.byteValue() == '}' || c.byteValue() == ']') {
				break mainLoop;
			}

			switch (state) {
			case -1: // Invalid number.
				throw new JsonWriteException("Error while reading JSON number value.");
			case 1: // Starting state.
				if (c.byteValue() == '.') {
					state = 4;
					continue mainLoop;
				}

				if (c.byteValue() == 'e' || c.byteValue() == 'E') {
					state = 5;
					continue mainLoop;
				}

				if (c.byteValue() != '}' && c.byteValue() != ']' && c.byteValue() != ',') {
					state = -1;
					continue mainLoop;
				}

				break mainLoop;
			case 2: // First digit in the series (0-9)
				if (c.byteValue() < '0' || c.byteValue() > '9') {
					state = -1;
					continue mainLoop;
				}

				state = 3;
				continue mainLoop;
			case 3: // Remaining digits in the series.
				if (c.byteValue() >= '0' && c.byteValue() <= '9') {
					state = 3;
					continue mainLoop;
				}

				if (c.byteValue() == '.') {
					state = 4;
					continue mainLoop;
				}

				if (c.byteValue() == 'e' || c.byteValue() == 'E') {
					state = 5;
					continue mainLoop;
				}

				if (c.byteValue() != '}' && c.byteValue() != ']' && c.byteValue() != ',') {
					state = -1;
					continue mainLoop;
				}

				break mainLoop;
			case 4: // Inside decimals.
				if (c.byteValue() >= '0' && c.byteValue() <= '9') {
					state = 4;
					continue mainLoop;
				}

				if (c.byteValue() == 'e' || c.byteValue() == 'E') {
					state = 5;
					continue mainLoop;
				}

				if (c.byteValue() != '}' && c.byteValue() != ']' && c.byteValue() != ',') {
					state = -1;
					continue mainLoop;
				}

				break mainLoop;
			case 5:
				if (c.byteValue() >= '0' && c.byteValue() <= '9') {
					state = 7;
					continue mainLoop;
				}

				if (c.byteValue() == '-' || c.byteValue() == '+') {
					state = 6;
					continue mainLoop;
				}

				state = -1;
				continue mainLoop;
			case 6: // First digit for exponential
				if (c.byteValue() >= '0' && c.byteValue() <= '9') {
					state = 7;
					continue mainLoop;
				}

				state = -1;
				continue mainLoop;
			case 7: // Rest of the power exponent.
				if (c.byteValue() >= '0' && c.byteValue() <= '9') {
					state = 7;
					continue mainLoop;
				}

				if (c.byteValue() != '}' && c.byteValue() != ']' && c.byteValue() != ',') {
					state = -1;
					continue mainLoop;
				}

				break mainLoop;
			default: // Should never happen.
				continue mainLoop;
			}
		}

		if (state != 1 && state != 3 && state != 4 && state != 7) {
			throw new JsonWriteException("Error while reading JSON number value.");
		}

		// A '}', ']' or ',' is re-queued so the caller can consume or inspect it. A whitespace
		// terminator stays consumed.
		if (c.byteValue() == '}' || c.byteValue() == ']' || c.byteValue() == ',') {
			pushBack(c.byteValue());
		}

		return builder.toString();
	}

	/**
	 * Reads null value from the stream.
	 * 
	 * @return Null value from the stream
	 * @throws JsonWriteException
	 */
	private String readNull() throws JsonWriteException {
		// Consumes exactly the four bytes of "null" after leading whitespace; any mismatch throws.
		Number c;
		do {
			c = nextByte();
		} while (c != null && c.byteValue() <= ' ');

		if (c == null) {
			throw new JsonWriteException("Reached end of stream source. Expecting 'n'.");
		}

		if (c.byteValue() != 'n') {
			throw new JsonWriteException("Reached end of stream source. Expecting 'n'.");
		}

		if ((c = nextByte()) == null) {
			throw new JsonWriteException("Reached end of stream source. Expecting 'u'.");
		}

		if (c.byteValue() != 'u') {
			throw new JsonWriteException("Reached end of stream source. Expecting 'u', but recevied: " + (char) c.byteValue());
		}

		if ((c = nextByte()) == null) {
			throw new JsonWriteException("Reached end of stream source. Expecting 'l'.");
		}

		if (c.byteValue() != 'l') {
			throw new JsonWriteException("Reached end of stream source. Expecting 'l', but recevied: " + (char) c.byteValue());
		}

		if ((c = nextByte()) == null) {
			throw new JsonWriteException("Reached end of stream source. Expecting 'l'.");
		}

		if (c.byteValue() != 'l') {
			throw new JsonWriteException("Reached end of stream source. Expecting 'l', but recevied: " + (char) c.byteValue());
		}

		return "null";
	}

	/**
	 * Reads a boolean from the stream.
	 * 
	 * @return Boolean from the stream
	 * @throws JsonWriteException
	 */
	private String readBoolean() throws JsonWriteException {
		// Consumes exactly "true" or "false" after leading whitespace and returns the literal
		// text.
		Number c;

		do {
			c = nextByte();
		} while (c != null && c.byteValue() <= ' ');

		if (c == null) {
			throw new JsonWriteException("Reached end of stream source. Expecting 't' or 'f'.");
		}

		if (c.byteValue() != 't' && c.byteValue() != 'f') {
			throw new JsonWriteException("Reached end of stream source. Expecting 't' or 'f'.");
		}

		if (c.byteValue() == 't') {
			if ((c = nextByte()) == null) {
				throw new JsonWriteException("Reached end of stream source. Expecting 'r'.");
			}

			if (c.byteValue() != 'r') {
				throw new JsonWriteException("Reached end of stream source. Expecting 'r', but recevied: " + (char) c.byteValue());
			}

			if ((c = nextByte()) == null) {
				throw new JsonWriteException("Reached end of stream source. Expecting 'u'.");
			}

			if (c.byteValue() != 'u') {
				throw new JsonWriteException("Reached end of stream source. Expecting 'u', but recevied: " + (char) c.byteValue());
			}

			if ((c = nextByte()) == null) {
				throw new JsonWriteException("Reached end of stream source. Expecting 'e'.");
			}

			if (c.byteValue() != 'e') {
				throw new JsonWriteException("Reached end of stream source. Expecting 'e', but recevied: " + (char) c.byteValue());
			}

			return "true";
		} else {
			if ((c = nextByte()) == null) {
				throw new JsonWriteException("Reached end of stream source. Expecting 'a'.");
			}

			if (c.byteValue() != 'a') {
				throw new JsonWriteException("Reached end of stream source. Expecting 'a', but recevied: " + (char) c.byteValue());
			}

			if ((c = nextByte()) == null) {
				throw new JsonWriteException("Reached end of stream source. Expecting 'l'.");
			}

			if (c.byteValue() != 'l') {
				throw new JsonWriteException("Reached end of stream source. Expecting 'l', but recevied: " + (char) c.byteValue());
			}

			if ((c = nextByte()) == null) {
				throw new JsonWriteException("Reached end of stream source. Expecting 's'.");
			}

			if (c.byteValue() != 's') {
				throw new JsonWriteException("Reached end of stream source. Expecting 's', but recevied: " + (char) c.byteValue());
			}

			if ((c = nextByte()) == null) {
				throw new JsonWriteException("Reached end of stream source. Expecting 'e'.");
			}

			if (c.byteValue() != 'e') {
				throw new JsonWriteException("Reached end of stream source. Expecting 'e', but recevied: " + (char) c.byteValue());
			}

			return "false";
		}
	}

	/**
	 * Reads the next value as the given type and consumes the following ','
	 * separator, leaving a closing '}' or ']' in the stream.
	 * 
	 * @param targetType
	 *            Type of the value to be read
	 * @return Value read from the stream, or null for a JSON null
	 * @throws JsonWriteException
	 */
	public final Object readValue(Class targetType) throws JsonWriteException {
		Object objectValue = null;

		// isNull only peeks, so readNull is still needed to consume the literal.
		if (isNull()) {
			readNull();
			objectValue = null;
		} else {
			if (targetType.equals(String.class)) {
				objectValue = readString();
			} else if (targetType.equals(BigDecimal.class)) {
				// BigDecimal, Double and Float are read from quoted strings, while Long and
				// Integer come from bare numbers.
				objectValue = new BigDecimal(readString());
			} else if (targetType.equals(Long.class)) {
				objectValue = Long.valueOf(readNumber());
			} else if (targetType.equals(Integer.class)) {
				objectValue = Integer.valueOf(readNumber());
			} else if (targetType.equals(Double.class)) {
				objectValue = Double.valueOf(readString());
			} else if (targetType.equals(Float.class)) {
				objectValue = Float.valueOf(readString());
			} else if (targetType.equals(Byte.class)) {
				// Byte is a quoted hex string. Example: "ff" parses to 255, and the cast gives -1.
				objectValue = new Byte((byte) Integer.parseInt(readString(), 16));
			} else if (targetType.equals(Calendar.class)) {
				objectValue = Calendar.getInstance();

				try {
					String dateString = readString();
					// With the pattern "dd-MM-yyyy HH:mm:ss.SSS Z", the third space-separated
					// field is the offset. Example: "+0200" becomes zone "GMT+0200", which is also
					// kept on the returned Calendar.
					String[] data = dateString.split(" ");

					dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + data[2]));
					Date parsedDate = dateFormat.parse(dateString);

					((Calendar) objectValue).setTimeInMillis(parsedDate.getTime());
					((Calendar) objectValue).setTimeZone(TimeZone.getTimeZone("GMT" + data[2]));
				} catch (ParseException ex) {
					throw new JsonWriteException("Error while parsing date value. Error: " + ex.getMessage());
				}
			} else if (targetType.equals(Character.class)) {
				String content = readString();

				if (content == null) {
					throw new JsonWriteException("Invalid content received for the char type");
				} else if (content.length() != 1) {
					throw new JsonWriteException("Invalid content size received for the char type");
				} else {
					objectValue = content.charAt(0);
				}
			} else if (targetType.equals(Byte.class)) {
				String content = readString();

				if (content == null) {
					throw new JsonWriteException("Invalid content received for the byte type");
				} else if (content.length() != 1) {
					throw new JsonWriteException("Invalid content size received for the byte type");
				} else {
					objectValue = Byte.parseByte("" + content.charAt(0) + "");
				}
			} else if (targetType.equals(Boolean.class)) {
				String content = readBoolean();
				if (content.equals("false") || content.equals("true")) {
					objectValue = Boolean.parseBoolean(content);
				} else {
					throw new JsonWriteException("Invalid content received for the bool type");
				}
			} else {
				throw new JsonWriteException("Unsupported type: " + targetType);
			}
		}

		// Check next value in the stream.
		byte b = nextNonWhitespace().byteValue();
		// Same separator rule as the field readers: ',' is consumed, while '}' or ']' is
		// re-queued.
		if (b != ',' && b != '}' && b != ']') {
			throw new JsonWriteException("Expected ',', ']' or '}' character, but found: '" + b + "'");
		}

		if (b == '}' || b == ']') {
			pushBack(b);
		}

		return objectValue;
	}

	/**
	 * Closes the inner input stream.
	 * 
	 * @throws JsonWriteException
	 */
	public final void close() throws JsonWriteException {
		if (this.stream != null) {
			try {
				this.stream.close();
				// Clearing the field makes a second close a no-op. Later reads that reach the
				// stream surface as JsonWriteException, since nextByte wraps every exception.
				this.stream = null;
			} catch (IOException e) {
				throw new JsonWriteException("Error while closing output stream.", e);
			}
		}
	}
}
