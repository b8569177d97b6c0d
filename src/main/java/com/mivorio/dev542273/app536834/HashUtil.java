package com.mivorio.dev542273.app536834;

import java.util.Arrays;

/**
 * Builds hash codes from a seed and the values that make up an object.
 */
final class HashUtil {

    static int combine(int seed, int value) {
        return 31 * seed + value;
    }

    static int combine(int seed, Object[] values) {
        return combine(seed, Arrays.hashCode(values));
    }
}
