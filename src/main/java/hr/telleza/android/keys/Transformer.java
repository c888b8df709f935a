package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * Functional interface that transforms a value of one type into another.
 *
 * @param <V> input type of the transformer
 * @param <R> return type of the {@link #transform(Object)} method
 */
public interface Transformer<V, R> {
    /**
     * Transforms the input value.
     *
     * @param value the input
     * @return the result
     * @throws TokenException in case of errors, implementations specific
     */
    R transform(V value) throws TokenException;
}
