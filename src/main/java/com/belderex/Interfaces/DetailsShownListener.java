/*
 * Callback that is told whether details are now shown or hidden.
 */
package com.belderex.Interfaces;

public interface DetailsShownListener {

    void detailsShown(boolean isShown);
}
