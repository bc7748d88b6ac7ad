/*
 * Pairs the wheel screen's presenter operations with the view callbacks they drive. The presenter
 * fetches settings, spins, rewards videos and check-ins, scores, sends feedback and payments, and
 * handles network changes. The view rotates the wheel, updates points and milestones, shows alerts
 * and ads, and reports network state. Most network calls pass the same imei, email and appId
 * values.
 */
package com.evtatra.app;

import com.evtatra.app.model.AppSettings;
import com.evtatra.app.model.Feedback;
import com.evtatra.app.model.Score;

/**
 * Holds the wheel screen's presenter and view contracts. Both are package-private, so implementers
 * must sit in com.evtatra.app.
 */
public class WheelContract {

    interface Presenter extends BasePresenter {
        void getSettings(String imei, String email, String appId, int appVersionNumber, boolean loadingIndicator, String countryCode);

        void play();

        /**
         * Takes the same last-watched time and watch count that View.playVideo receives.
         */
        void doWatchVideo(long lastWatchedTime, int videoWatchedCount);

        void watchVideo(String imei, String email, String appId);

        void doDailyCheckIn(String imei, String email, String appId);

        void getPaymentHistory(String imei, String email, String appId);

        void sendFeedback(Feedback feedback);

        void makePayment(Score score);

        void setPlayCount(int playCount);

        void setShowPopUpAdAfterNumberOfSpinsCount(int showPopUpAdAfterNumberOfSpinsCount);

        /**
         * Carries every argument getSettings takes except loadingIndicator, plus the new network
         * availability.
         */
        void networkStateChanged(boolean isNetworkAvailable, String imei, String email, String appId, int appVersionNumber, String countryCode);

        /**
         * Maps a point total to a jackpot number returned as an int.
         */
        int getCuurentJackpotNo(int currentPointTotal);

        /**
         * Takes the spin duration and points together with the identity, app version and country
         * values used for the server calls.
         */
        void calculateScore(int durationInSec, int spinPoints, String imei, String email, String appId, int playingPoint, int appVersionNumber, String countryCode);

        void showMilestonesEncougage(int currentPointTotal);

        void showPopupAds();

    }

    /**
     * Through BaseView this view also gets the progress-dialog show and remove calls, with
     * Presenter as its type argument.
     */
    interface View extends BaseView<Presenter> {

        void playVideo(long currentTime, int videoPlayCount);

        void updatePlayingPoint(int playingPoint);

        void updateSettings(AppSettings settings);

        void showMessageAlert(int spinPoints, int currentPointTotal, boolean closeable);

        int[] getJackpotImages();

        /**
         * Takes the angle, duration and interval of one wheel animation.
         */
        void rotateWheel(int angle, int duration, int interval);

        void updateMileStoneText(int point);

        void updateMileStone(int point);

        void showMilestoneAcieveMessageAlert(String message, int jackpot, boolean closeable);

        void showMessage(String message, boolean isClosable);

        void showWaitingAlert();

        void updateScore(Score score);

        void showToastMessage(int duration, int resourceId, boolean colorID);

        /**
         * The presenter asks the view about connectivity, which makes this the one query in the
         * view contract besides getJackpotImages.
         */
        boolean isNetworkAvailable();

        void showInterstitialAd();

        /**
         * Takes a Score, the same type FragmentInterface.getPayHistory returns, while
         * updatePaymentHistoryText takes a plain string.
         */
        void updatePaymentHistory(Score score);

        void showInfoMessageAlert(String message, boolean closeable);

        void updatePaymentHistoryText(String paymentHistory);

        void showHomeScreen();

        void showMillstoneAchievedMessage(String text);

        void showMillstoneIsClosedMessage(String text);

    }
}
