package com.mivorio.dev542273.app536834;

/**
 * A store for storing and reading objects based on an index.
 */
public interface SparseItemStore {

    /**
     * Gets an object from a specific index
     *
     * @param index Index of the object
     * @return Object at the specific index
     */
    StoredItem get(int index);

    /**
     * Puts an object at a specific index store
     *
     * @param index Index of the object
     * @param item Object to store
     */
    void put(int index, StoredItem item);
}
