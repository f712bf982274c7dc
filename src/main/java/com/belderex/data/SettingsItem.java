/*
 * Holds one settings entry: a key, an icon name, a target fragment name, whether it is a switch
 * with its default state, a minimum API level and an optional argument. The constructor derives
 * the display label from the key, and every field can be replaced later through its setter.
 */
package com.belderex.data;

import com.belderex.utils.Utils;

public class SettingsItem {


    private int minApi;
    private String label;
    private String icon;
    private String key;
    private String fragmentName;
    private String argument;
    private boolean isSwitch;
    private boolean defaultValue;


    /**
     * Starts with minApi 0 and a null argument; a null key leaves the label null, otherwise the
     * label comes from Utils.getStringFromResourceName(key).
     */
    public SettingsItem(String key, String icon, boolean isSwitch, String fragmentName, boolean defaultValue) {
        this.key = key;
        this.icon = icon;
        this.isSwitch = isSwitch;
        this.fragmentName = fragmentName;
        this.minApi = 0;
        this.argument = null;
        this.defaultValue = defaultValue;

        if(key != null) {
            this.label = Utils.getStringFromResourceName(key);
        }

    }

    public int getMinApi() {
        return minApi;
    }

    public void setMinApi(int minApi) {
        this.minApi = minApi;
    }

    public String getKey() {
        return key;
    }

    /**
     * Changing the key does not recompute the label; call setLabel as well if the label must
     * follow the new key.
     */
    public void setKey(String key) {
        this.key = key;
    }


    public boolean isSwitch() {
        return isSwitch;
    }

    public void setSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }
}
