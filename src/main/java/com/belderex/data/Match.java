/*
 * Represents one match and derives two display texts from its numeric status code. formatScore
 * builds the score string and the isRunning flag from the status and both goal counts; only the
 * full constructor calls it, so after changing status or goals a caller must call formatScore
 * again. getMinuteText turns the status either into a running minute, computed by getMinute from
 * the current UTC timestamp and periodTime, or into a localized status word looked up by resource
 * name.
 */
package com.belderex.data;

import com.belderex.BaseApplication;
import com.belderex.utils.Utils;

import eu.toralarm.toralarm_women.R;

public class Match {
    /**
     * Status codes compared against the status field; a code not named here falls through to the
     * default branches of formatScore and getMinuteText.
     */
    private static int NOT_STARTED = 0;
    private static int POSTPONED = 60;
    private static int CANCELED = 70;
    private static int ENDED = 100;
    private static int ENDED_ADT = 110;
    private static int ENDED_PEN = 120;

    /**
     * Codes for live phases and pauses; getMinuteText maps each to a minute range or a fixed
     * status word.
     */
    private static int HALF1 = 6;
    private static int BREAK = 31;
    private static int HALF2 = 7;
    private static int AWAITING_EXTRA_TIME = 32;
    private static int EXTRA1 = 41;
    private static int EXTRA_BREAK = 33;
    private static int EXTRA2 = 42;
    private static int AWAITING_PENALTIES = 34;
    private static int PENALTIES = 50;
    private static int INTERRUPTED = 80;

    private int id;
    private long kickoff;
    private int team1Id;
    private int team2Id;
    private int status;
    private String team1Name;
    private String team2Name;
    private String score;
    private int team1Goals;
    private int team2Goals;
    private String roundName;
    private String statusName;
    /**
     * Start of the current period, in the same unit as Utils.getUtcTimestamp; getMinute treats
     * their difference as seconds.
     */
    private long periodTime;
    /**
     * Derived by formatScore, not passed in; setRunning can override it until formatScore runs
     * again.
     */
    private boolean isRunning;
    /**
     * When false, getMinuteText returns an empty string whatever the status.
     */
    private boolean showMinute;

    /**
     * Leaves every field at its default: score stays null and isRunning false until setScore,
     * setRunning or formatScore is called.
     */
    public Match() {
    }

    public Match(int id, long kickoff, int team1Id, int team2Id, String team1Name, String team2Name, int status, int score1, int score2, String roundName, long periodTime, boolean showMinute) {
        this.id = id;
        this.kickoff = kickoff;
        this.team1Id = team1Id;
        this.team2Id = team2Id;
        this.team1Name = team1Name;
        this.team2Name = team2Name;
        this.status = status;
        this.team1Goals = score1;
        this.team2Goals = score2;
        this.roundName = roundName;
        this.periodTime = periodTime;
        this.showMinute = showMinute;

        // Fills score and isRunning from the values just assigned.
        formatScore();
    }

    public long getKickoff() {
        return kickoff;
    }

    public void setKickoff(long kickoff) {
        this.kickoff = kickoff;
    }

    public int getTeam1Id() {
        return team1Id;
    }

    public void setTeam1Id(int team1Id) {
        this.team1Id = team1Id;
    }

    public int getTeam2Id() {
        return team2Id;
    }

    public void setTeam2Id(int team2Id) {
        this.team2Id = team2Id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public void setTeam1Name(String team1Name) {
        this.team1Name = team1Name;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public void setTeam2Name(String team2Name) {
        this.team2Name = team2Name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRoundName() {
        return roundName;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTeam1Goals(int team1Goals) {
        this.team1Goals = team1Goals;
    }

    public void setTeam2Goals(int team2Goals) {
        this.team2Goals = team2Goals;
    }

    public int getTeam1Goals() {
        return team1Goals;
    }

    public int getTeam2Goals() {
        return team2Goals;
    }

    public void formatScore(){
        isRunning = false;

        this.score = "";
        // Not started (0), postponed (60) and canceled (70) show "- : -" regardless of the goals
        // and leave isRunning false.
        if(this.status == NOT_STARTED || this.status == POSTPONED || this.status == CANCELED) {
            this.score = "- : -";
        }
        else{
            // Every other status shows the goals, e.g. team1Goals 2 and team2Goals 1 give "2 : 1".
            // Ended after extra time (110) or penalties (120) appends a localized second line,
            // plain ended (100) adds nothing, and each remaining code, interrupted (80) and
            // unknown ones included, sets isRunning true.
            this.score = team1Goals + " : " + team2Goals;

            if(this.status == ENDED_ADT){
                this.score += "\n" + BaseApplication.getContext().getString(R.string.score_after_additional_time);
            }
            else if(this.status == ENDED_PEN){
                this.score += "\n" + BaseApplication.getContext().getString(R.string.score_after_penalty);
            }
            else if(this.status != ENDED) isRunning = true;
        }

    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public String getMinuteText(){
        if(!showMinute) return "";

        String minute = "";

        // Each half or extra period passes getMinute its first and last minute, e.g. 1 to 45 for
        // the first half; breaks, penalties, postponed, interrupted and canceled get fixed
        // strings, and any other status, such as not started or ended, yields an empty string.
        if(this.status == HALF1) minute = getMinute(1, 45);
        else if(this.status == HALF2) minute = getMinute(46, 99);
        else if(this.status == BREAK || this.status == EXTRA_BREAK || this.status == AWAITING_EXTRA_TIME) minute = Utils.getStringFromResourceName("match_status_break");
        else if(this.status == EXTRA1) minute = getMinute(91, 105);
        else if(this.status == EXTRA2) minute = getMinute(106, 129);
        else if(this.status == PENALTIES || this.status == AWAITING_PENALTIES) minute = Utils.getStringFromResourceName("match_status_penalties");
        else if(this.status == POSTPONED) minute = Utils.getStringFromResourceName("match_status_postponed");
        else if(this.status == INTERRUPTED) minute = Utils.getStringFromResourceName("match_status_interrupted");
        else if(this.status == CANCELED) minute = Utils.getStringFromResourceName("match_status_canceled");

        return minute;
    }

    private String getMinute(int min, int max){
        // Minutes since periodTime, counted from min: with periodTime 1000 and timestamp 1600 in
        // the first half, 600 / 60 = 10, and 10 + 1 gives "11'".
        long timestamp = Utils.getUtcTimestamp(BaseApplication.getContext());

        int minute = (int) ((timestamp - periodTime) / 60);
        minute += min;

        // A period running long is held at max: 50 elapsed minutes in the first half give 51,
        // shown as "45'".
        if(minute > max) minute = max;

        // Integer division truncates toward zero, so a timestamp up to 59 seconds before
        // periodTime still yields min; anything earlier drops below min and returns an empty
        // string.
        return (minute >= min && minute <= max) ? minute + "'" : "";
    }
}
