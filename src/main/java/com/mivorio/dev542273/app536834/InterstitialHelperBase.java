/*
 * Base for interstitial ad helpers. A subclass reports whether an ad is available and an ad state,
 * and show runs the caller's action at the point that state names: at once, after showing, on
 * dismiss or on close. The helper then tells AdLoader the interstitial is finished. The action is
 * kept in pendingAction and set to null once it runs, so one show call runs it at most once. The
 * static fields hold audio state that AudioServiceReceiver updates.
 */
package com.mivorio.dev542273.app536834;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    static boolean audioResumePending;
    static AudioItem pendingAudio;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;

    /**
     * On a matching broadcast that reports the Paused state, it stores the audio item from the
     * intent in pendingAudio if audioResumePending is set, then clears that flag. Other playback
     * states return without changes.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("".equals(intent.getAction())) {
                    String playbackState = intent.getStringExtra("");
                    switch (PlaybackStates.PlaybackState.valueOf(playbackState)) {
                        case Paused:
                            if (audioResumePending) {
                                pendingAudio = intent.getParcelableExtra("");
                                audioResumePending = false;
                            }
                            break;

                        default:
                            return;
                    }
                }
            }
        }
    }

    boolean enabled = true;

    private Runnable pendingAction;

    private void runPendingAction() {
        if(pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean canShowOn(Activity activity);

    protected abstract int getAdState();

    /**
     * With IMMEDIATE the action runs before availability is checked. It also runs here when no ad
     * is available or the state is AFTER_SHOW. Otherwise it waits for onDismissed or onClosed. The
     * return value tells the caller whether an ad is in play.
     */
    public final boolean show(Runnable action)
    {
        pendingAction = action;
        if(getAdState() == AdState.IMMEDIATE) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        boolean result = isAvailable();
        if((!result) || getAdState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        return result;
    }

    protected abstract boolean isAvailable();

    protected abstract boolean isReady();

    protected abstract void load();

    protected void onHidden() {
    }

    /**
     * Runs the action for both ON_DISMISS and ON_CLOSE, while onClosed runs it only for ON_CLOSE.
     * Both notify AdLoader in every case.
     */
    protected final void onDismissed() {
        if(getAdState() == AdState.ON_DISMISS || getAdState() == AdState.ON_CLOSE) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    protected final void onClosed() {
        if(getAdState() == AdState.ON_CLOSE) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

}
