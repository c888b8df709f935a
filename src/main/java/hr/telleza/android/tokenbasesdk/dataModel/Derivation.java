/*
 * Base for the padding wrappers: produces a SecureChars and shares one lazily created
 * SecureRandom. tryGenerate is the form the wrappers call, and it turns a TokenException into
 * null.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class Derivation extends ObfuscatedCharArrayExt
{
    private static SecureRandom random;

    static
    {
        new Random();
    }

    /**
     * The static generator is set by the first constructor that obtains SHA1PRNG; later instances
     * reuse it.
     */
    Derivation() { if (random == null) { try { random = SecureRandom.getInstance("SHA1PRNG"); } catch (NoSuchAlgorithmException ign) { } } }

    Derivation(byte marker) { this(); }

    // ====================================

    public static Derivation create() { return new Derivation(); }

    public SecureChars toCharArrayExt2() throws TokenException
    {
        return new SecureChars(new ProtectedValue());
    }

    public final SecureChars tryGenerate()
    {
        // Failures become null, so callers get no exception and must handle a null result.
        try { return toCharArrayExt2(); }
        catch (TokenException exc) { return null; }
    }
}
