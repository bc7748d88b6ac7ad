/*
 * Drives a spin-the-wheel game screen: it asks the view to animate a spin, reports each result to
 * a remote API through Retrofit, and pushes the returned scores, settings and messages back to the
 * view. Each network call builds a service from APIClient and enqueues it asynchronously; most
 * calls show a progress dialog first and remove it in both callbacks. getSettings must succeed
 * before the milestone logic works, because it fills appSettings and the milestone list that
 * updateMilestone, showMilestonesEncougage and doWatchVideo read. Two counters, playCount and
 * showPopUpAdAfterNumberOfSpins, drop as spins are scored and gate a waiting alert and an
 * interstitial ad.
 */
package com.evtatra.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evtatra.app.api.APIClient;
import com.evtatra.app.api.APIService;
import com.evtatra.app.model.AppSettings;
import com.evtatra.app.model.Feedback;
import com.evtatra.app.model.Milestone;
import com.evtatra.app.model.Score;
import com.evtatra.app.utils.LocalData;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WheelPresenter implements WheelContract.Presenter {
    /**
     * Angle and duration are handed to the view's spin animation; the duration is also copied into
     * every scored Score.
     */
    private static final int WHEEL_ROTATION_ANGLE = 50;
    private static final int WHEEL_ROTATION_DURATION = 6000;
    private static final String PAYMENT_FAILED_MESSAGE = "Payment failed, please try again";
    private WheelContract.View view;
    private Context context;
    private ArrayList<Milestone> milestones;
    private int currentMilestone;

    /**
     * Default used until settings arrive and replace it through
     * setShowPopUpAdAfterNumberOfSpinsCount.
     */
    private int showPopUpAdAfterNumberOfSpins = 5;
    private String TAG = WheelPresenter.class.getSimpleName();
    private AppSettings appSettings;
    /**
     * Point gap to the next milestone at or under which the encouragement message is shown.
     */
    private final int MILESTONE_CLOSE_OFF = 25;
    /**
     * Kept from calculateScore so the asynchronous getScore callback can show the points of the
     * spin that was scored.
     */
    private int spinPoint;
    /**
     * Remaining plays in the session; reaching exactly zero triggers the waiting alert.
     */
    private int playCount = 5;

    WheelPresenter(@NonNull WheelContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }


    @Override
    public void networkStateChanged(boolean isNetworkAvailable, String imei, String email, String appId, int appVersionNumber, String countryCode) {
        // Settings are fetched only while none are loaded; a null body leaves appSettings null, so
        // the next network change retries.
        if (isNetworkAvailable && this.appSettings == null) {
            getSettings(imei, email, appId, appVersionNumber, false, countryCode);
        }
    }

    @Override
    public void play() {
        // The interval passed to the view is random, between 20 and 49.
        view.rotateWheel(WHEEL_ROTATION_ANGLE, WHEEL_ROTATION_DURATION, getInterval());
    }

    @Override
    public void calculateScore(int durationInSec, int spinPoints, String imei, String email, String appId, int playingPoint, int appVersionNumber, String countryCode) {
        // Stored before the request because the response callback reads it later; a second spin
        // before the reply overwrites it.
        this.spinPoint = spinPoints;
        Score score = new Score();
        // Duration always carries the fixed animation length, while the caller's durationInSec
        // goes into the interval field.
        score.setDuration(WHEEL_ROTATION_DURATION);
        score.setInterval(durationInSec);
        score.setSpinPoints(spinPoints);
        score.setImei(imei);
        score.setEmail(email);
        score.setAppId(appId);
        score.setPlayingPoints(playingPoint);
        score.setAppVersionNumber(appVersionNumber);
        score.setCountryCode(countryCode);


        // Offline spins are not sent and do not consume playCount, but still count toward the ad
        // counter below.
        if (view.isNetworkAvailable()) {
            getScore(score);

        }
        // Decremented for every scored spin, whether sent or not; showPopupAds fires once this
        // reaches zero or below.
        --showPopUpAdAfterNumberOfSpins;
    }

    @Override
    public void doDailyCheckIn(String imei, String email, String appId) {
        Score score = new Score();
        score.setImei(imei);
        score.setEmail(email);
        score.setAppId(appId);
        dailyCheckIn(score);
    }

    @Override
    public void watchVideo(String imei, String email, String appId) {
        Score score = new Score();
        score.setImei(imei);
        score.setEmail(email);
        score.setAppId(appId);
        watchVideo(score);
    }

    @Override
    public void getSettings(final String imei, String email, String appId, int appVersionNumber, final boolean loadingIndicator, String countryCode) {
        APIService apiService = APIClient.getClient().create(APIService.class);
        if (loadingIndicator)
            this.view.doShowProgressDialog();

        Call<AppSettings> appSettings = apiService.getSettings(imei, email, appId, appVersionNumber, countryCode);

        appSettings.enqueue(new Callback<AppSettings>() {

            @Override
            public void onResponse(Call<AppSettings> call, Response<AppSettings> response) {
                if (loadingIndicator)
                    view.doRemoveProgressDialog();
                // Logs the previous settings value, since the assignment happens on the next line.
                Log.i(TAG, "onResponse: app Settings " + WheelPresenter.this.appSettings);
                // The body is null for an unsuccessful response, and the view then receives null
                // settings.
                WheelPresenter.this.appSettings = response.body();
                view.updateSettings(WheelPresenter.this.appSettings);
                if (WheelPresenter.this.appSettings != null) {
                    ArrayList<Milestone>  milestones = WheelPresenter.this.appSettings.getMilestones();
                    int[] jackpotValuesinImages = view.getJackpotImages();
                    for (int i=0 ; i<milestones.size() ; i++)
                    {
                        // Milestone ids are treated as 1-based indexes into the view's jackpot
                        // image array, so id 1 maps to index 0; ids must stay within the array
                        // length.
                        int id = milestones.get(i).getId()-1;
                        milestones.get(i).setjackpotno(jackpotValuesinImages[id]);
                    }
                    WheelPresenter.this.appSettings.setMilestones(milestones);
                    // Order matters: the milestone list must be stored before updateMilestone
                    // reads it from the field.
                    setShowPopUpAdAfterNumberOfSpinsCount(WheelPresenter.this.appSettings.getShowPopUpAdAfterNumberOfSpins());
                    setMilestones(WheelPresenter.this.appSettings.getMilestones());
                    updateMilestone(WheelPresenter.this.appSettings.getCurrentPointTotal());

                }
            }

            @Override
            public void onFailure(Call<AppSettings> call, Throwable t) {
                if (loadingIndicator)
                    view.doRemoveProgressDialog();
            }
        });
    }

    @Override
    public void makePayment(Score score) {
        String imei = score.getImei();
        String email = score.getEmail();
        String appId = score.getAppId();

        APIService apiService = APIClient.getClient().create(APIService.class);
        view.doShowProgressDialog();

        Call<Score> result = apiService.redeem(score);

        result.enqueue(new Callback<Score>() {
            @Override
            public void onResponse(Call<Score> call, Response<Score> response) {
                view.doRemoveProgressDialog();
                Score score = response.body();
                // A missing body is reported the same way as a transport failure.
                if (score == null) {
                    view.showMessage(PAYMENT_FAILED_MESSAGE, false);
                    return;
                }
                view.updateScore(score);
                view.showMessage(score.getMessage(), false);
                view.updatePaymentHistoryText(score.getPaymentHistory());
                // The wallet balance returned by the server is persisted locally after a
                // successful redeem.
                LocalData.getInstance(context).setWBalance(score.getWalletRupees());
                view.showHomeScreen();
            }

            @Override
            public void onFailure(Call<Score> call, Throwable t) {
                view.doRemoveProgressDialog();
                view.showMessage(PAYMENT_FAILED_MESSAGE, false);
            }
        });
    }

    @Override
    public void sendFeedback(Feedback feedback) {
        APIService apiService = APIClient.getClient().create(APIService.class);
        view.doShowProgressDialog();

        Call<String> result = apiService.sendFeedback(feedback);

        result.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                view.doRemoveProgressDialog();
                String message = response.body();
                // The user is returned to the home screen even when the server sends no message.
                if (message != null)
                    view.showMessage(message, false);
                view.showHomeScreen();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                view.doRemoveProgressDialog();
            }
        });

    }

    @Override
    public void showPopupAds() {
        // The counter is not reset here, so once it reaches zero the ad shows on every call until
        // the setter assigns a new count.
        if (showPopUpAdAfterNumberOfSpins <= 0) {
            view.showInterstitialAd();
        }
    }

    @Override
    public void setShowPopUpAdAfterNumberOfSpinsCount(int showPopUpAdAfterNumberOfSpins) {
        this.showPopUpAdAfterNumberOfSpins = showPopUpAdAfterNumberOfSpins;
    }

    private int getInterval() {
        Random random = new Random();
        // nextInt(30) yields 0 to 29, so the result lies in 20 to 49.
        return random.nextInt(30) + 20;
    }

    private void getScore(Score score) {
        APIService apiService = APIClient.getClient().create(APIService.class);
        view.doShowProgressDialog();
        Call<Score> result = apiService.getScore(score);
        // Decremented when the request is sent, so every callback path below checks the already
        // reduced count.
        playCount--;

        result.enqueue(new Callback<Score>() {
            @Override
            public void onResponse(Call<Score> call, Response<Score> response) {
                view.doRemoveProgressDialog();

                Score score = response.body();
                // All three outcomes call checkPlayCount, so a failed or empty reply still ends
                // the session at zero plays.
                if (score == null) {
                    checkPlayCount();
                } else if (score.getIsSuspended() != 0) {
                    // A suspended account gets the server message with the true flag instead of
                    // the spin result alert.
                    view.showMessage(score.getMessage(), true);
                    view.updateScore(score);
                    view.updatePlayingPoint(score.getPlayingPoints());
                    checkPlayCount();
                } else {
                    view.updateScore(score);
                    view.updatePlayingPoint(score.getPlayingPoints());
                    checkPlayCount();
                    // The alert combines this spin's points, kept in the field, with the server's
                    // new total.
                    view.showMessageAlert(spinPoint, score.getCurrentPointTotal(), true);
                }
            }

            @Override
            public void onFailure(Call<Score> call, Throwable t) {
                view.doRemoveProgressDialog();
                checkPlayCount();
            }
        });
    }

    private void checkPlayCount() {
        // Only an exact zero triggers the alert: starting from 5, the fifth sent spin shows it and
        // later spins, going negative, do not.
        if(playCount==0)
        {
            view.showWaitingAlert();
        }
    }

    @Override
    public void setPlayCount(int numberOfPlaysInSessions) {
        this.playCount = numberOfPlaysInSessions;
    }

    /**
     * Sends a daily check-in and, on a non-null reply, refreshes the score and milestone state
     * before showing the server message.
     */
    private void dailyCheckIn(Score score) {
        APIService apiService = APIClient.getClient().create(APIService.class);
        view.doShowProgressDialog();
        Call<Score> result = apiService.getDailyCheckInScore(score);


        result.enqueue(new Callback<Score>() {
            @Override
            public void onResponse(Call<Score> call, Response<Score> response) {
                view.doRemoveProgressDialog();
                Score score = response.body();
                if (score == null)
                    return;
                view.updateScore(score);
                // May itself show milestone encouragement or achievement alerts before the
                // check-in message.
                updateMilestone(score.getCurrentPointTotal());
                view.showInfoMessageAlert(score.getMessage(), false);
            }

            @Override
            public void onFailure(Call<Score> call, Throwable t) {
                view.doRemoveProgressDialog();
            }
        });

    }

    /**
     * Same flow as dailyCheckIn but for the watch-video reward; milestones are updated before the
     * score here.
     */
    private void watchVideo(Score score) {
        APIService apiService = APIClient.getClient().create(APIService.class);
        view.doShowProgressDialog();
        Call<Score> result = apiService.getWatchVideoScore(score);

        result.enqueue(new Callback<Score>() {
            @Override
            public void onResponse(Call<Score> call, Response<Score> response) {
                view.doRemoveProgressDialog();

                Score score = response.body();
                if (score == null)
                    return;
                updateMilestone(score.getCurrentPointTotal());
                view.updateScore(score);
                view.showInfoMessageAlert(score.getMessage(), false);
            }

            @Override
            public void onFailure(Call<Score> call, Throwable t) {
                view.doRemoveProgressDialog();
            }
        });
    }


    /**
     * Returns the start points of the first milestone above the total, assuming the list is
     * ascending and non-empty. With starts 100, 200 and 300, a total of 150 gives 200, a total of
     * 350 gives 300 (the last), and exactly 300 gives 0.
     */
    private int getMileStone(int currentPointTotal, ArrayList<Milestone> milestones) {

        if (milestones == null)
            return 0; // no milestone

        for (Milestone milestone : milestones) {
            if (milestone.getStartPoints() > currentPointTotal) {
                return milestone.getStartPoints();
            }
        }
        if(currentPointTotal>milestones.get(milestones.size()-1).getStartPoints()){
            return milestones.get(milestones.size()-1).getStartPoints();
        }
        return 0;

    }
    /**
     * Returns the jackpot of the last milestone whose start is at or below the total. With starts
     * 100, 200 and 300 holding jackpots j1, j2 and j3, a total of 250 walks j1, then j2, and
     * breaks at 300, giving j2; a total under 100 gives 0.
     */
    private int getMileStoneJackpot(int currentPointTotal, ArrayList<Milestone> milestones) {

        if (milestones == null)
            return 0; // no milestone
        if (currentPointTotal < milestones.get(0).getStartPoints())
            return 0;

        int returnValue=milestones.get(0).getjackpotno();
        for(Milestone milestone : milestones){
            if(milestone.getStartPoints()> currentPointTotal){
                break;
            }
            returnValue = milestone.getjackpotno();
        }

        // Beyond the last start the loop already ends on the last jackpot, so this branch returns
        // the same value.
        if(currentPointTotal>milestones.get(milestones.size()-1).getStartPoints()){
            return milestones.get(milestones.size()-1).getjackpotno();
        }
        return returnValue;

    }

    @Override
    public int getCuurentJackpotNo(int currentPointTotal)
    {
        return getMileStoneJackpot(currentPointTotal,milestones);
    }

    /**
     * Shared milestone check after a score change; the outcome depends on currentMilestone from
     * the previous call.
     */
    private void updateMilestone(int currentPointTotal) {

        int startPointsOfNextMilestone = getMileStone(currentPointTotal, milestones);
        // Example: next milestone 200 and total 180 leave a gap of 20, which is within 25, so the
        // encouragement message shows.
        if (startPointsOfNextMilestone > currentPointTotal && MILESTONE_CLOSE_OFF >= (startPointsOfNextMilestone - currentPointTotal))
            view.showMillstoneIsClosedMessage(appSettings.getInspirationForMilestoneMessage());

        // An achievement shows when the next milestone moves up, e.g. from 200 to 300 after
        // passing 200; currentMilestone starts at 0, so the first call after settings load never
        // shows it.
        if (startPointsOfNextMilestone > currentMilestone && currentMilestone != 0){
            int mileStoneJackpot = getMileStoneJackpot(currentPointTotal, milestones);
            view.showMilestoneAcieveMessageAlert(appSettings.getMilestoneAchievementCongratsMessage(), mileStoneJackpot, false);
        }

        // Remembered so the next call can detect a crossing.
        currentMilestone = startPointsOfNextMilestone;
        view.updateMileStone(getMileStone(currentPointTotal, milestones));

    }

    /**
     * Same logic as updateMilestone, but refreshes the milestone text on the view instead of the
     * milestone itself.
     */
    @Override
    public void showMilestonesEncougage(int currentPointTotal) {

        int startPointsOfNextMilestone = getMileStone(currentPointTotal, milestones);
        if (startPointsOfNextMilestone > currentPointTotal && MILESTONE_CLOSE_OFF >= (startPointsOfNextMilestone - currentPointTotal))
            view.showMillstoneIsClosedMessage(appSettings.getInspirationForMilestoneMessage());

        if (startPointsOfNextMilestone > currentMilestone && currentMilestone != 0){
            int mileStoneJackpot = getMileStoneJackpot(currentPointTotal, milestones);
            view.showMilestoneAcieveMessageAlert(appSettings.getMilestoneAchievementCongratsMessage(), mileStoneJackpot,false);
        }

        currentMilestone = startPointsOfNextMilestone;
        view.updateMileStoneText(getMileStone(currentPointTotal, milestones));

    }

    private void setMilestones(ArrayList<Milestone> milestones) {
        this.milestones = milestones;
    }

    @Override
    public void doWatchVideo(long lastWatchTime, int numberOfTimesWatch) {
        // Reads the hourly limit from appSettings, so settings must already be loaded.
        int watchVideoPerHour = appSettings.getNumberOfTimesWatchVideoPerHour();


        // Zero means no recorded watch, so the counter starts again at 1.
        if(lastWatchTime==0) {
            view.playVideo(System.currentTimeMillis(), 1);
            return;
        }
        // Whole hours since the last watch; after a full hour the count resets to 1.
        long difference = (System.currentTimeMillis() - lastWatchTime) / (1000*60*60);
        if(difference>=1){
            view.playVideo(System.currentTimeMillis(), 1);
        }
        else {
            if(numberOfTimesWatch<watchVideoPerHour){
                view.playVideo(System.currentTimeMillis(), numberOfTimesWatch+1);
            }
            else {
                // Here less than an hour has passed, so diff is under 60 and the wait is 60 minus
                // it: a watch 25 minutes ago gives 35 minutes.
                long diff = (System.currentTimeMillis() - lastWatchTime)/(1000*60);

                String message = "Video limit ends, please wait for " + (60 - diff%60) + " Minutes";
                view.showMessage(message,false);
            }
        }

    }

    @Override
    public void getPaymentHistory(String imei, String email, String appId) {
        Score score = new Score();
        score.setImei(imei);
        score.setEmail(email);
        score.setAppId(appId);
        paymentHistory(score);
    }

    /**
     * Runs without a progress dialog, and failures leave the view unchanged.
     */
    private void paymentHistory(Score score) {
        APIService apiService = APIClient.getClient().create(APIService.class);
        Call<Score> result = apiService.getPaymentHistory(score);

        result.enqueue(new Callback<Score>() {
            @Override
            public void onResponse(Call<Score> call, Response<Score> response) {
                Score score = response.body();
                if (score != null)
                    view.updatePaymentHistory(score);
            }

            @Override
            public void onFailure(Call<Score> call, Throwable t) {
            }
        });
    }
}
