/*
 * Immutable row of a league table: team id and name, matches played, difference, points and a
 * colour id for the rank marker. The rank is not stored here because rows arrive in standing
 * order.
 */
package com.belderex.data;

/**
 * One row of a table; the marker selects the colour of the rank circle.
 */
public class TableItem {
    private int teamId;
    private String name;
    private int played;
    private int difference;
    private int points;
    /**
     * Stored and returned unchanged; this class does not map the id to a colour.
     */
    private int rankingColorId;

    public TableItem(int teamId, String name, int played, int difference, int points, int rankingColorId) {
        this.teamId = teamId;
        this.name = name;
        this.played = played;
        this.difference = difference;
        this.points = points;
        this.rankingColorId = rankingColorId;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getName() {
        return name;
    }

    public int getPlayed() {
        return played;
    }

    public int getDifference() {
        return difference;
    }

    public int getPoints() {
        return points;
    }

    public int getRankingColorId() {
        return rankingColorId;
    }
}
