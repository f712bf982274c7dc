/*
 * Plain holder for a team's name, id, push bit and pushgroup number, each readable and replaceable
 * through its getter and setter.
 */
package com.belderex.data;

public class TeamInPushgroup {

    private String name;
    private int pushBit;
    private int id;
    private int pushgroup;

    /**
     * The push bit comes first and the name second; id and pushgroup are both int, so passing them
     * in swapped order compiles without error.
     */
    public TeamInPushgroup(int pushBit, String name, int id, int pushgroup) {
        this.name = name;
        this.pushBit = pushBit;
        this.id = id;
        this.pushgroup = pushgroup;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPushBit() {
        return pushBit;
    }

    public void setPushBit(int pushBit) {
        this.pushBit = pushBit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPushgroup() {
        return pushgroup;
    }

    public void setPushgroup(int pushgroup) {
        this.pushgroup = pushgroup;
    }
}
