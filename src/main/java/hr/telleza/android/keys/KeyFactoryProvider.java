package hr.telleza.android.keys;

/**
 * The default context of a {@link KeyDerivation}.
 */
public final class KeyFactoryProvider implements DerivationContext {
}
