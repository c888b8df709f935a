/*
 * Immutable two-value holder whose equals and hashCode treat nulls as ordinary values.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

public final class Pair<A, B>
{
    public final A first;
    public final B second;

    public Pair(A first, B second) { this.first = first; this.second = second; }

    @Override public final boolean equals(Object o)
    {
        if (this == o) return true;
        // Compares exact runtime classes, so a subclass instance never equals a Pair.
        if (o == null || getClass() != o.getClass()) return false;
        Pair pair = (Pair) o;
        return (first != null ? first.equals(pair.first) : pair.first == null) && (second != null ? second.equals(pair.second) : pair.second == null);
    }

    @Override public final int hashCode()
    {
        // A null part counts as 0; for parts with hash codes 1 and 2 the result is 31*1+2 = 33.
        int result = (first != null ? first.hashCode() : 0);
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override public final String toString()
    {
        return "Pair{" +
                "first=" + first +
                ", second=" + second +
                '}';
    }
}
