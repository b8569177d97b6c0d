/*
 * Stores items in a fixed-capacity array that is allocated on the first accepted put. size tracks
 * one past the highest index that was ever given a non-null item, and get, equals, hashCode and
 * toString look only at that size and the array.
 */
package com.mivorio.dev542273.app536834;

import java.util.Arrays;

/**
 * A fixed-capacity array of items addressed by index.
 */
public final class SparseItemArray implements SparseItemStore {

    private StoredItem[] items;
    private int size;
    private int capacity;

    /**
     * Inits this instance with a capacity of 10 elements
     */
    public SparseItemArray() {
        this(10);
    }

    /**
     * Inits this instance with a specific number of elements
     *
     * @param capacity Maximum elements this instance can hold
     */
    public SparseItemArray(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public final StoredItem get(int index) {
        return ((index >= 0) && (index < size) && (items != null)) ? items[index] : null;
    }

    @Override
    public final void put(int index, StoredItem item) {
        // Indexes outside 0 to capacity - 1 are ignored silently; with capacity 10, put(12, x)
        // changes nothing, while put(3, x) sets size to 4.
        if ((index >= 0) && (index < capacity)) {
            if (items == null) {
                items = new StoredItem[capacity];
            }
            items[index] = item;

            // Storing null never lowers size, so after put(3, null) get(3) returns null but size
            // stays 4.
            if ((item != null) && (index >= size)) {
                size = index + 1;
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result;
        if (obj == this) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (!getClass().equals(obj.getClass())) {
            result = false;
        } else {
            SparseItemArray objArray = (SparseItemArray) obj;
            result = Ints.equal(size, objArray.size) && Arrays.equals(items, objArray.items);
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return HashUtil.combine(HashUtil.combine(23, size), items);
    }

    @Override
    public final String toString() {
        String s = getClass().getName() + "{";

        // items is non-null here whenever size is above 0, because size only grows after the array
        // is allocated.
        for (int i = 0; i < size; ++i) {
            if (i > 0) {
                s += ", ";
            }

            if (items[i] == null) {
                s += i + ":null";
            } else {
                s += i + ":" + items[i].toString();
            }
        }

        s += "}";

        return s;
    }
}
