// Stand-in for the AATKit ad SDK (com.intentsoftware.addapptr), which no registry serves:
// a native ad. The stand-in network has no fill, so no native ad is ever made.
package com.intentsoftware.addapptr.ad;

public interface NativeAdData {
}
