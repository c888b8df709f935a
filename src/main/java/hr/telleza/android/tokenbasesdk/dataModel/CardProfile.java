/*
 * Groups one general attribute set with an array of slot sets. findSlot picks a slot by comparing
 * the values stored under the ServerConfig SHA-256 and SHA-1 keys, while storeAttribute and
 * readString write and read the value kept under ServerConfig.primaryCipher in the general set.
 * Iteration yields the general set first and then the slots.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.keys.IdentityCipher;
import hr.telleza.android.keys.ServerConfig;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.util.Iterator;

public final class CardProfile implements Iterable<AttributeSet2>
{
    public AttributeSet2 attributes;
    public AttributeSet2[] slots;

    // ---------------

    public final AttributeSet2 findSlot(ProtectedValue sha256, SecureChars sha1) throws TokenException
    {
        // Slots are tried in array order, and the first that matches is returned.
        for (AttributeSet2 slot : slots)
        {
            // When both hashes are given, a slot matches only if both of its stored values are
            // equal to them.
            if (sha256 != null && sha1 != null &&
                sha256.equals(slot.findValue(ServerConfig.ExtraKeys.sha256Key)) &&
                sha1.equals(slot.findValue(ServerConfig.ExtraKeys.sha1Key)))
            {
                return slot;
            }

            // With no SHA-1 given, the first slot that has no SHA-1 value is returned whatever
            // sha256 holds; a SHA-1 given without a SHA-256 can match no slot and ends in code 9.
            if (sha1 == null && slot.findValue (ServerConfig.ExtraKeys.sha1Key) == null)
                return slot;
        }

        throw new TokenException(9);
    }

    // ----------------------------------- methodized attribute actions

    public final void storeAttribute(SecureChars data) throws TokenException
    {
        // Null input fails with code -1 before the attribute set is touched.
        if (data == null) throw new TokenException(-1);

        // Overwrite is allowed but no type is given, so this only updates an existing entry under
        // that key; if there is none, putEntry fails with code 25.
        attributes.putEntry (ServerConfig.primaryCipher.data, data.data, null, true);
    }

    public final String readString() throws TokenException
    {
        // findValue gives null when the key is absent; the call below then throws, and the catch
        // turns that into an empty string.
        ProtectedValue enc = attributes.findValue (ServerConfig.primaryCipher);

        try
        {
            // The stored value is processed with the IdentityCipher instance and the resulting
            // bytes are read as UTF-8; any failure returns "".
            byte[] buf = enc.process (IdentityCipher.getInstance(), null);
            return new String(buf, "UTF-8");
        }

        catch (Exception ign) { return ""; }
    }

    // ====================================

    public CardProfile(AttributeSet2 attributes, AttributeSet2... slots)
    {
        this.attributes = attributes;
        this.slots = slots;
    }

    @Override public final Iterator<AttributeSet2> iterator() { return new SlotIterator(this); }

    @Override public final String toString()
    {
        StringBuilder vector = new StringBuilder();
        vector.append("  Attributes:");
        vector.append("\n");
        vector.append(attributes.toString());
        vector.append("\n");

        for (AttributeSet2 slot : slots)
        {
            vector.append("  Slot:");
            vector.append("\n");
            vector.append(slot.toString());
            vector.append("\n");
        }

        return vector.toString();
    }
}
