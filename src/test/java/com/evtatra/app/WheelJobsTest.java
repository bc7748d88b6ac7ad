package com.evtatra.app;

import static com.evtatra.app.AppDriver.alerts;
import static com.evtatra.app.AppDriver.await;
import static com.evtatra.app.AppDriver.latestAlert;
import static com.evtatra.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.evtatra.app.model.Score;
import com.evtatra.app.utils.LocalData;
import com.evtatra.stubs.GameServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WheelJobsTest {

    /**
     * Counting earlier "You won" alerts lets the wait end only on the alert from this spin.
     */
    private static void spin(MainActivity activity) {
        int results = alerts("You won").size();
        activity.findViewById(R.id.spin).performClick();
        // Seven seconds of looper time are enough for the wheel animation to end and send
        // calculateScore.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        await(() -> alerts("You won").size() > results);
    }

    @Test
    public void startUpShowsTheSettings() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        assertEquals("Total: 0", text(activity, R.id.score));
        assertEquals("Next milestone: 100 points", text(activity, R.id.next_milestone));
        assertEquals(R.drawable.jackpot1, activity.presenter.getCuurentJackpotNo(100));
    }

    @Test
    public void settingsLoadWhenTheNetworkComesBack() throws Exception {
        // setDevice first so the server exists and its port can be read; then stopping it makes
        // the settings request fail.
        AppDriver.setDevice("offline-device", "in");
        int port = URI.create(AppDriver.server.url()).getPort();
        AppDriver.server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the settings failed, spin stays disabled and the progress dialog is gone.
        await(() -> !activity.findViewById(R.id.spin).isEnabled() && !ShadowDialog.getLatestDialog().isShowing());
        // Same port, because the cached Retrofit keeps the old base URL.
        AppDriver.server = new GameServer(port);

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // A disconnected broadcast loads nothing, so the score view keeps its empty layout text.
        assertEquals("", text(activity, R.id.score));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connected broadcast makes the presenter request the settings again, which enables
        // spin.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> activity.findViewById(R.id.spin).isEnabled());
        assertEquals("Total: 0", text(activity, R.id.score));
    }

    @Test
    public void anErrorStatusFromTheServerChangesNothing() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        int port = URI.create(AppDriver.server.url()).getPort();
        AppDriver.server.stop();
        // Every path on the original port now answers 503 with no body.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        try {
            activity.findViewById(R.id.spin).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            activity.findViewById(R.id.daily_check_in).performClick();
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            activity.findViewById(R.id.watch_video).performClick();
            // The video alert has to be dismissed, because its close callback is what sends the
            // watch request.
            latestAlert().dismiss();
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            // An empty Score is enough, because makePayment fills the identity before sending.
            activity.makePayment(new Score());
            await(() -> alerts("Payment failed").size() == 1);
            assertEquals("Total: 0", text(activity, R.id.score));
        } finally {
            down.stop(0);
            // Restored in finally so later tests find a server on the port Retrofit uses.
            AppDriver.server = new GameServer(port);
        }
    }

    @Test
    public void spinAddsThePointsUnderThePointerToTheTotal() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        spin(activity);
        Matcher won = Pattern.compile("You won (\\d+) points! Your total is (\\d+)\\.")
                .matcher(shadowOf(latestAlert("You won")).getMessage());
        assertTrue(won.matches());
        int points = Integer.parseInt(won.group(1));
        assertTrue(Arrays.stream(activity.getResources().getIntArray(R.array.wheel_values)).anyMatch(v -> v == points));
        // A new device starts at 0, so the points won equal the new total.
        assertEquals(won.group(1), won.group(2));
        assertEquals("Total: " + points, text(activity, R.id.score));
        assertEquals("Points played: " + points, text(activity, R.id.playing_points));
        // Integer division: 25 points would show a wallet of 2 rupees.
        assertEquals("Wallet: " + points / 10 + " rupees", text(activity, R.id.wallet));
    }

    @Test
    public void aDeviceReportingMorePointsThanTheWheelGivesIsSuspended() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Reports 500 points directly, skipping the wheel; the server answers with a suspension
        // alert and the total stays 0.
        activity.presenter.calculateScore(30, 500, deviceId, "", activity.getPackageName(), 0, 1, "in");
        await(() -> alerts("suspended").size() == 1);
        assertTrue(shadowOf(latestAlert()).isCancelable());
        assertEquals("Total: 0", text(activity, R.id.score));
    }

    @Test
    public void adAfterTheSetSpinsAndWaitingAlertWhenThePlaysRunOut() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        spin(activity);
        spin(activity);
        // The first ad appears only after the third spin.
        assertEquals(0, alerts("An ad would play here.").size());
        spin(activity);
        assertEquals(1, alerts("An ad would play here.").size());
        assertEquals(0, alerts("used all the plays").size());
        assertTrue(activity.findViewById(R.id.spin).isEnabled());
        // Dismissing the ad runs its close callback, so the fourth spin brings no second ad but
        // runs out the plays and disables spin.
        latestAlert("An ad would play here.").dismiss();
        spin(activity);
        assertEquals(1, alerts("An ad would play here.").size());
        assertEquals(1, alerts("used all the plays").size());
        assertFalse(activity.findViewById(R.id.spin).isEnabled());
    }

    @Test
    public void milestonesAndJackpotsAtAndAroundTheirStartPoints() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        WheelContract.Presenter presenter = activity.presenter;
        // Boundaries: 99 has no jackpot, 100 to 499 gives jackpot1, 500 gives jackpot2, and 1000
        // and 2000 give jackpot3.
        assertEquals(0, presenter.getCuurentJackpotNo(99));
        assertEquals(R.drawable.jackpot1, presenter.getCuurentJackpotNo(100));
        assertEquals(R.drawable.jackpot1, presenter.getCuurentJackpotNo(499));
        assertEquals(R.drawable.jackpot2, presenter.getCuurentJackpotNo(500));
        assertEquals(R.drawable.jackpot3, presenter.getCuurentJackpotNo(1000));
        assertEquals(R.drawable.jackpot3, presenter.getCuurentJackpotNo(2000));

        presenter.showMilestonesEncougage(2000);
        // 2000 is past the last milestone and 474 is not yet close, so neither sets a message.
        assertEquals("", text(activity, R.id.milestone_message));
        presenter.showMilestonesEncougage(474);
        assertEquals("", text(activity, R.id.milestone_message));
        presenter.showMilestonesEncougage(475);
        // 475 is the lowest value tried that brings the close-to-milestone text for 500.
        assertEquals("You are close to your next milestone!", text(activity, R.id.milestone_message));
        assertEquals("Next milestone: 500 points", text(activity, R.id.next_milestone));
        presenter.showMilestonesEncougage(500);
        // Reaching 500 shows the congratulations alert with the jackpot2 icon and moves the next
        // milestone to 1000.
        assertEquals("Congratulations, you reached a milestone!", shadowOf(latestAlert()).getMessage());
        assertEquals(R.drawable.jackpot2, shadowOf(latestAlert()).getIconId());
        assertEquals("Next milestone: 1000 points", text(activity, R.id.next_milestone));
    }

    @Test
    public void dailyCheckInOnceADay() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        activity.findViewById(R.id.daily_check_in).performClick();
        await(() -> alerts("Daily check-in: 100 points.").size() == 1);
        assertEquals("Total: 100", text(activity, R.id.score));
        // The check-in's 100 points cross the first milestone, so its alert carries the jackpot1
        // icon.
        assertEquals(R.drawable.jackpot1, shadowOf(latestAlert("reached a milestone")).getIconId());
        assertEquals("Next milestone: 500 points", text(activity, R.id.next_milestone));

        activity.findViewById(R.id.daily_check_in).performClick();
        // A second check-in on the same day is refused and the total stays the same.
        await(() -> alerts("already checked in today").size() == 1);
        assertEquals("Total: 100", text(activity, R.id.score));
    }

    @Test
    public void watchingAVideoEarnsPoints() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        activity.findViewById(R.id.watch_video).performClick();
        // The click shows the rewarded-video alert first; the points come only after it is
        // dismissed.
        assertEquals("Rewarded video", shadowOf(latestAlert()).getTitle());
        latestAlert().dismiss();
        await(() -> alerts("You earned 20 points").size() == 1);
        assertEquals("Total: 20", text(activity, R.id.score));
        assertEquals(1, LocalData.getInstance(activity).getVideoWatchCount());
    }

    @Test
    public void videosAreLimitedPerHour() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        LocalData localData = LocalData.getInstance(activity);
        long tenMinutesAgo = System.currentTimeMillis() - 10 * 60 * 1000;
        localData.setLastWatch(tenMinutesAgo, 3);
        activity.findViewById(R.id.watch_video).performClick();
        // Three videos 10 minutes ago hit the limit, and the message gives the remaining 60 - 10 =
        // 50 minutes.
        assertEquals("Video limit ends, please wait for 50 Minutes", shadowOf(latestAlert()).getMessage());

        localData.setLastWatch(tenMinutesAgo, 2);
        activity.findViewById(R.id.watch_video).performClick();
        assertEquals("Rewarded video", shadowOf(latestAlert()).getTitle());
        // A count of 2 within the hour is still allowed, and playing raises it to 3.
        assertEquals(3, localData.getVideoWatchCount());

        localData.setLastWatch(System.currentTimeMillis() - 3 * 60 * 60 * 1000, 3);
        activity.findViewById(R.id.watch_video).performClick();
        // A last watch 3 hours ago starts a new hour, so the count restarts at 1.
        assertEquals(1, localData.getVideoWatchCount());
    }
}
