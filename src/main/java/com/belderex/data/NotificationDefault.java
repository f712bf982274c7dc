/*
 * Mutable set of values from which a notification is built: texts, icon resource ids, sound, tap
 * intent, vibration and priority. Callers fill it through the setters. The copy constructor lets
 * one template be cloned and changed per message without altering the template's own fields.
 */
package com.belderex.data;

import android.app.PendingIntent;
import android.net.Uri;

import com.belderex.Config;

/**
 * Data of a plain notification. It starts with the app's vibrate pattern and maximum priority;
 * icons of 0 and null texts, sound or intent are left out by the factory.
 */
public class NotificationDefault {
    private String title;
    private String content;
    private String tickerText;
    private int smallIcon;
    private int largeIcon;
    private Uri sound;
    private PendingIntent intent;
    /**
     * Holds the same array object as Config.VIBRATE_PATTERN, so writing into the array returned by
     * getVibratePattern would change the pattern for every instance and for Config itself.
     */
    private long[] vibratePattern = Config.VIBRATE_PATTERN;
    /**
     * True by default, so a caller has to clear it to get normal priority.
     */
    private boolean priorityMax = true;

    public NotificationDefault() {
    }

    /**
     * Copies every field; the vibrate pattern array is shared, not copied.
     */
    public NotificationDefault(NotificationDefault other) {
        this.title = other.title;
        this.content = other.content;
        this.tickerText = other.tickerText;
        this.smallIcon = other.smallIcon;
        this.largeIcon = other.largeIcon;
        this.sound = other.sound;
        // The PendingIntent is shared by reference, so the copy and its source launch the same
        // pending action.
        this.intent = other.intent;
        // Only the reference is copied, so both objects see one pattern until one of them calls
        // setVibratePattern.
        this.vibratePattern = other.vibratePattern;
        this.priorityMax = other.priorityMax;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTickerText() {
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public Uri getSound() {
        return sound;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public PendingIntent getIntent() {
        return intent;
    }

    public void setIntent(PendingIntent intent) {
        this.intent = intent;
    }

    /**
     * Null means no vibration.
     */
    public long[] getVibratePattern() {
        return vibratePattern;
    }

    public void setVibratePattern(long[] vibratePattern) {
        this.vibratePattern = vibratePattern;
    }

    public boolean isPriorityMax() {
        return priorityMax;
    }

    public void setPriorityMax(boolean priorityMax) {
        this.priorityMax = priorityMax;
    }
}
