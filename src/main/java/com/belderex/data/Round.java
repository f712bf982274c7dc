package com.belderex.data;

/**
 * One round of a competition, numbered from one.
 */
public class Round {
    /**
     * Counts from one: the first round is 1, not 0.
     */
    private int number;
    private String name;
    /**
     * Selectable and current are independent, and nothing here requires the current round to be
     * selectable.
     */
    private boolean selectable;
    private boolean current;
    /**
     * Timestamps of the round's first and last match. The rounds JSON carries no schedule, so
     * both stay 0 (no timeframe known).
     */
    private long scheduleStart;
    private long scheduleEnd;

    public Round(int number, String name, boolean selectable, boolean current) {
        this.number = number;
        this.name = name;
        this.selectable = selectable;
        this.current = current;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isCurrent() {
        return current;
    }

    public long getScheduleStart() {
        return scheduleStart;
    }

    public long getScheduleEnd() {
        return scheduleEnd;
    }
}
