/*
 * Keeps an ordered list of TokenAttribute name, value and encryption-type entries, with lookup by
 * name and a single insert routine behind every add and put method. The put overloads differ only
 * in the flags they pass: put(key, data) can only update an existing entry, because a new entry
 * needs an encryption type, while put(key, data, enc) can only add one, because an existing name
 * fails without overwrite.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.keys.ByteCoded;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;
import hr.galberen.cordova.plugin.mtoken.TokenAttribute;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AttributeSet2 implements Iterable<TokenAttribute>
{
    /**
     * Package-private so that AttributeIterator can read it directly; entries stay in insertion
     * order.
     */
    List<TokenAttribute> entries = new ArrayList<>();

    // ---------------

    public final ProtectedValue findValue(ProtectedValue qry)
    {
        // Linear scan that returns the value of the first entry whose name matches, or null if
        // none does.
        for (TokenAttribute entry : entries)
        {
            ProtectedValue owner = entry.name;

            // Null-safe match: a null name matches only a null query.
            if (owner == null ? qry == null : owner.equals (qry))
                return entry.value;
        }

        return null;
    }

    public final ProtectedValue findValue(SecureChars qry)
    {
        // A null wrapper or a wrapper with no data gives null instead of searching for a null
        // name.
        if ((qry == null) || (qry.data == null)) return null;
        return findValue (qry.data);
    }

    // ---------------

    public final void putEntry(ProtectedValue key, ProtectedValue data, ByteCoded enc, boolean overwrite)
            throws TokenException
    {
        for (TokenAttribute slot : entries)
        {
            // a missing or empty key is replaced by a random one
            if ((key == null) || key.length() == 0)
            {
                try
                {
                    SecureRandom rng = SecureRandom.getInstance("SHA1PRNG");
                    byte[] randomBytes = rng.generateSeed(14);

                    key = new ProtectedValue(randomBytes);
                }

                catch (NoSuchAlgorithmException ign) { }
            }

            ProtectedValue owner = slot.name;

            if (owner == null ? key == null : owner.equals (key))
            {
                // A matching name fails with code 24 when overwriting is not allowed, or when a
                // type is given and the entry's type does not match it.
                if (!overwrite || ((enc != null) && (!slot.encryptionType.matches (enc))))
                    throw new TokenException(24);

                // Only the value is replaced; the entry keeps its name and encryption type.
                slot.value = data;
                return;
            }
        }

        // With no match, an encryption type is required, so a null type fails with code 25.
        if (enc == null)
            throw new TokenException(25);

        entries.add (new TokenAttribute (key, data, enc));
    }

    /**
     * Passes overwrite as false, so a name already present fails with code 24.
     */
    public final void putEntry(TokenAttribute val) throws TokenException
    { putEntry(val.name, val.value, val.encryptionType, false); }

    public final void putAll(Iterable<TokenAttribute> list) throws TokenException
    {
        // Stops at the first failing entry; entries added before it stay in the set.
        for (TokenAttribute entry : list)
            putEntry(entry.name, entry.value, entry.encryptionType, false);
    }

    // ====================================

    public AttributeSet2() { }

    public final void put(ProtectedValue key, ProtectedValue data) throws TokenException
    { putEntry(key, data, null, true); }

    public final void put(ProtectedValue key, ProtectedValue data, ByteCoded enc) throws TokenException
    { putEntry(key, data, enc, false); }

    // ---------------


    @Override public final Iterator<TokenAttribute> iterator() { return new AttributeIterator(this); }
}
