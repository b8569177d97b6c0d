package com.mivorio.dev542273.app536834;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * A Runnable that starts an animation on a view, as long as the view is still
 * referenced and not gone.
 */
final class ViewAnimationStarter implements Runnable {

    /**
     * A weak reference, so a pending runnable does not keep the view alive. If the view is
     * collected, run() does nothing.
     */
    private final WeakReference<View> viewRef;
    private final Animation animation;

    /**
     * Initializes a new instance of this class.
     *
     * @param view View to start the animation on.
     * @param animation Animation to start on view.
     */
    public ViewAnimationStarter(View view, Animation animation) {
        viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

    @Override
    public void run() {
        View view = viewRef.get();

        // Only GONE views are skipped. INVISIBLE views still start the animation.
        if (view != null && animation != null && view.getVisibility() != View.GONE) {
            view.startAnimation(animation);
        }
    }
}
