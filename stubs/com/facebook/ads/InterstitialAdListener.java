// A stand-in for Facebook Audience Network's interstitial listener, used because no package
// registry here serves it.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
