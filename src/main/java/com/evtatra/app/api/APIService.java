/*
 * Declares the game server's endpoints for Retrofit. Settings is a GET with query parameters.
 * Every other call POSTs a JSON body, and Score is both the body and the reply, except for
 * feedback, which sends Feedback and gets back a string. Each method returns an unstarted Call for
 * the caller to enqueue.
 */
package com.evtatra.app.api;

import com.evtatra.app.model.AppSettings;
import com.evtatra.app.model.Feedback;
import com.evtatra.app.model.Score;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The game server's JSON calls. Every request carries the device's imei, email and appId.
 */
public interface APIService {
    /**
     * The only call that sends the device identity, version and country as query parameters rather
     * than in a body.
     */
    @GET("settings")
    Call<AppSettings> getSettings(@Query("imei") String imei, @Query("email") String email, @Query("appId") String appId,
                                  @Query("appVersionNumber") int appVersionNumber, @Query("countryCode") String countryCode);

    @POST("score")
    Call<Score> getScore(@Body Score score);

    @POST("dailyCheckIn")
    Call<Score> getDailyCheckInScore(@Body Score score);

    @POST("watchVideo")
    Call<Score> getWatchVideoScore(@Body Score score);

    @POST("paymentHistory")
    Call<Score> getPaymentHistory(@Body Score score);

    @POST("redeem")
    Call<Score> redeem(@Body Score score);

    /** The reply is a JSON string. */
    @POST("feedback")
    Call<String> sendFeedback(@Body Feedback feedback);
}
