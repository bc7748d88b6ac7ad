package com.evtatra.app.model;

/**
 * One milestone of the settings. jackpotno is not sent by the server: the presenter fills it with
 * the drawable of the milestone's jackpot image.
 */
public class Milestone {
    private int id;
    private int startPoints;
    private int endPoints;
    private int jackpotno;

    public int getId() {
        return id;
    }

    public int getStartPoints() {
        return startPoints;
    }

    public int getEndPoints() {
        return endPoints;
    }

    public int getjackpotno() {
        return jackpotno;
    }

    public void setjackpotno(int jackpotno) {
        this.jackpotno = jackpotno;
    }
}
