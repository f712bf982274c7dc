/*
 * Immutable holder for one event of a match as read from the server: the minute, the team it
 * belongs to, its text, its type code and, for goals, the score at that moment.
 */
package com.belderex.data;

/**
 * One match event; type 1 is a goal (shows the score), types 2 to 4 are cards.
 */
public class MatchDetail {
    private int minute;
    private int teamId;
    private String detailText;
    private int type;
    private String score;
    private String teamName;

    public MatchDetail(int minute, int teamId, String detailText, int type, String score, String teamName) {
        this.minute = minute;
        this.teamId = teamId;
        this.detailText = detailText;
        this.type = type;
        this.score = score;
        this.teamName = teamName;
    }

    public int getMinute() {
        return minute;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getDetailText() {
        return detailText;
    }

    public int getType() {
        return type;
    }

    public String getScore() {
        return score;
    }
}
