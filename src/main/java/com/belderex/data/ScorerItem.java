package com.belderex.data;

/**
 * One scorer with his goal count and the id of his team.
 */
public class ScorerItem {
    private String name;
    private int goals;
    /**
     * The team id is not checked against any known team.
     */
    private int teamId;

    public ScorerItem(String name, int goals, int teamId) {
        this.name = name;
        this.goals = goals;
        this.teamId = teamId;
    }

    public String getName() {
        return name;
    }

    public int getGoals() {
        return goals;
    }

    public int getTeamId() {
        return teamId;
    }
}
