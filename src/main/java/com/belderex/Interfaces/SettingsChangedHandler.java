/*
 * A single callback with no arguments, called when settings change.
 */
package com.belderex.Interfaces;

public interface SettingsChangedHandler {

    void settingsChanged();
}
