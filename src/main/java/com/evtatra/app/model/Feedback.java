package com.evtatra.app.model;

/**
 * A contact-us message and the device that sends it.
 */
public class Feedback {
    private String message;
    private String imei;
    private String email;
    private String appId;

    public Feedback(String message, String imei, String email, String appId) {
        this.message = message;
        this.imei = imei;
        this.email = email;
        this.appId = appId;
    }
}
