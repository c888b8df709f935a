/*
 * Collects what createRequest derives or copies before it builds the client hello. keyName and
 * algorithmProfile have fixed defaults, and wrappingKey stays null unless a blinding value was
 * encrypted.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;

public final class KeyProvisionContext {

    String keyName = "telleza.keyName.ACPassword";
    PassPhraseWrapType passPhraseWrapType;
    KeyContainerType keyContainerType;
    String algorithmProfile = "telleza.algorithmProfile.any";
    EncryptionAlgorithm encryptionAlgorithm;
    HashAlgorithm macAlgorithm, authMacAlgorithm;
    byte[] keyNonce;
    byte[] encryptedKey;
    int iterationCount;
    SecureChars clientId;
    byte[] wrappingKey;
}
