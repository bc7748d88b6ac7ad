/*
 * One body type shared by the POST calls: the device fills the request fields through setters, and
 * Gson fills the reply fields, read through getters, by field name. Unset int fields are sent as
 * 0, and Gson leaves out unset strings by default. The same class reaches the redeem screen's
 * caller, where makePayment adds the device identity before sending.
 */
package com.evtatra.app.model;

/**
 * Sent to the game server with a spin, check-in, video, payment or history request, and returned
 * with the device's totals and a message.
 */
public class Score {
    private String imei;
    private String email;
    private String appId;
    private int appVersionNumber;
    private String countryCode;
    private int duration;
    private int interval;
    private int spinPoints;
    private int playingPoints;
    /**
     * A reply field; the activity shows it as the total and passes it on to milestone and jackpot
     * checks.
     */
    private int currentPointTotal;
    /**
     * A reply field; in the spin test it equals the total divided by 10, rounded down, for a fresh
     * device.
     */
    private int walletRupees;
    /**
     * An int flag from the server; nothing here reads it.
     */
    private int isSuspended;
    private String message;
    /**
     * Text shown as-is in the payment-history view.
     */
    private String paymentHistory;
    private int paymentOptionId;
    private String mobileNumber;
    private String paymentMobileNumber;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersionNumber(int appVersionNumber) {
        this.appVersionNumber = appVersionNumber;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setSpinPoints(int spinPoints) {
        this.spinPoints = spinPoints;
    }

    public int getPlayingPoints() {
        return playingPoints;
    }

    public void setPlayingPoints(int playingPoints) {
        this.playingPoints = playingPoints;
    }

    public int getCurrentPointTotal() {
        return currentPointTotal;
    }

    public int getWalletRupees() {
        return walletRupees;
    }

    public int getIsSuspended() {
        return isSuspended;
    }

    public String getMessage() {
        return message;
    }

    public String getPaymentHistory() {
        return paymentHistory;
    }

    public void setPaymentOptionId(int paymentOptionId) {
        this.paymentOptionId = paymentOptionId;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPaymentMobileNumber(String paymentMobileNumber) {
        this.paymentMobileNumber = paymentMobileNumber;
    }
}
