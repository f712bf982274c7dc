package com.belderex.data;

import java.util.List;

/**
 * A competition of a push group with its teams, each carrying its push bit.
 */
public class CompetitionInPushgroup {
    private String name;
    /**
     * The list is kept by reference, so later changes the caller makes to it show here.
     */
    private List<TeamInPushgroup> teams;

    public CompetitionInPushgroup(String name, List<TeamInPushgroup> teams) {
        this.name = name;
        this.teams = teams;
    }

    public String getName() {
        return name;
    }

    public List<TeamInPushgroup> getTeams() {
        return teams;
    }
}
