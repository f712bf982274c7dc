/*
 * Groups a list of Match objects under one time value and a round text; the list is stored as
 * passed and handed back as the same reference, so caller changes show through.
 */
package com.belderex.data;

import java.util.List;

public class MatchGroup {
    private long time;
    private String round_text;

    private List<Match> matches;

    public MatchGroup(long time, String round_text, List<Match> matches) {
        this.time = time;
        this.round_text = round_text;
        this.matches = matches;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRoundText() {
        return round_text;
    }

    public void setRoundText(String round_text) {
        this.round_text = round_text;
    }

    /**
     * Replaces the whole list reference rather than merging into it.
     */
    public void setMatches(List<Match> data) {
        this.matches = data;
    }

    public List<Match> getMatch(int pos) {
        return this.matches;
    }

    public List<Match> getMatches() {
        return matches;
    }
}
