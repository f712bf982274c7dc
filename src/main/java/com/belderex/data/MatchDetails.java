package com.belderex.data;

import java.util.List;

/**
 * The events of one match, kept by reference in server order.
 */
public class MatchDetails {
    private List<MatchDetail> matchDetails;

    public MatchDetails(List<MatchDetail> matchDetails) {
        this.matchDetails = matchDetails;
    }

    /**
     * The same list as given, so reordering it here loses the server order.
     */
    public List<MatchDetail> getMatchDetails() {
        return matchDetails;
    }
}
