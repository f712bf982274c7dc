/*
 * Wraps a list of ScorerItem entries, stored and returned as the same reference, with no further
 * logic.
 */
package com.belderex.data;

import java.util.List;

public class ScorerGroup {
    private List<ScorerItem> scorerItems;

    public ScorerGroup(List<ScorerItem> scorerItems) {
        this.scorerItems = scorerItems;
    }

    public List<ScorerItem> getScorerItems() {
        return scorerItems;
    }

    public void setScorerItems(List<ScorerItem> scorerItems) {
        this.scorerItems = scorerItems;
    }
}
