package com.evtatra.app;

import com.evtatra.app.model.AppSettings;
import com.evtatra.app.model.Feedback;
import com.evtatra.app.model.Score;

/**
 * Holds the wheel screen's presenter and view contracts. Both are package-private, so implementers
 * must sit in com.evtatra.app.
 */
public class WheelContract {

    /**
     * BasePresenter adds no methods, so everything a presenter must offer is listed here.
     */
    interface Presenter extends BasePresenter {
        void getSettings(String network, String countryCode, String networkOperator, int versionCode, boolean userPrivacyConcentState, String deviceId);

        void play();

        void doWatchVideo(long lastWatchedTime, int videoWatchedCount);

        void watchVideo(String countryCode, String network, String networkOperator);

        void doDailyCheckIn(String countryCode, String network, String networkOperator);

        void getPaymentHistory(String countryCode, String network, String networkOperator);

        void sendFeedback(Feedback feedback);

        void makePayment(Score score);

        void setPlayCount(int playCount);

        void setShowPopUpAdAfterNumberOfSpinsCount(int showPopUpAdAfterNumberOfSpinsCount);

        void networkStateChanged(boolean networkAvailable, String network, String countryCode, String networkOperator, int networkType, String simOperator);

        /**
         * This is the only Presenter method that returns a value.
         */
        int getCuurentJackpotNo(int jackpotInt);

        void calculateScore(int jackpot, int jackpotStyle, String network, String networkOperator, String countryCode, int bonusPoints, int balance, String simOperator);

        void showMilestonesEncougage(int mileStonePoint);

        void showPopupAds();

    }

    /**
     * Through BaseView, implementers must also show and remove the progress dialog.
     */
    interface View extends BaseView<Presenter> {

        void playVideo(long currentTime, int videoPlayCount);

        void updatePlayingPoint(int playCount);

        void updateSettings(AppSettings settings);

        void showMessageAlert(int message, int code, boolean closeable);

        int[] getJackpotImages();

        void rotateWheel(int score, int angle, int duration);

        void updateMileStoneText(int point);

        void updateMileStone(int count);

        void showMilestoneAcieveMessageAlert(String jackpotName, int size, boolean closeable);

        void showMessage(String message, boolean isClosable);

        void showWaitingAlert();

        void updateScore(Score score);

        void showToastMessage(int duration, int resourceId, boolean colorID);

        boolean isNetworkAvailable();

        void showInterstitialAd();

        void updatePaymentHistory(Score score);

        void showInfoMessageAlert(String message, boolean closeable);

        void updatePaymentHistoryText(String jackpotName);

        void showHomeScreen();

        void showMillstoneAchievedMessage(String text);

        void showMillstoneIsClosedMessage(String text);

    }
}
