package com.mivorio.dev542273.app536834;

/**
 * An item that a SparseItemStore holds.
 */
public interface StoredItem {
}
