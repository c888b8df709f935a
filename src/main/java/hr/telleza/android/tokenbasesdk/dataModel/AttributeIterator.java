/*
 * Walks an AttributeSet2's entries list in index order, reading the list directly; it stops at the
 * end or at the first null entry, and removal is refused.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import java.util.Iterator;

final class AttributeIterator implements Iterator
{
    private AttributeSet2 list;
    private int index;

    // ====================================

    @Override public final boolean hasNext() { return (index < list.entries.size() && (list.entries.get(index) != null)); }
    /**
     * Does not check bounds itself, so callers must ask hasNext() first.
     */
    @Override public final Object next() { return list.entries.get(index++); }
    @Override public final void remove() { throw new UnsupportedOperationException(); }

    // ====================================

    AttributeIterator(AttributeSet2 slot)
    {
        list = slot;
        index = 0;
    }
}
