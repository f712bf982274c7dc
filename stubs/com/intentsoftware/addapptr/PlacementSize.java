// Stand-in for the AATKit ad SDK (com.intentsoftware.addapptr), which no registry serves:
// the placement sizes AdsManager asks for.
package com.intentsoftware.addapptr;

public enum PlacementSize {
    Banner320x53, Banner768x90, Fullscreen, Native
}
