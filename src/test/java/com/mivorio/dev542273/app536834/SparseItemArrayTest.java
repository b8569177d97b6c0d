/*
 * Plain JUnit tests of SparseItemArray's indexed storage. They cover puts outside the capacity,
 * gets past the size, a size that only grows, toString listing every slot below the size, and
 * equals and hashCode depending on size, capacity and items. Two named Item instances serve as
 * distinguishable values whose toString is the name.
 */
package com.mivorio.dev542273.app536834;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class SparseItemArrayTest {

    private static final class Item implements StoredItem {
        private final String name;

        Item(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Two distinct instances, so swapping a for b in a slot changes equality.
     */
    private final StoredItem a = new Item("a");
    private final StoredItem b = new Item("b");

    /**
     * Keeps the text from the first brace on, so the assertions ignore whatever toString prints
     * before the contents.
     */
    private static String contents(SparseItemArray array) {
        return array.toString().substring(array.toString().indexOf('{'));
    }

    @Test
    public void putsOutsideTheCapacityAreIgnoredAndGetPastSizeIsNull() {
        SparseItemArray array = new SparseItemArray(3);
        array.put(-1, a);
        array.put(3, a);
        assertEquals("{}", contents(array));
        // Ignored puts leave the array equal to a fresh one of the same capacity.
        assertEquals(new SparseItemArray(3), array);

        array.put(2, b);
        assertSame(b, array.get(2));
        assertNull(array.get(0));
        assertNull(array.get(3));
        assertNull(new SparseItemArray(3).get(0));
    }

    @Test
    public void sizeNeverShrinksAndToStringListsEverySlotBelowIt() {
        SparseItemArray array = new SparseItemArray();
        array.put(1, a);
        array.put(4, b);
        // Putting null at 4 empties the slot but keeps the size at 5, so slots 0 to 4 are still
        // listed.
        array.put(4, null);
        assertNull(array.get(4));
        assertEquals("{0:null, 1:a, 2:null, 3:null, 4:null}", contents(array));
    }

    @Test
    public void equalsComparesSizeCapacityAndItemsAndEqualArraysHashAlike() {
        SparseItemArray one = new SparseItemArray(4);
        SparseItemArray two = new SparseItemArray(4);
        one.put(1, a);
        two.put(1, a);
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());

        two.put(1, b);
        assertNotEquals(one, two);

        SparseItemArray wider = new SparseItemArray(5);
        wider.put(1, a);
        // Same item in the same slot, but capacities 4 and 5 differ, so the arrays are unequal.
        assertNotEquals(one, wider);

        SparseItemArray allocated = new SparseItemArray(4);
        allocated.put(0, null);
        // put(0, null) raises the size from 0 to 1, so the array differs from an empty one even
        // though no slot holds an item.
        assertNotEquals(new SparseItemArray(4), allocated);

        SparseItemArray shorter = new SparseItemArray(4);
        shorter.put(3, a);
        shorter.put(3, null);
        SparseItemArray sameItems = new SparseItemArray(4);
        sameItems.put(0, null);
        // Both hold only nulls, but shorter has size 4 after its put at 3 and sameItems has size
        // 1, so they are unequal.
        assertNotEquals(shorter, sameItems);
    }
}
