/*
 * Turns parsed key packages into TokenData, and reads an encrypted attribute packet into an
 * AttributeSet2. Reading works in framed blocks: decryptHeader reads and decrypts a short header
 * whose last four bytes give a length and whose rest is an IV; decryptBlock then reads that many
 * ciphertext bytes and hands them, with cipher and IV, to ProtectedValue.setEncrypted rather than
 * decrypting them here. readCredentials reads one outer header, pulls the record area it sizes,
 * and walks name, type byte and value records through a second reader over that area.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.AttributeSet2;
import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;
import hr.galberen.cordova.plugin.mtoken.TokenAttribute;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class TokenReader {

	PacketReader reader;

	/**
	 * Builds one EncryptedEntry per package; accountId is overwritten each time, so the last
	 * package's serial number wins, and an empty list gives no entries and a null accountId.
	 */
	static TokenData toTokenData(List<KeyPackage2> packages) {
		TokenData tokenData = new TokenData();
		for (KeyPackage2 keyPackage : packages) {
			tokenData.accountId = keyPackage.deviceInfo.serialNo;
			if (keyPackage.deviceInfo.startDate != null) {
				keyPackage.deviceInfo.startDate.toGregorianCalendar().getTime();
			}
			if (keyPackage.deviceInfo.expiryDate != null) {
				keyPackage.deviceInfo.expiryDate.toGregorianCalendar().getTime();
			}
			List<EncryptedEntry> entries = tokenData.entries;
			KeyInfoParser key = keyPackage.key;
			EncryptedEntry entry = new EncryptedEntry();

			// An algorithm URI that OtpAlgorithm does not recognise aborts the whole conversion
			// with UnsupportedOperationException.
			OtpAlgorithm authAlgorithm = OtpAlgorithm.fromNamespaceUri(key.algorithm);
			if (authAlgorithm == null) {
				throw new UnsupportedOperationException("Unrecognized authentication algorithm!");
			}
			entry.authenticationAlgorithm = authAlgorithm;
			entry.ocraSuite = key.algorithmParameters.suite;
			// The digit count comes from the response format length, narrowed to int.
			entry.codeDigits = (int) key.algorithmParameters.responseFormat.length;
			entry.slotId = key.keyId;
			// PIN keys get no key usage; other keys need a non-null policy and at least one usage,
			// of which only the first is mapped.
			if (!OtpAlgorithm.PIN.equals(authAlgorithm)) {
				KeyMetadata policy = key.policy;
				if (policy.keyUsages == null) {
					policy.keyUsages = new ArrayList<>();
				}
				entry.keyUsage = KeyUsage.fromUsageType(policy.keyUsages.get(0));
			}

			// the first extension's first content item, whatever form it was parsed into
			if (key.extensions == null) {
				key.extensions = new ArrayList<>();
			}
			if (!key.extensions.isEmpty()) {
				Extension extension = key.extensions.get(0);
				if (extension.applicationNames == null) {
					extension.applicationNames = new ArrayList<>();
				}
				if (!extension.applicationNames.isEmpty()) {
					// The three type checks are independent; content of any other type leaves
					// applicationProfileName unset, and an Element must have a first child.
					Object content = extension.applicationNames.get(0);
					if (content instanceof XmlValueElement) {
						entry.applicationProfileName = (String) ((XmlValueElement) content).value;
					}
					if (content instanceof Element) {
						entry.applicationProfileName = ((Element) content).getFirstChild().getNodeValue();
					}
					if (content instanceof String) {
						entry.applicationProfileName = content.toString();
					}
				}
			}

			// The PIN policy is copied only when both policy and pinPolicy exist; usage mode and
			// encoding are stored as their labels.
			if (key.policy != null && key.policy.pinPolicy != null) {
				PinPolicy2 pinPolicyElement = key.policy.pinPolicy;
				PinPolicy pinPolicy = new PinPolicy();
				pinPolicy.pinUsageMode = pinPolicyElement.pinUsageMode.label;
				pinPolicy.pinEncoding = pinPolicyElement.pinEncoding.label;
				pinPolicy.pinKeyId = pinPolicyElement.pinKeyId;
				pinPolicy.maxLength = pinPolicyElement.maxLength;
				pinPolicy.minLength = pinPolicyElement.minLength;
				pinPolicy.maxFailedAttempts = pinPolicyElement.maxFailedAttempts;
				entry.pinPolicy = pinPolicy;
			}

			EncryptedData encryptedValue = key.data.secret.encryptedValue;
			// An unknown encryption method URI aborts with UnsupportedOperationException, as for
			// unknown algorithms.
			EncryptionAlgorithm cipher = EncryptionAlgorithm.fromUri(encryptedValue.encryptionMethod.algorithm);
			if (cipher == null) {
				throw new UnsupportedOperationException("Unrecognized encryption algorithm");
			}
			entry.cipher = cipher;
			// Ciphertext and MAC are assigned as the same arrays, not decrypted or copied.
			entry.ciphertext = encryptedValue.cipherData.cipherValue;
			entry.tag = key.data.secret.valueMac;
			if (key.data.counter != null) {
				entry.movingFactor = key.data.counter.plainValue;
			}
			// Time and interval are set only when a plain value is present; otherwise they are
			// left untouched.
			if (key.data.time != null && key.data.time.plainValue != null) {
				entry.time = key.data.time.plainValue.longValue();
			}
			if (key.data.timeInterval != null && key.data.timeInterval.plainValue != null) {
				entry.timeInterval = key.data.timeInterval.plainValue.longValue();
			}
			entries.add(entry);
		}
		return tokenData;
	}

	/**
	 * Wraps the stream in the PacketReader that all read methods share; readCredentials also uses
	 * this to read nested records.
	 */
	public TokenReader(ByteArrayInputStream packet) {
		reader = new PacketReader(packet);
	}



	/**
	 * Reads one block: a header giving IV and length, then that many ciphertext bytes. A length of
	 * 0 returns null, so callers can receive null names or values.
	 */
	private ProtectedValue decryptBlock(TokenCipher cipher, TokenCipher headerCipher) throws TokenException {
		ProtectedValue ret = new ProtectedValue();

		TaggedBytes hdr = decryptHeader(headerCipher);
		byte[] iv =    hdr.payload;
		int size = hdr.kind;

		if( size == 0 ) return null;

		byte[] data = new byte[size];
		reader.readFully(data);
		ret.setEncrypted(data, cipher, iv);

		return ret;
	}

	private TaggedBytes decryptHeader(TokenCipher cipher) throws TokenException {

		// Header length is the cipher's create() value raised to at least 4, then plus one, e.g. 2
		// gives 5 bytes read and 16 gives 17.
		int size = cipher.create();
		if(size < 4) size = 4;
		size++;

		byte[] b = new byte[size];

		reader.readFully(b);

		// Decrypted headers shorter than 4 bytes are rejected with TokenException(-1), so the
		// split below always has its 4 length bytes.
		byte[] header = cipher.decrypt(b, new byte[0]);
		if (header.length < 4) {
			throw new TokenException(-1);
		}

		while(header.length< 4) {
			SecureRandom sr;
			try {
				sr = SecureRandom.getInstance("SHA1PRNG");
			} catch (NoSuchAlgorithmException e) {
				throw new TokenException(e);
			}

			int currentSize = header.length;
			int fillLen = 4 - currentSize;
			byte[] res = new byte[currentSize + fillLen];
			byte[] fillArray = sr.generateSeed(fillLen);

			System.arraycopy(header, 0, res, 0, currentSize);
			System.arraycopy(fillArray, 0, res, currentSize, fillArray.length);
			header = res;
		}

		// Everything before the last 4 bytes is the payload, used as the IV; the last 4 hold the
		// length, e.g. a 20-byte header gives a 16-byte payload.
		byte[] data = new byte[header.length - 4];
		byte[] kind = new byte[4];
		System.arraycopy(header,  header.length-4, kind, 0, 4);
		System.arraycopy(header, 0,data, 0, data.length);
		// The first two of the four length bytes are cleared, so only the last two carry the size.
		for(int i=0;i<2;i++) {
			kind[i] = 0x0;
		}

		ProtectedValue received = new ProtectedValue(kind);

		return new TaggedBytes(received.toInt(), data);

	}



	/**
	 * Maps a type byte to AuthType first, then NegatedAuthType, so a code present in both resolves
	 * to AuthType. An unknown value in -9..9 throws TokenException(-1); any other unknown value,
	 * e.g. 42, maps to AuthType.skip.
	 */
	public static ByteCoded lookupType(byte value) throws TokenException {
		AuthType[] authTypes = AuthType.copyValues();

		int count = authTypes.length;

		int i;
		AuthType authType;
		for(i = 0; i < count; ++i) {
			authType = authTypes[i];
			if(authType.code == value) {
				return authType;
			}
		}

		NegatedAuthType[] negatedTypes = NegatedAuthType.copyValues();
		count = negatedTypes.length;

		NegatedAuthType negatedType;
		for(int j = 0; j < count; ++j) {
			negatedType = negatedTypes[j];
			if(negatedType.code == value) {
				return negatedType;
			}
		}

		if(value >= -9 && value <= 9) {
			throw new TokenException(-1);
		} else {
			return AuthType.skip;
		}
	}


	/**
	 * Order matters: the outer header, then the record area it sizes, then records until that area
	 * is used up. Each record is a name block, one type byte, and a value block decrypted with the
	 * handler chosen for that type.
	 */
	public AttributeSet2 readCredentials(TokenDecryptor decryptor) throws TokenException {
		AttributeSet2 ret = new AttributeSet2();
		TokenAttribute attribute;
		ByteCoded type;

		TaggedBytes header = decryptHeader(  decryptor.findHandler( AuthType.lengthWithLocalPasswordWithoutDeviceFingerprint) );
		// The outer size sets how many bytes are read from the stream into fill.
		int sz = header.kind;
		byte[] fill = new byte[sz];
		PacketReader source = this.reader;
		try {
			if (source.input.available() >= sz) {
				source.input.read(fill, 0, sz);
			} else {
				// not enough data left: skip the rest and fill with random bytes
				source.input.skipBytes(source.input.available());
				// The seed is cleared after copying, leaving the bytes only in fill.
				byte[] seed = source.random.generateSeed(sz);
				System.arraycopy(seed, 0, fill, 0, sz);
				if (seed != null) {
					for (int i = 0; i < seed.length; i++) {
						seed[i] = 0;
					}
				}
			}
		} catch (IOException e) {
			throw new TokenException(e);
		}


		ByteArrayInputStream BAIS = new ByteArrayInputStream(fill);
		// This local reader shadows the field and reads only from fill, so records never consume
		// the outer stream.
		TokenReader reader = new TokenReader(BAIS);

		// Runs until every byte of fill has been consumed.
		while(BAIS.available() > 0) {
			ProtectedValue name = reader.decryptBlock(decryptor.humanReadableHandler(), decryptor.lengthHandler());
			// The type byte sits between name and value and selects the value's handler.
			type = lookupType(reader.reader.readByte());
			ProtectedValue value = reader.decryptBlock(decryptor.getHandler(type), decryptor.lengthHandler());
			attribute = new TokenAttribute(name, value, type);
			ret.putEntry(attribute);
		}
		return ret;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Leaves reader null; the reading methods need the stream constructor.
	 */
	public TokenReader() {}
}
