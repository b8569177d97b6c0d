/*
 * Coordinates a primary ad network and fallback adapters kept in static fields, so all instances
 * and the static lifecycle methods share one set of adapters and one scan position. The dispatch
 * methods forward activity start, pause and destroy to whichever adapters exist. showFallback
 * advances the position, picks an adapter, binds it to this manager and starts it in a view found
 * under the source view, and reset rewinds the position.
 */
package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.view.View;

public final class FallbackAdManager implements FallbackController {
    private static final boolean forceFirstIndex = false;
    // Highest index searched when looking for the next fallback network
    private static final int maxFallbackIndex = Math.max(forceFirstIndex ? 1 : 0, 9);

    private static final boolean loggingEnabled = false;

    private static int bannerNetworkIndex = -1;
    private static int interstitialNetworkIndex = -1;
    private static int nativeNetworkIndex = -1;
    private static int networkIndexF = -1;
    private static int networkIndexG = -1;
    private static int networkIndexH = 0;
    private static int networkIndexI = -1;
    private static int networkIndexJ = -1;
    private static int networkIndexK = -1;
    private static int networkIndexL = -1;
    private static int networkIndexM = -1;
    private static int networkIndexN = -1;
    private static int networkIndexO = -1;
    private static int networkIndexP = -1;
    private static int networkIndexQ = -1;
    private static int networkIndexR = -1;
    private static int networkIndexS = -1;
    private static int networkIndexT = -1;
    private static int networkIndexU = -1;
    private static int networkIndexV = -1;
    private static int networkIndexW = -1;
    private static int networkIndexX = -1;


    /**
     * Each field stays null until created; showFallback creates fallbackAdapterE lazily, and every
     * dispatch method skips the fields that are still null.
     */
    private static PrimaryNetwork primaryNetwork;
    private static NetworkAdapterA fallbackAdapterA;
    private static NetworkAdapterB fallbackAdapterB;
    private static NetworkAdapterC fallbackAdapterC;
    private static NetworkAdapterD fallbackAdapterD;
    private static FallbackNetworkE fallbackAdapterE;
    private static NetworkAdapterF fallbackAdapterF;
    private static NetworkAdapterG fallbackAdapterG;
    private static NetworkAdapterH fallbackAdapterH;
    private static NetworkAdapterI fallbackAdapterI;
    private static NetworkAdapterJ fallbackAdapterJ;

    private static boolean fallbackPending = false;
    /**
     * Shared scan position; showFallback pre-increments it before searching, and reset sets it
     * back to 0 so the next search starts at index 1.
     */
    private static int fallbackIndex = 0;

    /**
     * Forwards start to the primary network and then to adapters A through J in that fixed order;
     * an adapter created later has missed any earlier start call.
     */
    static void dispatchStart(Activity activity) {
        if (primaryNetwork != null) primaryNetwork.start(activity);
        if (fallbackAdapterA != null) fallbackAdapterA.start(activity);
        if (fallbackAdapterB != null) fallbackAdapterB.start(activity);
        if (fallbackAdapterC != null) fallbackAdapterC.start(activity);
        if (fallbackAdapterD != null) fallbackAdapterD.start(activity);
        if (fallbackAdapterE != null) fallbackAdapterE.start(activity);
        if (fallbackAdapterF != null) fallbackAdapterF.start(activity);
        if (fallbackAdapterG != null) fallbackAdapterG.start(activity);
        if (fallbackAdapterH != null) fallbackAdapterH.start(activity);
        if (fallbackAdapterI != null) fallbackAdapterI.start(activity);
        if (fallbackAdapterJ != null) fallbackAdapterJ.start(activity);
    }

    static void onStartHook() {
    }

    static void dispatchPause(Activity activity) {
        if (primaryNetwork != null) primaryNetwork.pause(activity);
        if (fallbackAdapterA != null) fallbackAdapterA.pause(activity);
        if (fallbackAdapterB != null) fallbackAdapterB.pause(activity);
        if (fallbackAdapterC != null) fallbackAdapterC.pause(activity);
        if (fallbackAdapterD != null) fallbackAdapterD.pause(activity);
        if (fallbackAdapterE != null) fallbackAdapterE.pause(activity);
        if (fallbackAdapterF != null) fallbackAdapterF.pause(activity);
        if (fallbackAdapterG != null) fallbackAdapterG.pause(activity);
        if (fallbackAdapterH != null) fallbackAdapterH.pause(activity);
        if (fallbackAdapterI != null) fallbackAdapterI.pause(activity);
        if (fallbackAdapterJ != null) fallbackAdapterJ.pause(activity);
    }

    static void onPauseHook() {
    }

    /**
     * Forwards destroy in the same order but leaves the fields set, so a later dispatchStart
     * reaches the same adapter objects again.
     */
    static void dispatchDestroy(Activity activity) {
        if (primaryNetwork != null) primaryNetwork.destroy(activity);
        if (fallbackAdapterA != null) fallbackAdapterA.destroy(activity);
        if (fallbackAdapterB != null) fallbackAdapterB.destroy(activity);
        if (fallbackAdapterC != null) fallbackAdapterC.destroy(activity);
        if (fallbackAdapterD != null) fallbackAdapterD.destroy(activity);
        if (fallbackAdapterE != null) fallbackAdapterE.destroy(activity);
        if (fallbackAdapterF != null) fallbackAdapterF.destroy(activity);
        if (fallbackAdapterG != null) fallbackAdapterG.destroy(activity);
        if (fallbackAdapterH != null) fallbackAdapterH.destroy(activity);
        if (fallbackAdapterI != null) fallbackAdapterI.destroy(activity);
        if (fallbackAdapterJ != null) fallbackAdapterJ.destroy(activity);
    }

    static void onDestroyHook() {
    }

    /**
     * Resets only the fallback index, not the ad networks.
     */
    @Override
    public void reset() {
        new StringBuilder("resetting mCurrentFallbackIndex from ").append(fallbackIndex)
              .append(" to 0");
        // Created adapters keep their state and remain in their fields; only the position changes.
        fallbackIndex = 0;
    }

    @Override
    public void showFallback(final Activity activity, final View sourceView) {
        // A null source view leaves everything unchanged, the scan position included.
        if (sourceView != null) {
            new StringBuilder("getNextFallbackNetwork - mCurrentFallbackIndex is: ")
              .append(fallbackIndex);
            new StringBuilder("getNextFallbackNetwork starting from: ")
              .append(fallbackIndex + 1);

            FallbackNetwork adapter = null;

            // The position is stored before the scan, so it advances by one even when no adapter
            // is chosen.
            for (int index = ++fallbackIndex; index <= maxFallbackIndex; index++) {
                if (!forceFirstIndex || index != -1) {
                    continue;
                }

                fallbackIndex = index;
                // Created once, then reused by later fallbacks.
                if (fallbackAdapterE == null) {
                    fallbackAdapterE = new FallbackNetworkE();
                }
                adapter = fallbackAdapterE;
                break;
            }

            if (adapter != null) {
                // These flags are set before the view lookup, so they hold even when no parent
                // view is found and start is skipped.
                adapter.manager = this;
                adapter.active = true;
            }

            if (adapter != null) {
                // The adapter supplies the id of the view it needs, which is searched for from the
                // source view; a null result skips start for this fallback.
                final View adParent = ViewFinder.find(sourceView, adapter.getViewId());
                if (adParent != null) {
                    adapter.start(activity, adParent);
                }
            }
        }
    }

}
