/*
 * Holds the settings reply, which Gson fills from JSON by field name, so renaming a field loses
 * its value. Only milestones has a setter; the activity reads the counts, the total and the chat
 * history through the getters.
 */
package com.evtatra.app.model;

import java.util.ArrayList;

/**
 * The game server's settings for this device, with its current total and chat history.
 */
public class AppSettings {
    private ArrayList<Milestone> milestones;
    private int numberOfTimesWatchVideoPerHour;
    /**
     * Passed back to the presenter after each interstitial ad closes.
     */
    private int showPopUpAdAfterNumberOfSpins;
    /**
     * Passed to the presenter's play count on every settings load.
     */
    private int numberOfPlaysInSession;
    private String inspirationForMilestoneMessage;
    private String milestoneAchievementCongratsMessage;
    private String paymentInstruction;
    private int currentPointTotal;
    /**
     * Handed to the contact-us screen as its chat text.
     */
    private String chatHistory;

    public ArrayList<Milestone> getMilestones() {
        return milestones;
    }

    public void setMilestones(ArrayList<Milestone> milestones) {
        this.milestones = milestones;
    }

    public int getNumberOfTimesWatchVideoPerHour() {
        return numberOfTimesWatchVideoPerHour;
    }

    public int getShowPopUpAdAfterNumberOfSpins() {
        return showPopUpAdAfterNumberOfSpins;
    }

    public int getNumberOfPlaysInSession() {
        return numberOfPlaysInSession;
    }

    public String getInspirationForMilestoneMessage() {
        return inspirationForMilestoneMessage;
    }

    public String getMilestoneAchievementCongratsMessage() {
        return milestoneAchievementCongratsMessage;
    }

    public String getPaymentInstruction() {
        return paymentInstruction;
    }

    public int getCurrentPointTotal() {
        return currentPointTotal;
    }

    public String getChatHistory() {
        return chatHistory;
    }
}
