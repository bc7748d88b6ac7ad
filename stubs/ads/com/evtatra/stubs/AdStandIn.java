/*
 * Stand-in for the ad network, which can't be had here: a plain dialog titled as an ad takes the
 * place of an interstitial or a rewarded video, and calls back when it is closed.
 */
package com.evtatra.stubs;

import android.app.AlertDialog;
import android.content.Context;

public class AdStandIn {
    public static void show(Context context, String title, final Runnable onClosed) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("An ad would play here.")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> onClosed.run())
                .show();
    }
}
