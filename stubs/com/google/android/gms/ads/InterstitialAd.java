// Stand-in for the Google Mobile Ads SDK (no ad server here): every load answers later, on the
// main thread, that no ad could be had, as a network SDK does.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    /** The SDK's code for a request that the server filled with no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored here. The real SDK needs it set before loadAd and throws if it is missing.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    /**
     * Always false here. The real SDK answers true once a load has succeeded.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing, where the real call displays a loaded ad full-screen.
     */
    public void show() {
    }
}
