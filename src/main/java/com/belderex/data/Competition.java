/*
 * Mutable holder for one competition's settings: id and name, current round and round title, flags
 * for news, table, scorers and showing the table on the home screen, a flag string, an image
 * reference and an on_home string array. It has no logic; each accessor reads or writes one field,
 * and an instance made with the implicit no-argument constructor starts with 0, false and null
 * until set.
 */
package com.belderex.data;

public class Competition {
    private int id;
    private String name;
    private int current_round;
    private String round_title;
    private boolean has_news;
    private boolean has_table;
    /**
     * A String despite the name; it is only stored and returned through getFlag and setFlag.
     */
    private String flag;
    private boolean show_table_home;
    private String image;
    /**
     * getOnHome and setOnHome hand over this array itself, so a caller changing its elements
     * changes this object's state.
     */
    private String[] on_home;
    private boolean has_scorers;

    public boolean isHasScorers() {
        return has_scorers;
    }

    public void setHasScorers(boolean has_scorers) {
        this.has_scorers = has_scorers;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCurrentRound() {
        return current_round;
    }

    public void setCurrentRound(int currentRound) {
        this.current_round = currentRound;
    }

    public String getRoundTitle() {
        return round_title;
    }

    public void setRoundTitle(String roundTitle) {
        this.round_title = roundTitle;
    }

    public boolean isHasNews() {
        return has_news;
    }

    public void setHasNews(boolean hasNews) {
        this.has_news = hasNews;
    }

    public boolean isHasTable() {
        return has_table;
    }

    public void setHasTable(boolean hasTable) {
        this.has_table = hasTable;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isShowTableOnHome() {
        return show_table_home;
    }

    public void setShowTableOnHome(boolean showTableOnHome) {
        this.show_table_home = showTableOnHome;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImageUrl(String imageUrl) {
        this.image = imageUrl;
    }

    public String[] getOnHome() {
        return on_home;
    }

    public void setOnHome(String[] onHome) {
        this.on_home = onHome;
    }
}
