/*
 * Maps int keys to non-null values with separate chaining: each slot of table heads a chain of
 * HashtableEntry nodes joined through link, and the slot is chosen by masking the key with
 * table.length - 1. Object keys passed to the Dictionary methods are reduced to their hashCode, so
 * two keys with equal hash codes share one entry. put doubles the table through rehash once count
 * reaches intLoadFactor, and rehash recomputes that threshold from loadFactor for the new length.
 */
package ceej.util;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

public class IntHashtable extends Dictionary {

    /**
     * The hash table data.
     */
    private HashtableEntry table[];

    /**
     * The total number of entries in the hash table.
     */
    private int count = 0;

    /**
     * Rehashes the table when count reaches this threshold.
     */
    private int intLoadFactor;

    /**
     * The load factor for the hashtable.
     */
    private float loadFactor;

    private static final int kDefaultCapacity = 64;

    private static final float kDefaultLoadFactor = (float)1;

    public IntHashtable(final int aInitialCapacity, final float aLoadFactor) {
        table = new HashtableEntry[aInitialCapacity];
        loadFactor = aLoadFactor;
        // Entry-count threshold for growth; with the defaults, 64 * 1.0 gives 64.
        intLoadFactor = (int) ((float)table.length * loadFactor);
    }

    public IntHashtable(final int aInitialCapacity) {
        this(aInitialCapacity, kDefaultLoadFactor);
    }

    public IntHashtable() {
        this(kDefaultCapacity, kDefaultLoadFactor);
    }

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return (count == 0);
    }

    public Enumeration keys() {
        return (new Vector()).elements();
    }

    public Enumeration elements() {
        return (new Vector()).elements();
    }

    public Object get(final Object aKey) {
        return get(aKey.hashCode());
    }

    public Object put(final Object aKey, final Object aValue) {
        return put(aKey.hashCode(), aValue);
    }

    public Object remove(final Object aKey) {
        return remove(aKey.hashCode());
    }

    public Object get(final int aKey) {
        // With a length of 64 the mask keeps the low six bits, so key 130 lands in slot 2 and key
        // -1 in slot 63.
        HashtableEntry tmp = table[aKey & (table.length - 1)];
        while (tmp != null) {
            if (aKey == tmp.key) {
                return tmp.value;
            }
            tmp = tmp.link;
        }
        return null;
    }

    public Object put(final int aKey, final Object aValue) {
        // Makes sure the value is not null
        if (aValue == null) {
            // Because null values are refused, a null result from get can only mean that the key
            // is absent.
            throw new NullPointerException();
        }

        // Makes sure the key is not already in the hashtable.
        int tmpTableIndex = (aKey & (table.length - 1));
        for (HashtableEntry tmp = table[tmpTableIndex];
             (tmp != null);
             tmp = tmp.link) {
            if (aKey == tmp.key) {
                Object old = tmp.value;
                tmp.value = aValue;
                return old;
            }
        }
        // Reached only for a key not yet present. With the defaults, the 65th distinct key finds
        // count at 64, the table doubles to 128, and the slot index is recomputed for the new
        // mask.
        if (count >= intLoadFactor) {
            rehash();
            tmpTableIndex =  aKey & (table.length - 1);
        }
        // New entries go to the head of the chain.
        table[tmpTableIndex] = new HashtableEntry(aKey, aValue, table[tmpTableIndex]);
        count++;
        return null;
    }

    public Object remove(int aKey) {
        final int tmpIndex = aKey & (table.length - 1);
        HashtableEntry e = table[tmpIndex];

        // Nothing to remove
        if (e == null) return null;

        // A matching head entry is unlinked by pointing the slot at its successor; later entries
        // are unlinked through their predecessor's link in the loop below.
        if (e.key == aKey) {
            count--;
            table[tmpIndex] = e.link;
            return e.value;
        }
        while (e.link != null) {
            if (aKey == (e.link).key) {
                count--;
                Object old = e.link.value;
                e.link = ((e.link).link);
                return old;
            }
            e = e.link;
        }
        return null;
    }

    public void removeAll() {
        if (count > 0) {
            count = 0;
            for (int i = 0; i < table.length; i++) {
                table[i] = null;
            }
        }
    }

    void rehash() {
        // Collects every entry first and then relinks the same node objects into the doubled
        // table, so no new entries are allocated. Walking keepers backwards while inserting at
        // each head keeps entries that share a new slot in the order they were collected.
        Vector keepers = new Vector(count);
        for (int i = 0; i < table.length; i++) {
            for (HashtableEntry t = table[i]; t!=null; t = t.link) {
                keepers.addElement(t);
            }
        }
        table = new HashtableEntry[table.length*2];
        intLoadFactor = (int) ((float)table.length * loadFactor);
        for (int i = keepers.size() - 1; i >= 0; i--) {
            HashtableEntry t = (HashtableEntry) keepers.elementAt(i);
            int index = (t.key & (table.length-1));
            t.link = table[index];
            table[index] = t;
        }
    }
}
