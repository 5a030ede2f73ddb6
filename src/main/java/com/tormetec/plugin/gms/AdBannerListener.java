/*
 * Each listener is bound at construction to the banner target it reports for. Open, close and
 * leave-application events are left empty.
 */
package com.tormetec.plugin.gms;

import com.google.android.gms.ads.AdListener;
import com.tormetec.utils.LogManager;

/**
 * Forwards banner ad load events of one target to native code.
 */
public class AdBannerListener extends AdListener {

    private int m_target;

    public AdBannerListener(int target) {
        m_target = target;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // For error code 3 the message is "errorCode:3".
        AdBanner.OnReceiveADFail(m_target, "errorCode:"+errorCode);
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
        LogManager.LogVerbose("onReceiveAd Target:"+m_target);
        AdBanner.OnReceiveADSuccess(m_target);
    }

    @Override
    public void onAdOpened() {
    }
}
