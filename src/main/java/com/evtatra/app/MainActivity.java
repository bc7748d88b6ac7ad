/*
 * Runs the wheel screen: user actions go to a WheelContract.Presenter, and the presenter calls
 * back through the WheelContract.View methods here to change the screen. onCreate collects the
 * device's identity (ANDROID_ID, first account name, package name, version code, SIM country) and
 * sends it with most presenter requests. The settings-dependent buttons stay disabled until
 * updateSettings enables them. A connectivity receiver reports later network changes to the
 * presenter. The other screens are fragments placed in R.id.container on the back stack; LocalData
 * keeps the wallet balance and the video watch time and count between launches.
 */
package com.evtatra.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtatra.app.model.AppSettings;
import com.evtatra.app.model.Feedback;
import com.evtatra.app.model.Score;
import com.evtatra.app.utils.LocalData;
import com.evtatra.stubs.AdStandIn;

import java.util.Locale;

/**
 * The launcher: the wheel screen, joined to WheelPresenter, and the host of the fragment screens.
 */
public class MainActivity extends FragmentActivity implements WheelContract.View, FragmentInterface, View.OnClickListener {
    /** These need the settings, so they wait until the settings are loaded. */
    private static final int[] SETTINGS_BUTTONS = {R.id.spin, R.id.daily_check_in, R.id.watch_video, R.id.contact_us,
            R.id.redeem_wallet, R.id.payment_instruction};

