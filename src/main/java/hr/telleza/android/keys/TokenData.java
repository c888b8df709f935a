/*
 * Holds an account id and the encrypted entries that TokenReader.toTokenData appends to the
 * initially empty list.
 */
package hr.telleza.android.keys;

import java.util.ArrayList;
import java.util.List;

public final class TokenData {
	String accountId;
	List<EncryptedEntry> entries = new ArrayList<>();
}
