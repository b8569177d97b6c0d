/*
 * Holds one helper that tells whether two int values are equal.
 */
package com.mivorio.dev542273.app536834;

final class Ints {

    static boolean equal(int a, int b) {
        return a == b;
    }
}
