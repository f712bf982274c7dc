package com.belderex.data;

import com.belderex.utils.Utils;

import java.util.List;

/**
 * A section of the settings menu; like SettingsItem, its label is looked up from its key once, at
 * construction.
 */
public class SettingsGroup {
    private String key;
    private String label;
    private List<SettingsItem> items;

    public SettingsGroup(String key, List<SettingsItem> items) {
        this.key = key;
        this.items = items;
        // A null key leaves the label null. An unknown key makes the label the key itself.
        if (key != null) {
            this.label = Utils.getStringFromResourceName(key);
        }
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public List<SettingsItem> getItems() {
        return items;
    }
}
