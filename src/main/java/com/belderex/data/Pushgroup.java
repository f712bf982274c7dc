/*
 * Mutable holder for one push group: id, name, shortcut, an int array named competitions, a
 * default_for string array and two settings strings. It has no logic; each accessor reads or
 * writes one field, and the array accessors pass the arrays themselves, so callers share them with
 * this object.
 */
package com.belderex.data;

public class Pushgroup {
    private int id;
    private String name;
    private String shortcut;
    private int[] competitions;
    private String[] default_for;
    /**
     * Both settings are kept as plain strings; nothing here parses or checks them.
     */
    private String default_settings;
    private String special_settings;

    public String[] getDefaultFor() {
        return default_for;
    }

    public void setDefaultFor(String[] default_for) {
        this.default_for = default_for;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public int[] getCompetitions() {
        return competitions;
    }

    public void setCompetitions(int[] competitions) {
        this.competitions = competitions;
    }

    public String getDefaultSettings() {
        return default_settings;
    }

    public void setDefaultSettings(String default_settings) {
        this.default_settings = default_settings;
    }

    public String getSpecialSettings() {
        return special_settings;
    }

    public void setSpecialSettings(String special_settings) {
        this.special_settings = special_settings;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
