package hr.telleza.android.keys;

/**
 * What a {@link KeyDerivation} is made with.
 */
public interface DerivationContext {
}
