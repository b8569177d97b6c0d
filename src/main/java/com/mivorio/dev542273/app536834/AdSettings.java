package com.mivorio.dev542273.app536834;

/**
 * Ad settings.
 */
final class AdSettings {

    /**
     * Where in a screen a banner goes.
     */
    enum Placement {
        CONTENT
    }
}
