package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.notificationsdk.payload.MACNotificationPayload;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;

/**
 * Checks and reads a MAC notification. The message is "header.payload.signature", each part
 * URL-safe Base64; the signature is SHA256withRSA over "header.payload" under the server key given
 * as hex modulus and exponent. Only a message whose signature holds is handed to
 * MACNotificationPayload, which reads the header and payload.
 */
public final class MacNotificationParser {
    private final SecureChars modulus;
    private final SecureChars exponent;

    public MacNotificationParser(SecureChars modulus, SecureChars exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }

    /**
     * A message without three parts, or with a part that is not Base64, gives -1; a signature that
     * does not verify gives -142; a payload that MACNotificationPayload cannot read gives -1.
     */
    public MACNotificationPayload parse(String message) throws TokenException {
        if (message == null) {
            throw new TokenException(-1);
        }
        String[] parts = message.split("[.]");
        if (parts.length != 3) {
            throw new TokenException(-1);
        }

        boolean signed;
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                new BigInteger(modulus.toString(), 16), new BigInteger(exponent.toString(), 16)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            // URL-safe, as MACNotificationPayload decodes the other two parts.
            signed = verifier.verify(Base64.decode(parts[2], Base64.URL_SAFE));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new TokenException(-1, e.getMessage(), e);
        }
        if (!signed) {
            throw new TokenException(-142);
        }

        MACNotificationPayload payload = new MACNotificationPayload(message);
        // The payload swallows its own parse errors and leaves its fields unset.
        if (payload.messages == null) {
            throw new TokenException(-1);
        }
        return payload;
    }
}
