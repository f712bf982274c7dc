/*
 * Stores and returns native ad data, keyed by list position.
 */
package com.belderex.Interfaces;

import com.intentsoftware.addapptr.ad.NativeAdData;

public interface NativeAdHandler {

    NativeAdData getNativeAd(int position);
    void setNativeAd(NativeAdData nativeAd, int position);
}