    /**
     * Package-private so that tests can call the presenter directly through activity.presenter; it
     * is created in onCreate before anything can use it.
     */
    WheelContract.Presenter presenter;
    /**
     * Null until updateSettings runs; the contact-us, payment-instruction and interstitial-ad
     * paths read it without a check, which the disabled buttons make possible.
     */
    private AppSettings settings;
    /**
     * The last payment-history reply, null until the first one arrives; getPayHistory returns it.
     */
    private Score payHistory;
    /**
     * The latest known point total, first from the settings and then from each score reply; it
     * feeds the redeem screen and getCuurentJackpotNo.
     */
    private int total;
    /**
     * Kept so that each spin's calculateScore request can carry the points played so far.
     */
    private int playingPoints;
    /**
     * Holds the Settings.Secure.ANDROID_ID value, not a telephony id.
     */
    private String imei;
    private String email;
    private String appId;
    private int versionNumber;
    private String countryCode;
    private ProgressDialog progressDialog;
    private ImageView wheel;
    private TextView scoreText;
    private TextView walletText;
    private TextView playingPointsText;
    private TextView nextMilestoneText;
    private TextView milestoneMessageText;
    private TextView paymentHistoryText;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CONNECTIVITY_ACTION is sticky, so registering delivers the current state at once;
            // skipping that first delivery avoids a second settings request on top of the one
            // onCreate sends.
            if (!isInitialStickyBroadcast())
                presenter.networkStateChanged(isNetworkAvailable(), imei, email, appId, versionNumber, countryCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        wheel = findViewById(R.id.wheel);
        scoreText = findViewById(R.id.score);
        walletText = findViewById(R.id.wallet);
        playingPointsText = findViewById(R.id.playing_points);
        nextMilestoneText = findViewById(R.id.next_milestone);
        milestoneMessageText = findViewById(R.id.milestone_message);
        paymentHistoryText = findViewById(R.id.payment_history);
        // Listeners are attached now, but the buttons stay disabled until updateSettings, so no
        // click can reach code that reads a null settings.
        for (int id : SETTINGS_BUTTONS) {
            findViewById(id).setOnClickListener(this);
            findViewById(id).setEnabled(false);
        }
        findViewById(R.id.terms).setOnClickListener(this);

        imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Account[] accounts = AccountManager.get(this).getAccounts();
        // With no account on the device the email is sent as an empty string.
        email = accounts.length > 0 ? accounts[0].name : "";
        appId = getPackageName();
        try {
            versionNumber = getPackageManager().getPackageInfo(appId, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup sends version 0 to the server rather than stopping startup.
            versionNumber = 0;
        }
        // Locale.ROOT keeps the lowercase mapping the same on devices whose language has its own
        // case rules.
        countryCode = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimCountryIso().toLowerCase(Locale.ROOT);

        presenter = new WheelPresenter(this, this);
        presenter.getSettings(imei, email, appId, versionNumber, true, countryCode);
        // Registered after the presenter exists because the receiver calls it.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Unregistering and dismissing the dialog here keep the destroyed activity from leaking
        // the receiver or the dialog window.
        unregisterReceiver(networkReceiver);
        doRemoveProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle for each click; only the fragment cases fill it.
        Bundle arguments = new Bundle();
        switch (v.getId()) {
            case R.id.spin:
                presenter.play();
                break;
            case R.id.daily_check_in:
                presenter.doDailyCheckIn(imei, email, appId);
                break;
            case R.id.watch_video:
                LocalData localData = LocalData.getInstance(this);
                presenter.doWatchVideo(localData.getLastWatchTime(), localData.getVideoWatchCount());
                break;
            case R.id.contact_us:
                arguments.putString("email", email);
                // Safe to read because this button is enabled only after updateSettings stored a
                // non-null settings.
                arguments.putString("chatHistory", settings.getChatHistory());
                show(new ContactUsFragment(), arguments);
                break;
            case R.id.redeem_wallet:
                arguments.putInt("currentPoint", total);
                arguments.putInt("walletBalance", LocalData.getInstance(this).getWBalance());
                arguments.putInt("jackpotNo", presenter.getCuurentJackpotNo(total));
                arguments.putString("countryCode", countryCode);
                show(new PaymentFragment(), arguments);
                break;
            case R.id.payment_instruction:
                // Null arguments, so show leaves the arguments that getInstance set up.
                show(PaymentInstructionFragment.getInstance(settings), null);
                break;
            case R.id.terms:
                show(new TermsConditionFragment(), null);
                break;
        }
    }

    /** Opens a screen over the wheel, on the back stack. Null arguments keep the fragment's own. */
    private void show(Fragment fragment, Bundle arguments) {
        if (arguments != null)
            fragment.setArguments(arguments);
        // addToBackStack lets Back return to the wheel, and showHomeScreen can pop every screen at
        // once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void doShowProgressDialog() {
        // Repeated calls reuse the dialog that is already showing instead of stacking new ones.
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(this, null, "Please wait...");
    }

    @Override
    public void doRemoveProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next doShowProgressDialog create a new dialog.
            progressDialog = null;
        }
    }

    @Override
    public void updateSettings(AppSettings settings) {
        // A null reply leaves the buttons disabled, so the settings-dependent actions stay
        // unreachable.
        if (settings == null)
            return;
        this.settings = settings;
        total = settings.getCurrentPointTotal();
        scoreText.setText("Total: " + total);
        // The session play count and the payment-history request both follow each settings load.
        presenter.setPlayCount(settings.getNumberOfPlaysInSession());
        presenter.getPaymentHistory(imei, email, appId);
        for (int id : SETTINGS_BUTTONS)
            findViewById(id).setEnabled(true);
    }

    @Override
    public int[] getJackpotImages() {
        return new int[]{R.drawable.jackpot1, R.drawable.jackpot2, R.drawable.jackpot3};
    }

    @Override
    public void rotateWheel(int angle, int duration, final int interval) {
        // Disabled while the wheel turns so a second click cannot start an overlapping animation.
        final View spin = findViewById(R.id.spin);
        spin.setEnabled(false);
        float from = wheel.getRotation();
        // Starting from the current rotation makes spins add up; angle 36 with interval 30 turns
        // the wheel 1080 degrees more.
        ObjectAnimator animator = ObjectAnimator.ofFloat(wheel, "rotation", from, from + angle * interval);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spin.setEnabled(true);
                int[] values = getResources().getIntArray(R.array.wheel_values);
                // The pointer stands at the top, so the segment under it is the one that the
                // wheel's rotation has carried back to 0 degrees.
                float underPointer = (360 - wheel.getRotation() % 360) % 360;
                // Example: rotation 1000 gives 1000 % 360 = 280, then 360 - 280 = 80; with 8
                // values each segment is 45 degrees, so index 1. At rotation 720 the result is 360
                // % 360 = 0, so index 0; the outer % keeps the index below values.length.
                int points = values[(int) (underPointer / (360f / values.length))];
                presenter.calculateScore(interval, points, imei, email, appId, playingPoints, versionNumber, countryCode);
                // Called after every spin; the presenter decides whether an ad is due.
                presenter.showPopupAds();
            }
        });
        animator.start();
    }

    @Override
    public void showMessageAlert(int points, int total, boolean closeable) {
        alert("You won " + points + " points! Your total is " + total + ".", closeable).show();
        // The milestone check uses the new total that the alert has just shown.
        presenter.showMilestonesEncougage(total);
    }

    @Override
    public void updateScore(Score score) {
        total = score.getCurrentPointTotal();
        scoreText.setText("Total: " + total);
        walletText.setText("Wallet: " + score.getWalletRupees() + " rupees");
        updatePlayingPoint(score.getPlayingPoints());
        // Stored so the redeem screen can read the wallet balance from LocalData later.
        LocalData.getInstance(this).setWBalance(score.getWalletRupees());
    }

    @Override
    public void updatePlayingPoint(int playingPoints) {
        this.playingPoints = playingPoints;
        playingPointsText.setText("Points played: " + playingPoints);
    }

    @Override
    public void updateMileStoneText(int point) {
        nextMilestoneText.setText("Next milestone: " + point + " points");
    }

    @Override
    public void updateMileStone(int point) {
        updateMileStoneText(point);
    }

    @Override
    public void showMillstoneAchievedMessage(String text) {
        milestoneMessageText.setText(text);
    }

    @Override
    public void showMillstoneIsClosedMessage(String text) {
        milestoneMessageText.setText(text);
    }

    @Override
    public void showMilestoneAcieveMessageAlert(String message, int jackpot, boolean closeable) {
        // jackpot is a drawable id, as returned by getJackpotImages, and is shown as the alert's
        // icon.
        alert(message, closeable).setIcon(jackpot).show();
    }

    @Override
    public void showMessage(String message, boolean isClosable) {
        alert(message, isClosable).show();
    }

    @Override
    public void showInfoMessageAlert(String message, boolean closeable) {
        showMessage(message, closeable);
    }

    @Override
    public void showWaitingAlert() {
        // Nothing on this screen enables spin again except updateSettings and the end of a later
        // rotateWheel.
        findViewById(R.id.spin).setEnabled(false);
        alert("You have used all the plays of this session. Please come back later.", true).show();
    }

    @Override
    public void showToastMessage(int duration, int resourceId, boolean colorID) {
        // duration goes straight to Toast as its length.
        Toast.makeText(this, resourceId, duration).show();
    }

    @Override
    public boolean isNetworkAvailable() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, which counts as offline.
        return network != null && network.isConnected();
    }

    @Override
    public void showInterstitialAd() {
        // The close callback hands the presenter the settings' spin count again.
        AdStandIn.show(this, "Ad", () -> presenter.setShowPopUpAdAfterNumberOfSpinsCount(settings.getShowPopUpAdAfterNumberOfSpins()));
    }

    @Override
    public void playVideo(long currentTime, int videoPlayCount) {
        // The watch time and count are saved when the video starts; presenter.watchVideo runs only
        // from the close callback.
        LocalData.getInstance(this).setLastWatch(currentTime, videoPlayCount);
        AdStandIn.show(this, "Rewarded video", () -> presenter.watchVideo(imei, email, appId));
    }

    @Override
    public void updatePaymentHistory(Score score) {
        payHistory = score;
        updatePaymentHistoryText(score.getPaymentHistory());
    }

    @Override
    public void updatePaymentHistoryText(String text) {
        paymentHistoryText.setText(text);
    }

    @Override
    public void showHomeScreen() {
        // Inclusive pop of the whole back stack returns to the wheel from any screen depth.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void sendFeedback(String message) {
        presenter.sendFeedback(new Feedback(message, imei, email, appId));
    }

    @Override
    public void makePayment(Score score) {
        // A Score from the redeem screen carries only payment fields, so the device identity is
        // added here.
        score.setImei(imei);
        score.setEmail(email);
        score.setAppId(appId);
        presenter.makePayment(score);
    }

    @Override
    public Score getPayHistory() {
        return payHistory;
    }

    private AlertDialog.Builder alert(String message, boolean closeable) {
        // closeable sets whether Back dismisses the alert; OK with a null listener just dismisses
        // it.
        return new AlertDialog.Builder(this).setMessage(message).setCancelable(closeable)
                .setPositiveButton(android.R.string.ok, null);
    }
}
