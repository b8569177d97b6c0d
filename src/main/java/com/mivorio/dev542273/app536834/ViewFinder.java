package com.mivorio.dev542273.app536834;

import android.view.View;

final class ViewFinder {

    /**
     * @return The view with this id at or under root, or null
     */
    static View find(View root, int id) {
        return root.findViewById(id);
    }
}
