/*
 * Extends NotificationDefault with the data for one match notification: the Match, an optional
 * minute text, two Bitmap icons and four state flags. Both data constructors pass the given
 * NotificationDefault to the superclass constructor; the four-argument one leaves minute null.
 */
package com.belderex.data;

import android.graphics.Bitmap;

public class NotificationMatch extends NotificationDefault {
    private Match match;
    private Bitmap icon1;
    private Bitmap icon2;
    private String minute;
    /**
     * One-way flags: setIcon1Ready, setIcon2Ready and setNotificationReady only set them to true
     * and nothing here clears them, so starting over needs a fresh instance.
     */
    private boolean icon1Ready;
    private boolean icon2Ready;
    private boolean notificationReady;
    /**
     * Unlike the ready flags, served takes a boolean and can be cleared again.
     */
    private boolean served;

    /**
     * Leaves match, minute and both icons null and every flag false.
     */
    public NotificationMatch() {
    }

    public NotificationMatch(NotificationDefault notificationDefault, Match match, Bitmap icon1, Bitmap icon2) {
        super(notificationDefault);
        this.match = match;
        this.icon1 = icon1;
        this.icon2 = icon2;
    }

    public NotificationMatch(NotificationDefault notificationDefault, Match match, String minute, Bitmap icon1, Bitmap icon2) {
        super(notificationDefault);
        this.match = match;
        this.minute = minute;
        this.icon1 = icon1;
        this.icon2 = icon2;
    }

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public Bitmap getIcon1() {
        return icon1;
    }

    public void setIcon1(Bitmap icon1) {
        this.icon1 = icon1;
    }

    public Bitmap getIcon2() {
        return icon2;
    }

    public void setIcon2(Bitmap icon2) {
        this.icon2 = icon2;
    }

    public boolean isNotificationReady() {
        return notificationReady;
    }

    public void setNotificationReady() {
        this.notificationReady = true;
    }

    public boolean isIcon1Ready() {
        return icon1Ready;
    }

    public void setIcon1Ready() {
        this.icon1Ready = true;
    }

    public boolean isIcon2Ready() {
        return icon2Ready;
    }

    public void setIcon2Ready() {
        this.icon2Ready = true;
    }

    public boolean isServed() {
        return served;
    }

    public void setServed(boolean served) {
        this.served = served;
    }
}
