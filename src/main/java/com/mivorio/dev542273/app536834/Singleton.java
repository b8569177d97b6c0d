/*
 * Holds one shared instance, built when Holder is first initialized.
 */
package com.mivorio.dev542273.app536834;

public final class Singleton {

    private Singleton() {
    }

    static final class Holder {

        public static final Singleton instance = new Singleton();
    }
}
