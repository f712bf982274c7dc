/*
 * Describes one selectable notification sound: its key, a display name, a file name and whether it
 * is a system sound.
 */
package com.belderex.data;

import com.belderex.utils.Utils;

public class NotificationSound {
    private String name;
    private String fileName;
    private String key;
    private boolean isSystemSound;

    public NotificationSound(String key, String fileName) {
        this.key = key;
        // The display name is resolved once here, using the key as a resource name; a later setKey
        // does not refresh it.
        this.name = Utils.getStringFromResourceName(key);
        this.fileName = fileName;

        // A null fileName marks a system sound; otherwise the flag stays false, and setFileName
        // does not update it.
        if(fileName == null) isSystemSound = true;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSystemSound() {
        return isSystemSound;
    }

    public void setSystemSound(boolean systemSound) {
        isSystemSound = systemSound;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
