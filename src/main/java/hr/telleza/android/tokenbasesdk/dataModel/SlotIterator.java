/*
 * Iterates a CardProfile's general attribute set and then its slots. Index -1 stands for the
 * general set and later indexes point into the slot array; iteration ends at the array's end or at
 * the first null slot.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import java.util.Iterator;

final class SlotIterator implements Iterator
{
    private CardProfile owner;
    private int index;

    // ====================================

    @Override public final boolean hasNext() { return (index < 0) ? (owner.attributes != null) : ((index < owner.slots.length && (owner.slots[index] != null))); }

    // index -1 stands for the attribute set, the slots follow
    @Override public final Object next()
    {
        if (index < 0)
        {
            index++;
            return owner.attributes;
        }

        return owner.slots[index++];
    }

    @Override public final void remove() { throw new UnsupportedOperationException(); }

    // ====================================

    SlotIterator(CardProfile owner)
    {
        this.owner = owner;
        // Starting at -1 makes the general attribute set come out before slot 0.
        index = -1;
    }
}
