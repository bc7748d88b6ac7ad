package com.evtatra.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.evtatra.stubs.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts the app as a device would: the server stand-in once for the JVM, api.url pointed at it,
 * then MainActivity under Robolectric.
 */
class AppDriver {
    static GameServer server;

    /** A new device, with its own id and SIM country, starts the app and waits for the settings. */
    static MainActivity launch(String simCountry) throws Exception {
        setDevice(UUID.randomUUID().toString(), simCountry);
        return start();
    }

    static void setDevice(String deviceId, String simCountry) throws Exception {
        if (server == null) {
            server = new GameServer(0);
            System.setProperty("api.url", server.url());
        }
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.spin).isEnabled());
        return activity;
    }

    /** Lets the server's answers reach the main looper until the condition holds. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the screen did not show the result in time", condition.getAsBoolean());
    }

    /** The alerts shown so far whose message contains the text, the latest last. */
    static List<AlertDialog> alerts(String text) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(text))
                .map(AlertDialog.class::cast).collect(Collectors.toList());
    }

    static AlertDialog latestAlert(String text) {
        List<AlertDialog> alerts = alerts(text);
        return alerts.get(alerts.size() - 1);
    }

    static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
